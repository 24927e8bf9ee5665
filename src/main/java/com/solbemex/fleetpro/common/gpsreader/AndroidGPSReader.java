/*
 * Adapts Android's push-style location callbacks to the pull model of the inherited GPSReader.
 * start resolves a provider, switches to mode 0 and starts the base reader. switchMode turns a
 * mode into a reading interval in seconds and registers this listener for updates at that rate.
 * onLocationChanged stores the newest Location under callbackMutex and wakes a waiter.
 * getPositionData waits for that location, converts it into the one reused gpsData and clears it
 * once consumed. pause and stop unregister and set mode 3, and resume restores lastMode, while the
 * provider enable and disable callbacks pause or resume only the base reader.
 */
package com.solbemex.fleetpro.common.gpsreader;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.solbemex.fleetpro.common.sdklayer.Device_Android;
import com.solbemex.fleetpro.common.tracking.TrackingService;

public class AndroidGPSReader extends GPSReader implements LocationListener {
    private final static String TAG = "AndroidGPSReader";

    /**
     * Seconds between updates, or -1 until setGPSReadingInterval runs.
     */
    protected int readingInterval = -1;
    /**
     * The mode to restore when resuming from mode 3.
     */
    protected byte lastMode = -1;
    /**
     * A single instance that every fix overwrites. Previously returned references change with it,
     * and fields a fix lacks keep earlier values.
     */
    protected GPSData gpsData = null;
    private LocationProvider locationProvider = null;
    private LocationManager locationManager = null;
    /**
     * Guarded by callbackMutex; written by the callback and consumed by getPositionData.
     */
    private Location updatedLocation = null;
    /**
     * Gates switchMode and resume; a disabled provider makes mode switches no-ops.
     */
    private boolean providerEnabled = false;
    private Object callbackMutex = new Object ();

    public AndroidGPSReader () {
        Log.v ("Creating Android GPSReader", TAG);
        this.gpsData = new GPSData ();

    }

    /**
     * initProvider runs on every call, even when already running. lastMode is recorded after
     * startTNT, so it holds 0 only if that switch succeeded.
     */
    public synchronized void start () {
        initProvider();
        if (!this.isRunning) {

            Log.v("Start GPS reader.", TAG);

            startTNT();

            lastMode = currentMode;

            super.start ();
        }
    }

    public synchronized void stop () {
        Log.v ("Stop GPS reader.", TAG);

        turnOffGPS ();

        super.stop ();
    }

    public synchronized void resume () {

        Log.v("Resume GPS reader.", TAG);
        // Drops any location delivered before the pause, so the first read after resuming waits
        // for a fresh one.
        this.updatedLocation = null;
        if(this.providerEnabled && this.isRunning){

            if (currentMode == 3) {// resume from pause
                switchMode(lastMode);
            }

            super.resume();
        }



    }

    public synchronized void pause () {
        Log.v ("Pause GPS Reader.", TAG);

        // Without this guard a second pause would overwrite lastMode with 3 and lose the mode to
        // restore.
        if (currentMode != 3) {
            lastMode = currentMode;

            turnOffGPS();
            super.pause();
        }



    }

    public synchronized void startTNT () {
        Log.v ("Start TNT", TAG);

        switchMode ((byte) 0);
    }

    public synchronized void startTN () {
        Log.v ("Start TN", TAG);

        // Mode 2 selects the navigation reading interval in switchMode.
        final byte mode = 2;
        super.start ();
        super.resume ();
        switchMode (mode);
    }

    protected GPSData[] getPositionData () {


        // The timeout is twice the interval, for example 5 seconds gives a 10000 ms wait. A wakeup
        // without a location still falls through and is reported as a miss.
        synchronized (this.callbackMutex) {
            // readingInterval stays -1 until a mode is set; wait() refuses a negative timeout.
            if (this.updatedLocation == null && this.readingInterval > 0) {
                try {
                    Log.v ("waiting for callback mutex", loginfo);
                    this.callbackMutex.wait (this.readingInterval * 2 * 1000);
                } catch (Exception e) {
                }
            }
        }

        // The second slot is always null.
        return new GPSData[] {
                handleLocationUpdate((byte) 0, this.updatedLocation),
                null
        };
    }

    /**
     * On a null location it sets errorType 31 and returns null. Otherwise it fills gpsData, counts
     * the fix in nFixes, resets errorType to 0 and returns gpsData.
     */
    protected GPSData handleLocationUpdate(byte mode, Location location) {
        if (location == null) {
            errorType = 31;
            clearConsumedLocation(location);
        } else {

            convertData (location, gpsData, mode);
            nFixes++;
            errorType = 0;
            clearConsumedLocation(location);

            return this.gpsData;
        }

        return null;
    }

    /**
     * Clears only if no newer location arrived meanwhile, so an update delivered during conversion
     * is kept for the next read.
     */
    private void clearConsumedLocation(Location consumed) {
        synchronized (this.callbackMutex) {
            if (this.updatedLocation == consumed) {
                this.updatedLocation = null;
            }
        }
    }
    public void onLocationChanged(Location location) {
        Log.v ("loc:" + location.getLatitude () + "," + location.getLongitude() + "," + location.getAccuracy(), TAG);

        synchronized (this.callbackMutex) {
            this.updatedLocation = location;
            // notify wakes a single waiter, which matches the one reader in getPositionData.
            callbackMutex.notify ();
        }
    }

