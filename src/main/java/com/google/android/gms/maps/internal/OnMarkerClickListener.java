/*
 * Callback interface that extends com.google.android.gms.c.b rather than IInterface, with one
 * method taking a com.google.android.gms.maps.f.
 */
package com.google.android.gms.maps.internal;

@com.google.android.gms.common.internal.a
public interface OnMarkerClickListener extends com.google.android.gms.c.b {
    void onMarkerClick(com.google.android.gms.maps.f callback);
}
