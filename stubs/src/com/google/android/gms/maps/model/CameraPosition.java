// Stand-in for the Google Maps SDK's CameraPosition (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the map camera looks. Public fields as the app reads them: {@code a} target, {@code b}
 * zoom, {@code c} tilt, {@code d} bearing.
 */
public final class CameraPosition implements Parcelable {

    public final LatLng a;
    public final float b;
    public final float c;
    public final float d;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) {
            throw new NullPointerException("camera target must not be null");
        }
        this.a = target;
        this.b = zoom;
        // Tilt and bearing are kept as given in this stub, unlike the Maps SDK, which rejects a
        // tilt outside 0..90 and wraps the bearing into the range 0..360.
        this.c = tilt;
        this.d = bearing;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CameraPosition)) {
            return false;
        }
        CameraPosition that = (CameraPosition) other;
        return a.equals(that.a) && Float.compare(b, that.b) == 0
                && Float.compare(c, that.c) == 0 && Float.compare(d, that.d) == 0;
    }

    @Override
    public int hashCode() {
        int result = a.hashCode();
        result = 31 * result + Float.floatToIntBits(b);
        result = 31 * result + Float.floatToIntBits(c);
        return 31 * result + Float.floatToIntBits(d);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + a + ", zoom=" + b + ", tilt=" + c + ", bearing=" + d + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        a.writeToParcel(out, flags);
        out.writeFloat(b);
        out.writeFloat(c);
        out.writeFloat(d);
    }

    public static final Parcelable.Creator<CameraPosition> CREATOR = new Parcelable.Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel in) {
            LatLng target = LatLng.CREATOR.createFromParcel(in);
            float zoom = in.readFloat();
            float tilt = in.readFloat();
            return new CameraPosition(target, zoom, tilt, in.readFloat());
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };
}
