/*
 * Binder interface for a Street View panorama fragment. It covers lifecycle callbacks, getting the
 * StreetViewPanoramaDelegate directly or through a StreetViewPanoramaReadyCallback, and the view
 * as com.google.android.gms.c.a.
 */
package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface StreetViewPanoramaFragmentDelegate extends IInterface {
    StreetViewPanoramaDelegate getStreetViewPanorama();

    void onCreate(Bundle bundle);

    void getStreetViewPanoramaAsync(StreetViewPanoramaReadyCallback streetViewPanoramaReadyCallback);

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onPause();

    void onDestroy();

    void onLowMemory();

    /**
     * The view is returned as com.google.android.gms.c.a, not as an Android View.
     */
    com.google.android.gms.c.a getView();
}
