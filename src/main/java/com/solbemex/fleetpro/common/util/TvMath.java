package com.solbemex.fleetpro.common.util;

/**
 * Distances between GPS fixes given in degrees times 100000 (GPSData.lat and lon).
 */
public class TvMath {

    private static final double DM5 = 100000.0;

    /**
     * Great-circle distance in metres.
     */
    public static long dist(int lat1, int lon1, int lat2, int lon2) {
        return Math.round(Util.getDistanceInKM2(lat1 / DM5, lon1 / DM5, lat2 / DM5, lon2 / DM5) * 1000);
    }
}
