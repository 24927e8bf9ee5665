package com.solbemex.fleetpro.common.tracking;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.gpsreader.GPSData;
import com.solbemex.fleetpro.common.gpsreader.GPSFilter;
import com.solbemex.fleetpro.common.gpsreader.GPSManager;
import com.solbemex.fleetpro.common.sdklayer.Device_Android;
import com.solbemex.fleetpro.common.util.TvMath;
import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location tracking: the service's recording loop, the fix filter and the mileage. */
public class TrackingTest extends AppTestBase {

    /** Degrees per step of the fed track: 9 DM5 units, about 10 m north. */
    static final double STEP = 0.00009;

    ShadowLocationManager gps;
    long lastFed;

    /** Hands the platform a GPS fix at that latitude, as the device's receiver would. */
    void feed(double lat) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(-97.74);
        fix.setTime(System.currentTimeMillis());
        fix.setSpeed(20);
        fix.setElapsedRealtimeNanos(System.nanoTime());
        gps.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        lastFed = System.currentTimeMillis();
    }

    /** The GPS reader listens while a recording cycle waits for its fix. */
    boolean listening() {
        ShadowLooper.idleMainLooper();
        return !gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty();
    }

    /** Fires the recording alarm the loop armed, once the loop has armed it. */
    static void fireRecordingAlarm(ShadowAlarmManager alarms) throws Exception {
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void serviceRecordsFilteredFixesAndMileageWhileLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf(app.getSystemService(LocationManager.class));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Device_Android.getInstance().setNormalGpsReadingInterval(1);
        TrackingManager tracking = TrackingManager.getInstance();
        int before = tracking.getRecords().size();

        // Walt's company has mileage on (its user properties come with the login); the main screen binds the service.
        MainActivity main = logIn("walt@acme.example", "secret2");
        waitFor(() -> TrackingService.getService() != null && TrackingService.getService().isBounded());
        // A fix a second, 10 m apart at 20 m/s: the filter passes a fix only once four earlier ones agree with it.
        int fed = 0;
        while (tracking.getRecords().size() == before && fed < 8) {
            waitFor(this::listening);
            feed(30.0 + fed++ * STEP);
            long next = lastFed + 1000;
            while (tracking.getRecords().size() == before && System.currentTimeMillis() < next) Thread.sleep(20);
        }
        assertEquals(5, fed);
        GPSData first = tracking.getRecords().lastElement();
        assertEquals((int) ((30.0 + 4 * STEP) * 100000), first.lat);
        assertEquals(30.0 + 4 * STEP, GPSManager.getInstance().getLast().getLatitude(), 1e-5);
        long mileage = tracking.getMileage();

        // The alarm wakes the next cycle; a fix 60 m on, 1.5 s later, is recorded with its distance.
        fireRecordingAlarm(alarms);
        waitFor(this::listening);
        while (System.currentTimeMillis() < lastFed + 1500) Thread.sleep(20);
        feed(30.0 + 10 * STEP);
        waitFor(() -> tracking.getRecords().size() == before + 2);
        GPSData second = tracking.getRecords().lastElement();
        assertEquals(TvMath.dist(first.lat, first.lon, second.lat, second.lon), tracking.getMileage() - mileage);
        assertTrue(tracking.getMileage() - mileage >= Mileage.SAME_POS_DELTA);

        // Logging out unbinds the service: it ends, the GPS goes off and nothing more is recorded.
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        waitFor(() -> !tracking.isRunning());
        assertFalse(listening());
        assertEquals(before + 2, tracking.getRecords().size());
    }

    static GPSData fix(long time, int lat) {
        GPSData d = new GPSData();
        d.isValid = true;
        d.localTime = time;
        d.timeTag = time / 10;
        d.lat = lat;
        d.lon = -9774000;
        d.isSpeedValid = false;
        return d;
    }

    @Test
    public void filterRejectsAJumpAfterAgreeingFixes() {
        GPSFilter filter = GPSFilter.getInstance();
        // An hour apart from any fix of another test, so the filter starts a new history.
        long t = System.currentTimeMillis() - 3600000;
        for (int i = 0; i < 4; i++) assertFalse(filter.check(fix(t + i * 1000, 3000000 + i * 9)));
        assertTrue(filter.check(fix(t + 4000, 3000036)));
        assertFalse(filter.check(fix(t + 5000, 3000036 + 900)));
        assertTrue(filter.check(fix(t + 6000, 3000054)));
    }

    @Test
    public void mileageCountsSmallMovesOnlyOnceTheyAddUpToFiftyMetres() {
        Mileage mileage = Mileage.getInstance();
        mileage.setMileageTracking(true);
        mileage.calculateMileage(fix(0, 1000000));
        mileage.getCalculatedMileage();
        mileage.calculateMileage(fix(0, 1000018));
        mileage.calculateMileage(fix(0, 1000036));
        assertEquals(0, mileage.getCalculatedMileage());
        mileage.calculateMileage(fix(0, 1000054));
        assertEquals(TvMath.dist(1000000, -9774000, 1000054, -9774000), mileage.getCalculatedMileage());
        mileage.setMileageTracking(false);
        mileage.calculateMileage(fix(0, 1002000));
        assertEquals(0, mileage.getCalculatedMileage());
    }
}
