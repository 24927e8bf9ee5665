package com.solbemex.fleetpro.common.gpsreader;

import android.util.Log;

import com.solbemex.fleetpro.common.sdklayer.DeviceAbstraction;

import java.util.Vector;

/**
 * This class hooks to the gps driver. It reads the gps fix at
 * regular interval and returns the previous ones on request.
 */

public abstract class GPSReader implements GPSSource, Runnable
{
    /* changing this value will lead to caching more readings or less readings */
    public static int SIZE = DEFAULT_SIZE;

    /**
     * The GPS reading task has a single global instance handled through the
     * singleton pattern.
     */
    private static GPSSource instance = null;
    /**
     * Guards only the creation step in getInstance. update() writes instance without taking this
     * lock.
     */
    private static Object instanceMutex = new Object();

    protected boolean isRunning;

    /**
     * Static, so pausing or resuming any reader affects the loop of every instance.
     */
    public static boolean isPaused = false;

    /* fetch interception  */

    protected GPSData[] fixArray = new GPSData[SIZE];
    /**
     * Both buffers are sized from SIZE when the object is built and are used as rings. index and
     * indexCell are the next slot to write, so the newest reading is one slot before them.
     */
    protected GPSData[] cellArray = new GPSData[SIZE];

    protected int index= 0;
    /**
     * Becomes true once the write index first passes the end. Until then, the slots from index
     * onward were never written, so getFixes skips them.
     */
    protected boolean isWrapped = false;

    protected int  indexCell = 0;
    protected boolean isWrappedCell = false;

    /**
     * Used for synchronization.
     */
    protected Object dataMutex = new Object();
    protected Object pauseMutex = new Object();

    /** error type */
    public int errorType;

    /** Minimum time in between GPS readings. */
    protected static final byte DEFAULT_MIN_READING_INTERVAL = 10;
    /**
     * In milliseconds and static, so it is shared by all instances. setReadingInterval changes it.
     */
    protected static long gpsReaderSleep = 1200; // 1.2 seconds by default
    protected int currentInterval;

    public int lastKnownHeading = -1;

    public static boolean isCdma=false;

    /**
     * Maximum time (in seconds) between NORMAL mode gps readings.
     */
    protected long gpsNormalTimeout;

    /**
     * Maximum time (in seconds) between AUTONOMOUS mode gps readings.
     */
    protected long gpsAutonomousTimeout;

    /** Timeout for cell gps readings. */
    protected int cellGpsReadingTimeOut;

    /** minimum usable speed */
    public static int MIN_USABLE_SPEED = 30;

    /** Last scheduled gps reading time. */
    protected long lastScheduledGpsTime;

    // these two are stats
    public int nFixes = 0;
    public int nFails = 0;

    public int nTimeouts = 0;

    // GPS state flag
    protected byte currentStatus = 1;

    /** The gps read task may sleep on this object, waiting for notification. */
    protected Object waitMutex = new Object();

    public static boolean bConsoleLogFixes = false;
    public static int gpsSource = GPS_IDEN;
    public static String sSimLatLon = "3737973,-12201055,0,0";

    /**
     * The custom protocol type.
     */
    public static String customProtocol = null;

    /** if set to true, the GPS reading timetag will be the device time. */
    public static boolean useDeviceTime = false;

    protected long gpsNoUpdateTimeout = 60;

    /** this object is used to notify any GPS position updates */
    protected Object validGPSMutex = new Object();
    protected boolean gpsFilterEnabled = true;
    protected boolean mileageCalculationEnabled = false;
    protected boolean validGpsUpdated = false;
    protected static String loginfo = "com.telenav.tnt.gpsreader.GPSReader";
    protected byte currentMode = GPS_MODE_OFF;
    public static String logstr = "";

    /** GPS Status listener */
    private GPSStatusListener gpsStatusListener;

