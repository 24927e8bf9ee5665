/*
 * Callback interface that extends com.google.android.gms.c.b rather than IInterface, with one
 * method taking a com.google.android.gms.maps.g.
 */
package com.google.android.gms.maps.internal;

@com.google.android.gms.common.internal.a
public interface OnMarkerDragListener extends com.google.android.gms.c.b {
    void onMarkerDrag(com.google.android.gms.maps.g callback);
}
