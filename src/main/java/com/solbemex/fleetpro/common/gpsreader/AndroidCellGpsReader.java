/*
 * Gets a single coarse position fix on demand and returns it as a GPSData, or null. getCellsiteFix
 * picks the best enabled provider for the cellsite criteria and stores the LocationManager and
 * provider name in fields. It then calls getCellLocation, which reads those fields, registers this
 * object as a listener on the main looper and blocks on cellMutex. The wait ends when
 * onLocationChanged stores a location and wakes it, or after the timeout. hasField is a separate
 * reflection check that shares no state with the rest.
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

/**
 * Cell Site GPS Reader for Android devices
 */
public class AndroidCellGpsReader implements LocationListener {
    private Location    updatedLocation = null;
    private Object      cellMutex = new Object();
    private static int  CELLSITE_INTERVAL_MILLIS = 1000;
    private LocationManager locationManager = null;
    private String      providerName = null;
    private static String TAG = "AndroidCellGpsReader";

    /**
     * Returns null when there is no service context, no enabled provider, no fix within 10
     * seconds, or any exception.
     */
    public GPSData getCellsiteFix() {
        GPSData gpsData = null;
        Log.v("getCellsiteFix is called", TAG);
        try {

            Context context = TrackingService.getService();
            if (context != null) {
                Device_Android adroid = Device_Android.getInstance();

                Criteria criteria = adroid.getCellsiteCriteria();
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Passing true restricts the choice to enabled providers.
                providerName = locationManager.getBestProvider(criteria, true);
                if (locationManager != null) {

                    LocationProvider locationProvider = locationManager.getProvider(providerName);

                    if (locationProvider != null && locationManager.isProviderEnabled(providerName)) {
                        Log.v("waiting for cell site", TAG);

                        // The listener runs on the main looper, so a call from the main thread
                        // would hold back the callback until the 10-second timeout expires.
                        Location location = getCellLocation(10000);
                        if (location != null) {
                            // Coordinates are degrees times 100000, truncated; for example
                            // 45.123456 becomes 4512345.
                            gpsData = new GPSData(System.currentTimeMillis(),
                                    (int) (location.getLatitude() * 100000),
                                    (int) (location.getLongitude() * 100000),
                                    0,
                                    0,
                                    -1,
                                    -1);
                            // Milliseconds divided by 10 gives hundredths of a second, so 1234567
                            // ms becomes 123456.
                            gpsData.timeTag = gpsData.localTime / 10;
                            gpsData.type = 8;
                        }

                        Log.v("get new cellsiteFix:" + gpsData, TAG);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return gpsData;
    }
    /**
     * Needs locationManager and providerName to be set by getCellsiteFix first. Without them it
     * skips the request and returns null.
     */
    protected Location getCellLocation(long timeout) {
        // Clears the previous result so a stale fix from an earlier call is not returned.
        updatedLocation = null;

        try {

            if (locationManager != null) {
                locationManager.requestLocationUpdates(providerName, CELLSITE_INTERVAL_MILLIS, 0, this, Looper.getMainLooper());
                Log.v("cell updates requested", TAG);

                try {
                    synchronized (cellMutex) {
                        // The wait ends on notifyAll, on the timeout, or on a spurious wakeup. The
                        // result is whatever updatedLocation holds at that moment.
                        cellMutex.wait(timeout);
                    }
                } finally {
                    // In finally, so the listener is unregistered even if the wait is interrupted.
                    locationManager.removeUpdates(this);
                }
                Log.v("cell updates removed", TAG);
            }
        } catch (Exception e) {
            Log.e("get cell Location exception", TAG);
            return null;
        }
        return updatedLocation;
    }

    /**
     * True only when the class loads and has a public field of that name, inherited ones included.
     * Any failure yields false.
     */
    public boolean hasField(String clsName, String field) {
        boolean classFound = false;
        try {
            @SuppressWarnings("rawtypes")
            Class cls = Class.forName(clsName);
            cls.getField(field);
            classFound = true;
        } catch (Exception e) {

        }

        return classFound;
    }

    public void onLocationChanged(Location location) {
        Log.v("cell location updated:" + location.getLatitude() + "," + location.getLongitude(), TAG);
        // Stored before notifying so the woken waiter finds it.
        updatedLocation = location;
        synchronized (cellMutex) {
            cellMutex.notifyAll();
        }
    }

    public void onProviderDisabled(String provider) {}

    public void onProviderEnabled(String provider) {}

    public void onStatusChanged(String provider, int status, Bundle extras) {}
}
