// Stand-in for the Google Maps SDK's CameraUpdate (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by {@link b} and applied by the map ({@code c.a(a_2)} / {@code c.b(a_2)}).
 * The name {@code a_2} is the decompiler's rename of {@code a}.
 */
public final class a_2 {

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;
    private static final double TILE_SIZE = 256.0;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    a_2(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move, from the current camera and the map's size in pixels. */
    CameraPosition applyTo(CameraPosition current, int widthPx, int heightPx) {
        if (bounds == null) {
            float newZoom = zoom == null ? current.b : clampZoom(zoom);
            return new CameraPosition(target, newZoom, current.c, current.d);
        }
        if (widthPx <= 0 || heightPx <= 0) {
            throw new IllegalStateException(
                    "Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        int usableWidth = widthPx - 2 * padding;
        int usableHeight = heightPx - 2 * padding;
        if (usableWidth <= 0 || usableHeight <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        double lngSpan = bounds.b.b - bounds.a.b;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double latFraction = (mercatorY(bounds.b.a) - mercatorY(bounds.a.a)) / (2 * Math.PI);
        double lngFraction = lngSpan / 360.0;
        double zoomForWidth = lngFraction == 0 ? MAX_ZOOM : log2(usableWidth / (lngFraction * TILE_SIZE));
        double zoomForHeight = latFraction == 0 ? MAX_ZOOM : log2(usableHeight / (latFraction * TILE_SIZE));
        float newZoom = clampZoom((float) Math.min(zoomForWidth, zoomForHeight));
        // A bounds move resets tilt and bearing, as the real SDK does.
        return new CameraPosition(bounds.getCenter(), newZoom, 0f, 0f);
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double radians = Math.toRadians(clamped);
        return Math.log(Math.tan(Math.PI / 4 + radians / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