    private boolean convertData (Location location, GPSData gpsData, byte mode) {
        boolean isValid = false;

        if (location != null) {
            gpsData.isValid = true;
            gpsData.localTime = System.currentTimeMillis ();
            gpsData.timeTag = gpsData.localTime / 10;
            gpsData.lat = (int)(location.getLatitude () * 100000);
            gpsData.lon = (int)(location.getLongitude () * 100000);

            if (location.hasSpeed ()) {
                gpsData.isSpeedValid = true;
                // Speed in metres per second times the constant, truncated; for example 10 becomes
                // 89.
                gpsData.speed = (int)(location.getSpeed () * 8.98193359375);
            }

            if (location.hasBearing ()) {
                // Truncated to whole degrees, for example 359.7 becomes 359.
                gpsData.heading = (int)location.getBearing ();
            }

            // lastKnownHeading is updated only above MIN_USABLE_SPEED, so a heading from a slow
            // fix does not replace it.
            if (gpsData.speed > MIN_USABLE_SPEED) {
                lastKnownHeading = gpsData.heading;
            }


            // 30 is the default when no accuracy is reported, flagged by isErrValid false. A
            // reported 10 m accuracy gives 8.
            gpsData.errSize = 30;
            gpsData.isErrValid = false;
            if (location.hasAccuracy ()) {
                gpsData.errSize = (int)(location.getAccuracy () * 0.898193359375);
                gpsData.isErrValid = true;

                Log.v ("+++ get error size:" + gpsData.errSize, TAG);
            }
            gpsData.altitude = (int) location.getAltitude();
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.v("Provider disabled.", TAG);
        this.providerEnabled = false;
        // Pauses only the base reader and keeps currentMode, so onProviderEnabled can resume
        // without re-registering.
        super.pause();
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.v("Provider enabled.", TAG);
        this.providerEnabled = true;
        // Mode 3 means pause or stop turned the reader off, so enabling the provider must not
        // resume it.
        if (currentMode != 3) super.resume();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.v("GPS Status changed:"+provider, TAG);
    }

    private synchronized void turnOffGPS() {
        Log.v("Turn off GPS Reader", TAG);
        this.locationManager.removeUpdates (this);
        // Mode 3 is the marker that pause, resume and onProviderEnabled test.
        this.currentMode = 3;
    }

    /**
     * Converts seconds to milliseconds for requestLocationUpdates. Re-registering the same
     * listener replaces its earlier request. Exceptions are rethrown so switchMode leaves
     * currentMode unchanged.
     */
    private synchronized void setGPSReadingInterval (int interval) {
        Log.v ("setGPSReadingInterval:" + interval + ",locationProvider:" + locationProvider.getName() + ",locationManager:" + locationManager, TAG);
        this.readingInterval = interval;
        super.setReadingInterval (interval);
        try {
            if(locationManager != null){
                locationManager.requestLocationUpdates(locationProvider.getName(), interval * 1000, 0, this, Looper.getMainLooper());
            }
        } catch (IllegalArgumentException ex){
            Log.e(TAG, "IllegalArgumentException:"+ex.getMessage());
            throw ex;
        } catch (SecurityException ex1){
            Log.e(TAG, "SecurityException:"+ex1.getMessage());
            throw ex1;
        } catch (Exception ex2){
            Log.e(TAG, ex2.getMessage());
            throw new RuntimeException(ex2);
        }
    }

    public synchronized void switchMode (byte mode) {
        Log.v ("switchMode called:" + mode + ",providerEnabled:" + providerEnabled, TAG);

        // No-op when the mode is unchanged or the provider is not enabled.
        if(this.currentMode != mode && this.providerEnabled){
            Device_Android android = Device_Android.getInstance();
            try {
                final Device_Android dev = android;
                switch (mode) {

                    case 0 :
                        Log.v ("Switch to Normal Mode, current:" + this.currentMode, TAG);

                        setGPSReadingInterval (dev.getNormalGpsReadingInterval());
                        break;

                    case 2 :
                        Log.v ("Switch to Navigation Mode, current:" + this.currentMode, TAG);
                        setGPSReadingInterval (dev.getNavigationGpsReadingInterval());
                        break;
                    default:
                        // unknown modes leave the current mode unchanged
                        return;
                }

                // Reached only after the interval change succeeded; unknown modes return above and
                // failures jump to the catch.
                this.currentMode = mode;
            } catch (Exception ex) {
                ex.printStackTrace ();
                Log.e("Switch Mode Exception", this.loginfo);
            }
        }
    }

    /**
     * getBestProvider with false may return a disabled provider, so providerEnabled here only
     * means a provider exists. Any exception, such as a missing service, leaves it false.
     */
    private void initProvider() {

        try {
            locationManager = (LocationManager) TrackingService.getService().getSystemService(Context.LOCATION_SERVICE);

            Criteria criteria = Device_Android.getInstance().getNormalCriteria();

            String providerName = locationManager.getBestProvider(criteria, false);
            this.locationProvider = locationManager.getProvider(providerName);
            this.providerEnabled = this.locationProvider != null;
        } catch (Exception ex){
            this.providerEnabled = false;
        }
    }

    /**
     * The new thread calls the synchronized resume, so it runs only after the caller releases this
     * object's lock.
     */
    private synchronized void resumeInThread() {
        new Thread(new Runnable() {
            public void run() {
                resume();
            }
        }).start();
    }

    private synchronized void pauseInThread() {
        new Thread(new Runnable() {
            public void run() {
                pause();
            }
        }).start();
    }

}
