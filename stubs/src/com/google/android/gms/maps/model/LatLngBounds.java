// Stand-in for the Google Maps SDK's LatLngBounds (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle: {@code a} is the south-west corner, {@code b} the north-east
 * corner. When the west longitude is greater than the east one, the rectangle crosses the 180th
 * meridian.
 */
public final class LatLngBounds {

    public final LatLng a;
    public final LatLng b;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.a < southwest.a) {
            throw new IllegalArgumentException("southern latitude " + southwest.a
                    + " is above northern latitude " + northeast.a);
        }
        this.a = southwest;
        this.b = northeast;
    }

    /** True when the point lies inside the rectangle, edges included. */
    public boolean contains(LatLng point) {
        return point.a >= a.a && point.a <= b.a && containsLongitude(a.b, b.b, point.b);
    }

    /** The middle of the rectangle; for a rectangle across the 180th meridian the middle lies on that side. */
    public LatLng getCenter() {
        double latitude = (a.a + b.a) / 2.0;
        double west = a.b;
        double east = b.b;
        if (west > east) {
            east += 360.0;
        }
        return new LatLng(latitude, (west + east) / 2.0);
    }

    static boolean containsLongitude(double west, double east, double longitude) {
        if (west <= east) {
            return longitude >= west && longitude <= east;
        }
        return longitude >= west || longitude <= east;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds that = (LatLngBounds) other;
        return a.equals(that.a) && b.equals(that.b);
    }

    @Override
    public int hashCode() {
        return 31 * a.hashCode() + b.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + a + ", northeast=" + b + "}";
    }

    /** Builder: {@code a(LatLng)} includes a point, {@code a()} builds the smallest rectangle holding all points. */
    public static final class a {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public a a(LatLng point) {
            south = Math.min(south, point.a);
            north = Math.max(north, point.a);
            double longitude = point.b;
            if (Double.isNaN(west)) {
                west = longitude;
                east = longitude;
            } else if (!containsLongitude(west, east, longitude)) {
                // Grow the side that needs the smaller step to reach the point.
                double stepWest = ((west - longitude) % 360.0 + 360.0) % 360.0;
                double stepEast = ((longitude - east) % 360.0 + 360.0) % 360.0;
                if (stepWest < stepEast) {
                    west = longitude;
                } else {
                    east = longitude;
                }
            }
            return this;
        }

        public LatLngBounds a() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
