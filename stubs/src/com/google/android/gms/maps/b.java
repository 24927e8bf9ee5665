// Stand-in for the Google Maps SDK's CameraUpdateFactory (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes camera moves: {@code a(LatLng, float)} centre and zoom, {@code a(LatLng)} centre only,
 * {@code a(LatLngBounds, int)} fit the bounds with a padding in pixels.
 */
public final class b {

    private b() {
    }

    public static a_2 a(LatLng target, float zoom) {
        return new a_2(target, zoom, null, 0);
    }

    public static a_2 a(LatLng target) {
        return new a_2(target, null, null, 0);
    }

    public static a_2 a(LatLngBounds bounds, int paddingPx) {
        return new a_2(null, null, bounds, paddingPx);
    }
}