    /**
     * The constructor for the Abstract GPSReader.
     */
    protected GPSReader()
    {
        // Every slot gets an object up front because readings are stored with set() into existing
        // slots, not by replacing references.
        for(int i = 0; i < SIZE; i++)
        {
            fixArray[i] = new GPSData();
            cellArray[i] = new GPSData();
        }

        // the device abstraction may not be initialized yet
        DeviceAbstraction d = DeviceAbstraction.getInstance();
        // If the device abstraction is not ready yet, currentInterval stays 0.
        if(d != null)
            currentInterval = d.getNormalGpsReadingInterval();
    }

    /**
     * Creates and returns an instance of a Gps Source.
     *
     * The gps source is provided by the device abstraction.
     *
     * @return GPSSource
     * @throws Exception
     */
   public static GPSSource getInstance() throws Exception
    {
        // The instance is created once through the device abstraction, and this throws if that
        // gives back null. Later calls return the same object until update() replaces it.
        if(instance == null)
        {
            synchronized(instanceMutex)
            {
                if(instance == null)
                {
                    Log.v("creating new GPSReader instance", loginfo);
                    instance = DeviceAbstraction.getInstance().getGPSReaderInstance();
                }
            }
        }

        if(instance == null)
            throw new Exception("invalid gps source");

        return instance;
    }

    /** force GPSSource to be a specified instance */
    public static void update(GPSSource s)
    {
        // Bypasses instanceMutex. Passing null here makes the next getInstance create a new
        // source.
        instance = s;
    }

    public GPSData getCellPositionData()
    {
        return null;    // by default returns null for cell data
    }

    public void start()
    {
        try
        {
            // Keeps a second call from starting a second reading thread while one is running.
            if (!isRunning) {
                isRunning = true;
                // start the task thread
                new Thread(this).start();
            }
        }
        catch (Exception e)
        {
            Log.e("cannot start GPSReader", loginfo);
        }
    }

    /**
     * Stops the gps reader.
     */
    public void stop()
    {
        isRunning = false;
        // Clearing isPaused and notifying is needed. Otherwise a paused loop would wait forever
        // and never reach the isRunning check.
        synchronized(pauseMutex)
        {
            isPaused = false;
            pauseMutex.notifyAll(); // wake up thread to stop
        }
    }

