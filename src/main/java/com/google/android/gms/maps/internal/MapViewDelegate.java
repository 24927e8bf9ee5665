/*
 * Binder interface for a map view: lifecycle callbacks plus access to the map and to the view.
 * MapViewDelegateProxy implements it over a remote binder.
 */
package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface MapViewDelegate extends IInterface {
    GoogleMapDelegate getMap();

    void onCreate(Bundle bundle);

    void getMapAsync(MapReadyCallback mapReadyCallback);

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onPause();

    void onStart(Bundle bundle);

    void onDestroy();

    void onLowMemory();

    /**
     * The view is returned as com.google.android.gms.c.a, not as an Android View.
     */
    com.google.android.gms.c.a getView();

    void onStop();

    void onDestroyView();

    void onDestroyActivity();
}
