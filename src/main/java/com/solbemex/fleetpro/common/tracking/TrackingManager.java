package com.solbemex.fleetpro.common.tracking;

import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.gpsreader.GPSData;
import com.solbemex.fleetpro.common.gpsreader.GPSManager;
import com.solbemex.fleetpro.common.gpsreader.GPSReader;
import com.solbemex.fleetpro.common.gpsreader.GPSSource;
import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.property.UserPropertiesManager;
import com.solbemex.fleetpro.common.sdklayer.DeviceAbstraction;

import java.util.Vector;

/**
 * Single shared recording loop of the tracking service. Each cycle takes the recording wake lock,
 * turns the GPS reader on, waits for a fix that passed GPSFilter, records it (and its mileage when
 * the user properties enable mileage), turns the reader off again, and then sleeps until the
 * recording alarm (RecordingAlarmReceiver -> notifyRecording) or the interval ends. The alarm and
 * the wake lock go through the device layer (DeviceAbstraction.prePauseRecording /
 * preResumeRecording). Nothing is recorded while the user is logged out or tracking is disabled.
 */
public class TrackingManager implements Runnable {

	private static final String TAG = "TrackingManager";

	/** The recording interval of the user properties counts minutes (default 1). */
	static final long INTERVAL_UNIT = 60 * 1000;
	/** Used when the device layer gives no GPS warm-up time. */
	static final long DEFAULT_FIX_TIMEOUT = 60 * 1000;
	/** Recorded fixes kept in memory, oldest dropped first. */
	public static final int MAX_RECORDS = 100;

	private static TrackingManager instance = new TrackingManager();

	public static TrackingManager getInstance() {
		return instance;
	}

	private volatile Thread thread;
	private volatile boolean isRunning = false;
	private GPSSource reader;

	private final Object wakeMutex = new Object();
	private boolean woken = false;

	private final Vector<GPSData> records = new Vector<GPSData>();
	private long mileage = 0;

	private TrackingManager() {
	}

	/** Starts the loop thread; a second call while it runs does nothing. */
	public synchronized void start() {
		if (isRunning) return;
		isRunning = true;
		thread = new Thread(this, TAG);
		// A background loop: it must not keep the process alive on its own.
		thread.setDaemon(true);
		thread.start();
	}

