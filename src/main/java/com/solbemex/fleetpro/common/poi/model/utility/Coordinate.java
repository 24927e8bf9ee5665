/*
 * Mutable latitude/longitude pair that converts from Android Location and to Maps LatLng, and
 * marks an unset position with a sentinel value. invalidCoordinate builds that sentinel, and
 * isValid rejects it as well as null. equals compares both fields with ==, and hashCode mixes the
 * bit patterns of both doubles.
 */
package com.solbemex.fleetpro.common.poi.model.utility;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class Coordinate {

    /**
     * -1000.0 lies outside every real latitude (±90) and longitude (±180), so it cannot match a
     * real position.
     */
    private static final double INVALID_LATITUDE_VALUE = -1000.0;
    private static final double INVALID_LONGITUDE_VALUE = -1000.0;

    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public Coordinate(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Copies both fields from the argument; passing null throws NullPointerException because the
     * argument is dereferenced.
     */
    public Coordinate(Coordinate infoObject) {
        this.lat = infoObject.getLat();
        this.lon = infoObject.getLon();
    }

    public Coordinate(Location location) {
        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
    }


    public LatLng toLatLng() {
        return new LatLng(lat, lon);
    }

    public static Coordinate invalidCoordinate() {
        return new Coordinate(INVALID_LATITUDE_VALUE, INVALID_LONGITUDE_VALUE);
    }

    /**
     * A coordinate is invalid when it is null or when either field equals the sentinel. For
     * example, (45.0, -1000.0) is invalid even though its latitude is real.
     */
    public static boolean isValid(Coordinate coordinate) {

        if (coordinate == null) {
            return false;
        }

        if ((coordinate.getLat() == INVALID_LATITUDE_VALUE) || (coordinate.getLon() == INVALID_LONGITUDE_VALUE)) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        boolean sameSame = false;

        if (object != null && object instanceof Coordinate) {
            // Exact comparison, so 10.0 and 10.0000001 are different coordinates.
            sameSame = (this.lat == ((Coordinate) object).lat) && (this.lon == ((Coordinate) object).lon);
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        // Standard 17/31 combination; each double's 64 bits are folded to 32 by XOR-ing the upper
        // and lower halves, the same folding Double.hashCode uses.
        int hash = 17;
        long latitude = Double.doubleToLongBits(lat);
        long longitude = Double.doubleToLongBits(lon);

        hash = 31 * hash + (int) (latitude ^ (latitude >>> 32));
        hash = 31 * hash + (int) (longitude ^ (longitude >>> 32));

        return hash;
    }
}
