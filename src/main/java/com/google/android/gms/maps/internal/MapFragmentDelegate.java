/*
 * Declares the binder interface that a map fragment uses to pass its lifecycle events, inflation
 * and view creation to an implementation and to obtain the map. The map can be returned directly
 * by getMap or handed to a MapReadyCallback.
 */
package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.maps.GoogleMapOptions;

@com.google.android.gms.common.internal.a
public interface MapFragmentDelegate extends IInterface {
    /**
     * The inflater, the container and the returned view are all typed as
     * com.google.android.gms.c.a, not as Android view classes.
     */
    com.google.android.gms.c.a onCreateView(com.google.android.gms.c.a inflater, com.google.android.gms.c.a container, Bundle bundle);

    GoogleMapDelegate getMap();

    void onCreate(Bundle bundle);

    void onInflate(com.google.android.gms.c.a wrapper, GoogleMapOptions googleMapOptions, Bundle bundle);

    void getMapAsync(MapReadyCallback mapReadyCallback);

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onPause();

    void onStart(Bundle bundle);

    void onDestroy();

    void onLowMemory();

    void onStop();

    boolean isReady();

    void onDestroyView();

    void onDestroyActivity();

    void onAttach();
}