	/** Ends the loop and turns the GPS reader off. */
	public synchronized void stop() {
		if (!isRunning) return;
		isRunning = false;
		wakeUp();
		if (thread != null) {
			// Breaks a wait for a fix (validGPSDataUpdated returns on interrupt).
			thread.interrupt();
			thread = null;
		}
		Mileage.getInstance().setMileageTracking(false);
		if (reader != null) {
			try {
				reader.stop();
			} catch (Exception e) {
				Log.e(TAG, "stop reader: " + e);
			}
		}
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Called by RecordingAlarmReceiver. The receiver keeps the device awake only during
	 * onReceive, so the recording wake lock is taken here, before the loop wakes.
	 */
	public void notifyRecording() {
		DeviceAbstraction dev = DeviceAbstraction.getInstance();
		if (dev != null && TrackingService.getService() != null) dev.preResumeRecording();
		wakeUp();
	}

	/**
	 * Called when the sending alarm fires. Tracking keeps its fixes on the device (there is no
	 * upload for them in the server protocol), so this only starts the next cycle at once.
	 */
	public void notifySending() {
		wakeUp();
	}

	/** The recorded fixes, oldest first (copies). */
	public Vector<GPSData> getRecords() {
		synchronized (records) {
			return new Vector<GPSData>(records);
		}
	}

	/** Metres added up by Mileage since tracking started. */
	public long getMileage() {
		return mileage;
	}

	private void wakeUp() {
		synchronized (wakeMutex) {
			woken = true;
			wakeMutex.notifyAll();
		}
	}

	@Override
	public void run() {
		Log.v(TAG, MobileNowApp.TAG_LOG + "recording loop started");
		// A thread left over from an earlier stop() ends here once a new one has been started.
		final Thread me = Thread.currentThread();
		while (isRunning && thread == me) {
			synchronized (wakeMutex) {
				woken = false;
			}
			DeviceAbstraction dev = DeviceAbstraction.getInstance();
			UserPropertiesManager props = UserPropertiesManager.getInstance();
			long delay = Math.max(1, props.getRecordingInterval()) * INTERVAL_UNIT;
			try {
				if (dev != null && TrackingService.getService() != null) dev.preResumeRecording();
				if (LoginManager.getInstance().isLogined() && !props.isDisableTracking()) {
					Mileage.getInstance().setMileageTracking(props.isEnableMileage());
					GPSSource gps = getReader();
					long timeout = DEFAULT_FIX_TIMEOUT;
					if (dev != null && dev.getGpsWarmupInverval() > 0) timeout = dev.getGpsWarmupInverval() * 1000L;
					GPSData fix = waitForFix(gps, timeout);
					if (fix != null) record(fix);
					if (isRunning) gps.pause();
				} else if (reader != null) {
					reader.pause();
				}
			} catch (Exception e) {
				Log.e(TAG, "recording cycle: " + e);
			}
			if (!isRunning) break;
			// Arms the alarm for the next cycle and lets the device sleep.
			if (dev != null && TrackingService.getService() != null) dev.prePauseRecording(delay);
			waitForWakeUp(delay);
		}
		Log.v(TAG, MobileNowApp.TAG_LOG + "recording loop ended");
	}

	/**
	 * Starts the reader on first use, and on later cycles turns it on again after the pause of
	 * the previous cycle.
	 */
	private GPSSource getReader() throws Exception {
		if (reader == null) reader = GPSReader.getInstance();
		// start() finds the location provider again and starts the reading thread only once.
		reader.start();
		reader.resume();
		if (reader.getGPSMode() == GPSSource.GPS_MODE_OFF) reader.startTNT();
		return reader;
	}

	/**
	 * Waits up to timeout ms for a fix that GPSFilter accepted, and returns the newest one (or
	 * null).
	 */
	private GPSData waitForFix(GPSSource gps, long timeout) {
		long deadline = System.currentTimeMillis() + timeout;
		long remaining = timeout;
		while (isRunning && remaining > 0) {
			if (gps.validGPSDataUpdated(remaining)) {
				Vector fixes = gps.getFixes(1);
				if (fixes != null && fixes.size() > 0) {
					return ((GPSData) fixes.elementAt(0)).clone();
				}
			}
			if (Thread.currentThread().isInterrupted()) break;
			remaining = deadline - System.currentTimeMillis();
		}
		return null;
	}

	private void record(GPSData fix) {
		synchronized (records) {
			records.addElement(fix);
			while (records.size() > MAX_RECORDS) records.removeElementAt(0);
		}
		// Does nothing unless mileage tracking was switched on for this cycle.
		Mileage m = Mileage.getInstance();
		m.calculateMileage(fix);
		mileage += m.getCalculatedMileage();

		// The app's last-fix service hands positions to task requests and location sharing.
		Location loc = toLocation(fix);
		Location last = GPSManager.getInstance().getLast();
		if (last == null || last.getTime() <= loc.getTime()) GPSManager.getInstance().setLastGps(loc);
		Log.v(TAG, MobileNowApp.TAG_LOG + "recorded " + fix.lat + "," + fix.lon + " mileage:" + mileage);
	}

	/** GPSData holds DM5 degrees, DM6 speed and DM5 error size; Location wants plain units. */
	static Location toLocation(GPSData fix) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(fix.lat / (double) GPSData.DEGREES_TO_DM5);
		loc.setLongitude(fix.lon / (double) GPSData.DEGREES_TO_DM5);
		loc.setTime(fix.localTime);
		if (fix.isSpeedValid) loc.setSpeed((float) (fix.speed / GPSData.METERS_TO_DM6));
		loc.setBearing(fix.heading);
		if (fix.isErrValid) loc.setAccuracy((float) (fix.errSize / GPSData.METERS_TO_DM5));
		if (fix.altitude != -1) loc.setAltitude(fix.altitude);
		return loc;
	}

	/** Sleeps until notifyRecording/notifySending, stop, or delay ms. */
	private void waitForWakeUp(long delay) {
		long end = System.currentTimeMillis() + delay;
		synchronized (wakeMutex) {
			try {
				while (isRunning && !woken) {
					long remaining = end - System.currentTimeMillis();
					if (remaining <= 0) break;
					wakeMutex.wait(remaining);
				}
			} catch (InterruptedException e) {
				// stop() interrupts; the loop condition ends the loop.
			}
			woken = false;
		}
	}
}
