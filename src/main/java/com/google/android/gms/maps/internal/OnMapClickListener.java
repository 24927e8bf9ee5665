/*
 * Binder callback interface whose single method, onMapClick, receives a LatLng.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;

@com.google.android.gms.common.internal.a
public interface OnMapClickListener extends IInterface {
    void onMapClick(LatLng latLng);
}
