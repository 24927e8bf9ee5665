/*
 * Binder interface with methods that take a LatLng to a com.google.android.gms.c.a point and back,
 * and that return the VisibleRegion.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

@com.google.android.gms.common.internal.a
public interface ProjectionDelegate extends IInterface {
    com.google.android.gms.c.a toScreenLocation(LatLng latLng);

    LatLng fromScreenLocation(com.google.android.gms.c.a point);

    VisibleRegion getVisibleRegion();
}
