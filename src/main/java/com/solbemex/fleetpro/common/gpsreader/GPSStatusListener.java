package com.solbemex.fleetpro.common.gpsreader;

/**
 * This interface should be implemented by all the class that would like to receive gps error call backs and take further action.
 *
 */
public interface GPSStatusListener {
    // GPS State codes
    public static final byte GPS_STATUS_OK = 0;

    /**
     * gpsStateChange receives GPSSource error types from GPSReader, not these status bytes.
     */
    public static final byte GPS_STATUS_CS = 1;

    public static final byte GPS_STATUS_NO = 2;

    public static final byte GPS_STATUS_NT = 3;

    public static final byte GPS_STATUS_NG = 4;

    /**
     * Gps notification.
     * @param errorType
     */
    public void gpsStateChange(int errorType);
}
