/*
 * Binder interface for a Street View panorama view. It covers lifecycle callbacks, inflation with
 * StreetViewPanoramaOptions, view creation, and access to the StreetViewPanoramaDelegate.
 */
package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.maps.StreetViewPanoramaOptions;

@com.google.android.gms.common.internal.a
public interface StreetViewPanoramaViewDelegate extends IInterface {
    /**
     * Unlike StreetViewPanoramaFragmentDelegate, this interface has onCreateView, onInflate,
     * onStop and isReady but no getView.
     */
    com.google.android.gms.c.a onCreateView(com.google.android.gms.c.a inflater, com.google.android.gms.c.a container, Bundle bundle);

    StreetViewPanoramaDelegate getStreetViewPanorama();

    void onCreate(Bundle bundle);

    /**
     * onInflate receives the StreetViewPanoramaOptions together with a wrapper and a saved Bundle.
     */
    void onInflate(com.google.android.gms.c.a wrapper, StreetViewPanoramaOptions streetViewPanoramaOptions, Bundle bundle);

    void getStreetViewPanoramaAsync(StreetViewPanoramaReadyCallback streetViewPanoramaReadyCallback);

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onPause();

    void onDestroy();

    void onLowMemory();

    void onStop();

    boolean isReady();
}
