// Stand-in for the Google Maps SDK's BitmapDescriptor (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image: either a drawable resource id or a bitmap, as made by {@link b}. The name
 * {@code a_2} is the decompiler's rename of {@code a}, which clashes with the package
 * {@code model.a}.
 */
public final class a_2 {

    private final int resourceId;
    private final Bitmap bitmap;

    a_2(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource id, or 0 when the image is a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap, or null when the image is a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