    /**
     * Gets the most latest saved fixes.
     *
     * @param nFixes this represents the number of fixes desired to be returned
     *               from the gps reader.
     */
    public Vector getFixes(int nFixes) {

        boolean single = false;
        if (nFixes == 1) {
            single = true;
        }

        final Vector returnedFixes = new Vector();
        // numFixes caps the slots examined, not the fixes returned. Invalid slots use up the
        // count, so fewer than nFixes may come back. nFixes of 0 or less returns an empty Vector.
        int numFixes = nFixes >  SIZE ? SIZE : nFixes;

        Log.v("GPSReader getFixes called numFixes:"+
                nFixes, loginfo);
        synchronized(dataMutex) {
            try {
                // Newest first. For example, with SIZE 3 after four stored fixes, index is 1, so
                // slots are visited in the order 0, then 2, 1.
                for(int i = index - 1; i >= 0 && numFixes > 0; i--, numFixes--) {
                    final GPSData fix = fixArray[i];
                    if (fix.isValid) {
                        Log.v("[GPSReader]:getFixes called index:"+
                                i + ",timeTag:" + fix.timeTag, loginfo);
                        // Elements are the buffer's own slot objects, and later readings are
                        // written into them with set().
                        returnedFixes.addElement(fix);
                        if (single) {
                            return returnedFixes;
                        }
                    } else {
                        Log.v("[GPSReader]:getFixes invalid index:"+
                                i + ",timeTag:" + fix.timeTag, loginfo);
                    }
                }

                // go to old fix if old fix exist or new fix don't fill up buffer yet
                if (isWrapped) {

                    for(int i = SIZE -1; i >= index && numFixes > 0;
                                                        i--, numFixes--) {
                        final GPSData fix = fixArray[i];
                        if (fix.isValid) {
                            returnedFixes.addElement(fix);
                            if (single) {
                                return returnedFixes;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("[GPSReader]:getFixes exp " + e, loginfo);
            }
            return returnedFixes;
        }
    }
    /**
     * Returns every valid cell fix, newest first. nFixes only matters when it is 1, which returns
     * the newest valid fix alone.
     */
    public Vector getCellFixes(int nFixes)
    {
        Log.v("[GPSReader]:getCellFixes called", loginfo);
        boolean single = false;
        if (nFixes == 1) single = true;
        final Vector returnedFixes = new Vector();

        synchronized(dataMutex) {
            try {
                for (int i=indexCell-1; i >= 0; i--) {
                    final GPSData fix = cellArray[i];
                    if (fix.isValid) {
                        returnedFixes.addElement(fix);
                        if (single) return returnedFixes;
                    }
                }
                // go to old fix if old fix exist or new fix don't fill up buffer yet
                if (isWrappedCell) {
                    for(int i=SIZE-1; i >= indexCell; i--) {
                        final GPSData fix = cellArray[i];
                        if (fix.isValid) {
                            returnedFixes.addElement(fix);
                            if (single) return returnedFixes;
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("[GPSReader]:getCellFixes exp " + e);
            }
            return returnedFixes;
        }
    }
    public void run()
    {
        try
        {
            long wait;
            Log.v("GPSReader:run() - enter ", loginfo);
            while(isRunning)
            {
                // The flag is re-checked after every wake, since stop, resume or a spurious
                // wake-up all end the wait. It is checked again under the lock, so a resume or stop
                // that comes just before the wait is not lost.
                while(isPaused)
                {
                    synchronized(pauseMutex)
                    {
                        try {
                            if (isPaused) pauseMutex.wait();
                        }
                        catch (InterruptedException e) {
                        }
                    }
                }
                // Needed because stop clears isPaused and notifies so that the loop can exit here.
                if(!isRunning)
                    return; // the reader was stopped while paused

                try
                {
                    final long startReadTime = System.currentTimeMillis();
                    GPSData fix = null;
                    GPSData cellFix = null;
                    // Index 0 holds the GPS fix and index 1 the cell fix. A null array means no
                    // reading this cycle. A non-null array shorter than two throws, and the catch
                    // below skips the cycle.
                    GPSData[] positionGpsArray = getPositionData();
                    // The listener is told the current error type on every cycle, whether or not
                    // it changed.
                    if (gpsStatusListener != null) {
                        gpsStatusListener.gpsStateChange(getErrorType());
                    }
                    Log.v("GPSReader getPositionData done", loginfo);
                    if (positionGpsArray != null) {
                        fix = positionGpsArray[0];
                        cellFix = positionGpsArray[1];
                    }
                    // debug statement which logs the raw gps data to out.
                    if(bConsoleLogFixes)
                        logGPSFix(fix);

                    if(fix == null)
                    {
                        Log.v("GPSReader:run() - errorCode:" + getErrorType(), loginfo);
                    }
                    else
                    {
                        // drop fixes rejected by the filter
                        GPSFilter filter = GPSFilter.getInstance();
                        // A rejected fix is not stored and does not wake validGPSDataUpdated
                        // waiters. The cell fix from the same read is still stored.
                        if(!filter.check(fix))
                            fix=null;  //junk gps data, set to null directly
                        if (fix != null) {
                            // Lock order is dataMutex, then validGPSMutex. Taking them in the
                            // reverse order elsewhere could deadlock against this thread.
                            synchronized(dataMutex) {

                                Log.v("*new fix"+index
                                        +"(" + fix.timeTag + ","
                                        + fix.lat + "," + fix.lon + "," + fix.speed
                                        + "," + fix.errSize +  ")", loginfo);

                                fixArray[index].set(fix);
                                index++;
                                if(index >= SIZE) {
                                    isWrapped = true;
                                    index = 0;
                                }
                                // notify waiters of a new valid fix
                                synchronized(validGPSMutex) {
                                    // Set while holding validGPSMutex, so a waiter woken by this
                                    // notify sees true.
                                    validGpsUpdated = true;
                                    validGPSMutex.notifyAll();
                                }
                            }
                        }
                    }

                    if (cellFix != null) {
                        synchronized(dataMutex) {
                            Log.v("new cell index:"+index
                                    +",timestamp:" + cellFix.timeTag, loginfo);
                            cellArray[indexCell++].set(cellFix);
                            if(indexCell >= SIZE) {
                                isWrappedCell = true;
                                indexCell = 0;
                            }
                        }
                    }

                    // we want to sleep only for the time remaining from the interval.
                    // try to measure the amount of time spent in this loop.
                    final long dt = System.currentTimeMillis()-startReadTime;
                    // Example: with a 1200 ms sleep and a 300 ms read, the wait is 900. A read of
                    // 1200 ms or more gives 0, and the next read starts at once.
                    if(dt < gpsReaderSleep)
                        wait = gpsReaderSleep - dt;
                    else
                        wait = 0;

                    Log.v("GPSReader task wait:" + wait +
                            ",gpsReaderSleep:" + gpsReaderSleep, loginfo);

                    if(wait > 0)
                    {
                        // setReadingInterval notifies waitMutex, which cuts this wait short so a
                        // new interval takes effect immediately.
                        synchronized (waitMutex)
                        {
                            if(wait > 0)
                                waitMutex.wait(wait);
                        }
                    }
                }
                catch (Exception e)
                {
                    // An exception in one cycle, including an interrupted wait, is logged and the
                    // loop goes on with the next cycle.
                    Log.e("GPSReader exception" + e.getMessage(), loginfo);
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e)
        {
            Log.e("GPSReader.run: caught E = " + e.getMessage(), loginfo);
            e.printStackTrace();
        }
    }

    /** get gps current heading, -1 if unknown **/

    public int getLastKnownHeading(){
        return lastKnownHeading;
    }

    /** Asynchronously requests a single GPS position update, which is received
     *  at some later time by using the  {@link #getFixes(int)} method.
     *  Does nothing by default.
     */
    public void requestPositionTrack() { }


    /**
     * Called on the reader thread once per cycle, and also on the caller's thread by getGPSData.
     */
    protected abstract GPSData[] getPositionData();

    public void cancelInstantFix() { }

    public void getInstantFix(IGpsCallback objCallback, int timeout) { }

    /**
     * Returns the error type. This is used to get the error code when a gps error
     * is encountered.
     * @return int
     */
    public int getErrorType()
    {
        return errorType;
    }

    /**
     * Sets the error type.
     */
    public void setErrorType(int errorType)
    {
        this.errorType = errorType;
    }

    /**
     * This returns the size of the buffer where the gps readings are cached.
     * @return int
     */
    public int getBufferSize()
    {
        return SIZE;
    }

    /**
     * This method is used to set the GPS reading cache buffer size.
     * @param size this the size of the queue where gps places the fixes.
     */
    public void setBufferSize(int size)
    {
        synchronized(dataMutex)
        {
            // SIZE is static, so this also changes the size of readers built later and what
            // getBufferSize reports. All readings cached by this instance are discarded.
            SIZE = size;
            fixArray = new GPSData[SIZE];
            cellArray = new GPSData[SIZE];
            for(int i = 0; i < SIZE; i++)
            {
                fixArray[i] = new GPSData();
                cellArray[i] = new GPSData();
            }
            index = 0;
            isWrapped = false;
            indexCell = 0;
            isWrappedCell = false;
        }
    }

    // Helper that prints the raw gps data to console out.
    protected void logGPSFix(GPSData fix)
    {
        final StringBuffer buff = new StringBuffer(100);

        // Line format: RawGPS, then timeTag, lat, lon, altitude, ve, vn, speed, heading, errSize
        // and numSats. A null fix prints RawGPS,null.
        buff.append("RawGPS,");
        if(fix != null)
        {
            buff.append(fix.timeTag);
            buff.append(',');
            buff.append(fix.lat);
            buff.append(',');
            buff.append(fix.lon);
            buff.append(',');
            buff.append(fix.altitude);
            buff.append(',');
            buff.append(fix.ve);
            buff.append(',');
            buff.append(fix.vn);
            buff.append(',');
            buff.append(fix.speed);
            buff.append(',');
            buff.append(fix.heading);
            buff.append(',');
            buff.append(fix.errSize);
            buff.append(',');
            buff.append(fix.numSats);
        }
        else
            buff.append("null");

        synchronized(System.out)
        {
            System.out.println(buff.toString());
        }
    }

    public void pause()
    {
        synchronized(pauseMutex)
        {
            // No notify is needed here. The loop only sees the flag at the top of its next cycle,
            // after the current read and wait.
            isPaused = true;
        }
    }

    public void resume()
    {
        synchronized(pauseMutex)
        {
            isPaused = false;
            pauseMutex.notifyAll(); // wake up thread from pause
        }
    }

    public GPSData[] getGPSData()
    {
        // Reads on the caller's thread, bypassing the filter, the buffers and the listener.
        return getPositionData();
    }

    public void setReadingInterval(int interval)
    {
        Log.v("GPSReader setInt:" + gpsReaderSleep + "->" +
                                                 interval * 1000, loginfo);

        // do not wake up the thread if it is the same interval as the current one.
        if(interval * 1000 != gpsReaderSleep)
        {
            // Converts seconds to milliseconds, e.g. 5 becomes 5000. The int multiply wraps above
            // 2147483 seconds. A value of 0 makes the loop read with no wait.
            gpsReaderSleep = interval * 1000;

            // notify gpsReading task to wake up.
            synchronized(waitMutex)
            {
                waitMutex.notifyAll();
            }
        }
    }

    public int getReadingInterval()
    {
        // Truncates, so the default 1200 ms reports 1.
        return (int) (gpsReaderSleep / 1000);
    }

    public void startTN()
    {
        Log.v("ReaderTask - change gps interval to 1", loginfo);
        DeviceAbstraction d = DeviceAbstraction.getInstance();
        // Requires the device abstraction to be initialized. Unlike the constructor, a null here
        // is not checked.
        setReadingInterval(d.getNavigationGpsReadingInterval());
    }


    public void startTNT()
    {
        Log.v("GPSReader startTNT", loginfo);
        DeviceAbstraction d = DeviceAbstraction.getInstance();
        setReadingInterval(d.getNormalGpsReadingInterval());
    }

    public void setSource(int gpsSourceType)
    {
        GPSReader.gpsSource = gpsSourceType;
    }

    public int getSource()
    {
        return gpsSource;
    }

    public int getFixCount()
    {
        return nFixes;
    }

    //-----------------------------------------------------------------------------
    /*
     * a blocking public API that waits gpsUpdate for a timeout
     * the updated flag is reset before waiting each time
     */
    public boolean validGPSDataUpdated(long timeout) {
        Log.v("enter validGPSDataUpdated", loginfo);
        synchronized(validGPSMutex) {
            try {
                // The flag is cleared first, so only a fix stored during this wait counts. A
                // timeout of 0 waits with no limit. A timeout or interrupt returns false unless a
                // fix arrived.
                validGpsUpdated = false;
                validGPSMutex.wait(timeout);
            } catch (Exception e) {
                Log.v("validGPSDataUpdated waiting interrupted", loginfo);
            }
        }
        Log.v("valid gps data updated", loginfo);
        return validGpsUpdated;
    }

    //-----------------------------------------------------------------------------
    public byte getGPSMode() {
        return currentMode;
    }

    /**
     * Sets the listener for position (errors).
     *
     * @param l     <code>GpsStatusListener</code>
     */
    public void setGPSStatusListener(GPSStatusListener l) {
        this.gpsStatusListener = l;
    }

    /**
     * Gets the listener for position (errors).
     */
    public GPSStatusListener getGPSStatusListener() {
        return gpsStatusListener;
    }

}
