// Stand-in for the Google Maps SDK's LatLng (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point on the earth. The app reads the public fields: {@code a} is the latitude, {@code b} the
 * longitude, both in degrees. The latitude is clamped to -90..90 and the longitude is wrapped into
 * -180..180 (180 itself becomes -180), as the real class does.
 */
public final class LatLng implements Parcelable {

    public final double a;
    public final double b;

    public LatLng(double latitude, double longitude) {
        this.a = Math.max(-90.0, Math.min(90.0, latitude));
        if (longitude >= -180.0 && longitude < 180.0) {
            this.b = longitude;
        } else {
            this.b = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LatLng)) {
            return false;
        }
        LatLng that = (LatLng) other;
        return Double.doubleToLongBits(a) == Double.doubleToLongBits(that.a)
                && Double.doubleToLongBits(b) == Double.doubleToLongBits(that.b);
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(a) * 31 + Double.doubleToLongBits(b);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + a + "," + b + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(a);
        out.writeDouble(b);
    }

    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            double latitude = in.readDouble();
            return new LatLng(latitude, in.readDouble());
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
