// Stand-in for the Google Maps SDK's BitmapDescriptorFactory (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Makes marker images: {@code a(int)} from a drawable resource, {@code a(Bitmap)} from a bitmap. */
public final class b {

    private b() {
    }

    public static a_2 a(int resourceId) {
        return new a_2(resourceId, null);
    }

    public static a_2 a(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image must not be null");
        }
        return new a_2(0, image);
    }
}
