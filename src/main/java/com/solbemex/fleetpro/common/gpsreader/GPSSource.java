package com.solbemex.fleetpro.common.gpsreader;

import java.util.Vector;

/**
 * This is the interface that should be implemented by all GPS Readers.
 *
 */
public interface GPSSource {
    /** Default number of samples in the buffer. */
    public static final int DEFAULT_SIZE = 3;

    //-----------------------------------------------------------------------------
    /** indicator of a successful GPS reading */
    public static final int SUCCESS = 0;

    /** The gps reading has not been started. */
    public static final int NOT_STARTED = 1;

    /** Failure to reserve the serial port. */
    public static final int OPEN_BLOCKED = 2;

    /** Failure due to no cable present. */
    public static final int OPEN_NO_CABLE = 3;

    /** Failure due to device exceptions */
    public static final int OPEN_EXCEPTIONS = 4;

    /** Failure due to the serial port write operation blocking the GPS sniffing thread*/
    public static final int WRITE_BLOCKING = 5;

    /** Failure due to the serial port read operation blocking the GPS sniffing thread*/
    public static final int READ_BLOCKING = 6;

    /** Failure due to the start read operation blocking the GPS sniffing thread*/
    public static final int START_READ_BLOCKING = 7;

    /** Unable to parse GPS data */
    public static final int JUNK_DATA = 8;

    /**
     * Codes are not contiguous: 9 to 10, 20 and 26 to 29 are unused. GPSReader passes whichever
     * code is current to GPSStatusListener on every cycle.
     */
    public static final int UNKOWN_FAILURE = 30;

    /** No position returned */
    public static final int NULL_POS = 31;

    /* IDEN port could not be opened */
    public static final int IDEN_PORT_NOT_OPEN = 32;

    /* An exception occurred while reading the position */
    public static final int EXCEPTION = 33;

    /* The position is permanently unavailable */
    public static final int POS_PERMANENTLY_UNAVAILABLE = 34;

    /** No connected device found during connected device search */
    public static final int NO_CONNECTED_DEVICES = 35;

    /** General position errors */
    public static final int CONN_POSITION_NO_ALMANAC_OVERRIDE = 25;
    /**
     * These run downward from 25 to 21, and the position errors below run from 19 to 11.
     */
    public static final int CONN_POSITION_WAITING_RESPONSE = 24;
    public static final int CONN_POSITION_RESPONSE_RESTRICTED = 23;
    public static final int CONN_POSITION_RESPONSE_ERROR = 22;
    public static final int CONN_POSITION_NO_RESPONSE = 21;

    /** Position errors */
    public static final int POS_NO_LAT_LON = 19;
    public static final int POS_UNAVAILABLE = 18;
    public static final int POS_ALMANAC_OUT_OF_DATE = 17;
    public static final int POS_GPS_CHIPSET_MALFUNCTION = 16;
    public static final int POS_FIX_NOT_ATTAINABLE = 15;
    public static final int POS_FIX_NOT_ATTAIN_ASSIST_DATA_UNAV = 14;
    public static final int POS_BATTERY_TOO_LOW = 13;
    public static final int POS_ACCURACY_NOT_ATTAINABLE = 12;
    public static final int POS_ACC_NOT_ATTAIN_ASSIST_DATA_UNAV = 11;

    //-------------------------------------------------------------------------
    // gps source type
    public static final int GPS_IDEN = 0;
    /**
     * Stored in GPSReader's static gpsSource, which starts at GPS_IDEN. setSource on any reader
     * changes the value for all of them.
     */
    public static final int GPS_JSR179 = 1;
    public static final int GPS_EXTERNAL = 2;
    public static final int GPS_SIMULATION = 3;
    public static final int GPS_REPLAY = 4;
    public static final int GPS_BLUETOOTH = 5;
    public static final int GPS_MVIEWER_SIM_TOOL = 6;
    public static final int GPS_BLUETOOTH_PUSH = 7;
    public static final int GPS_SPRINT = 8;
    public static final int GPS_MVIEWER = 9;
    public static final int GPS_ALONGROUTE = 10;
    public static final int GPS_SERIAL = 11;
    public static final int GPS_ATT_JSR179 = 12;
    //-------------------------------------------------------
    // gps mode
    public static final byte GPS_MODE_NORMAL = 0;
    /**
     * GPSReader starts in GPS_MODE_OFF and only reports the mode through getGPSMode.
     */
    public static final byte GPS_MODE_AUTONOMOUS = 1;
    public static final byte GPS_MODE_NAVIGATION = 2;
    public static final byte GPS_MODE_OFF = 3;

    /**
     * Start the read gps command loop.
     */
    void start();

    /**
     * Stops the gps reader.
     */
    void stop();

    /**
     * This method is used to get the most recent fixes from the gps reader.
     *
     * @param size
     *            number of fixes being requested from the gps reader.
     * @return Vector
     */
    Vector getFixes(int size);

    /**
     * This is the async get fix method. If there is location data available,
     * one needs to call the getFixes method to obtain it.
     */
    void requestPositionTrack();

    /**
     * This method is used to get fix asynchronously.
     *
     * @param cb
     * @param timeout
     */
    void getInstantFix(IGpsCallback cb, int timeout);

    /**
     * This method is used to set the gps source
     *
     */
    public void setSource(int gpsSrc);

    /**
     * This method is used to tell the source
     */
    public int getSource();

    /**
     * This method is used to get the execution errors.
     *
     * @return int
     */
    int getErrorType();

    /**
     * This method is used to set the execution errors.
     *
     */
    void setErrorType(int gpsErrorType);

    /**
     * This method is used to set the buffer size of the gps reader.
     *
     * @param size
     */
    void setBufferSize(int size);

    /**
     *  This method is used to cancel the get instant fix operation.
     */
    void cancelInstantFix();

    /**
     * This method is used to get the most recent cell fixes.
     *
     * @param nFixes
     * @return Vector
     */
    Vector getCellFixes(int nFixes);

    /**
     * This method is used to get buffer size.
     *
     * @return int
     */
    int getBufferSize();

    /**
     * This method is used to get the last known heading.
     *
     * @return int
     */
    int getLastKnownHeading();

    /** Returns the last cell data fix */
    GPSData getCellPositionData();

    /**
     * This method is used for pausing the reading operation.
     */
    void pause();

    /**
     * This method is used for resuming the reading operation.
     */
    void resume();

    /**
     * In whole seconds. GPSReader stores it as milliseconds and wakes its reading thread when the
     * value changes.
     */
    void setReadingInterval(int i);

    /**
     * Truncates the stored milliseconds to whole seconds.
     */
    int getReadingInterval();

    int getFixCount();

    /**
     * this is used to setup the gpsreader normal reading interval.
     */
    void startTNT();

    /**
     * this is used to setup the gpsreader to do navigation specific
     * reading interval.
     */
    void startTN();
    /** this API allows the caller of this interface to be notified of any
     *  valid reception of GPS data.
     *
     * @return a boolean which signifies that a valid GPS position update was received.
     */
    boolean validGPSDataUpdated(long timeout);

    /**
     * Returns one of the GPS_MODE values above.
     */
    byte getGPSMode();
}
