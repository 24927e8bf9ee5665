package com.solbemex.fleetpro.common.tracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.map.MapSyncManager;
import com.solbemex.fleetpro.common.settings.Perference;

/**
 * Bound service that hosts location tracking. MobileNowApp binds it with BIND_AUTO_CREATE; while
 * it exists, TrackingManager runs the recording loop, and the device layer (Device_Android) uses
 * the service for its alarms and wake locks. getService() stays set after onDestroy, so a new
 * bind is decided by isCreated() and isBounded().
 */
public class TrackingService extends Service {

	private static final String TAG = "TrackingService";

	/** Wake-lock tags; a lock left held is dropped by the system after WAKE_LOCK_TIMEOUT. */
	private static final String RECORDING_WAKE_LOCK = "fleetpro:tracking_recording";
	private static final String SENDING_WAKE_LOCK = "fleetpro:tracking_sending";
	private static final long WAKE_LOCK_TIMEOUT = 10 * 60 * 1000;

	private static final int REQUEST_RECORDING_ALARM = 1;

	private static TrackingService service;
	private static PowerManager.WakeLock recordingWakeLock;
	private static PowerManager.WakeLock sendingWakeLock;

	private boolean created;
	private boolean bounded;
	private final IBinder binder = new TrackingBinder();
	private Handler handler;
	private AlarmManager.OnAlarmListener sendingAlarm;

	/** Lets a bound client reach the running service. */
	public class TrackingBinder extends Binder {
		public TrackingService getService() {
			return TrackingService.this;
		}
	}

	/**
	 * The running service, or null before the first onCreate. Used as the Context for the
	 * location readers.
	 */
	public static TrackingService getService() {
		return service;
	}

	public boolean isCreated() {
		return created;
	}

	public boolean isBounded() {
		return bounded;
	}

	public void setBounded(boolean bounded) {
		this.bounded = bounded;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		service = this;
		created = true;
		handler = new Handler(Looper.getMainLooper());
		Log.v(TAG, MobileNowApp.TAG_LOG + "tracking service created");
		TrackingManager.getInstance().start();
		// Position sharing sends the fixes recorded here to the team while it is enabled.
		if (Perference.getInstance().isEnablePosition()) MapSyncManager.getInstance().startSync();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		bounded = false;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, MobileNowApp.TAG_LOG + "tracking service destroyed");
		TrackingManager.getInstance().stop();
		MapSyncManager.getInstance().stopSync();
		cancelAlarms();
		releaseRecordingWakeLock();
		releaseSendingWakeLock();
		created = false;
		bounded = false;
		super.onDestroy();
	}

	/**
	 * Wakes the recording loop after delay milliseconds through RecordingAlarmReceiver, also
	 * when the device sleeps. A new call replaces the pending alarm.
	 */
	public void registerRecordingAlarm(long delay) {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (am == null) return;
		long triggerAt = SystemClock.elapsedRealtime() + Math.max(0, delay);
		PendingIntent pi = getRecordingIntent();
		if (Build.VERSION.SDK_INT >= 23) {
			am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi);
		} else {
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi);
		}
	}

	/**
	 * Wakes the sending side of TrackingManager after delay milliseconds. A new call replaces the
	 * pending alarm.
	 */
	public void registerSendingAlarm(long delay) {
		if (Build.VERSION.SDK_INT < 24) {
			// No alarm listener before API 24: a plain delayed post, which does not wake the device.
			handler.removeCallbacks(sendingWakeUp);
			handler.postDelayed(sendingWakeUp, Math.max(0, delay));
			return;
		}
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (am == null) return;
		if (sendingAlarm != null) am.cancel(sendingAlarm);
		sendingAlarm = new AlarmManager.OnAlarmListener() {
			@Override
			public void onAlarm() {
				sendingAlarm = null;
				sendingWakeUp.run();
			}
		};
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + Math.max(0, delay),
				TAG, sendingAlarm, handler);
	}

	private final Runnable sendingWakeUp = new Runnable() {
		@Override
		public void run() {
			TrackingManager.getInstance().notifySending();
		}
	};

	private void cancelAlarms() {
		if (handler != null) handler.removeCallbacks(sendingWakeUp);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (am == null) return;
		am.cancel(getRecordingIntent());
		if (sendingAlarm != null && Build.VERSION.SDK_INT >= 24) {
			am.cancel(sendingAlarm);
			sendingAlarm = null;
		}
	}

	private PendingIntent getRecordingIntent() {
		Intent intent = new Intent(this, RecordingAlarmReceiver.class);
		return PendingIntent.getBroadcast(this, REQUEST_RECORDING_ALARM, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Keeps the CPU awake while a recording cycle runs. */
	public static void acquireRecordingWakeLock() {
		synchronized (TrackingService.class) {
			if (recordingWakeLock == null) recordingWakeLock = newWakeLock(RECORDING_WAKE_LOCK);
			if (recordingWakeLock != null) recordingWakeLock.acquire(WAKE_LOCK_TIMEOUT);
		}
	}

	public static void releaseRecordingWakeLock() {
		synchronized (TrackingService.class) {
			if (recordingWakeLock != null && recordingWakeLock.isHeld()) recordingWakeLock.release();
		}
	}

	/** Keeps the CPU awake while a sending cycle runs. */
	public static void acquireSendingWakeLock() {
		synchronized (TrackingService.class) {
			if (sendingWakeLock == null) sendingWakeLock = newWakeLock(SENDING_WAKE_LOCK);
			if (sendingWakeLock != null) sendingWakeLock.acquire(WAKE_LOCK_TIMEOUT);
		}
	}

	public static void releaseSendingWakeLock() {
		synchronized (TrackingService.class) {
			if (sendingWakeLock != null && sendingWakeLock.isHeld()) sendingWakeLock.release();
		}
	}

	/**
	 * A partial, non-counted lock: one release undoes any number of acquires. The service is the
	 * Context when it exists, else the application.
	 */
	private static PowerManager.WakeLock newWakeLock(String tag) {
		Context context = service != null ? service : MobileNowApp.getInstance();
		if (context == null) return null;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm == null) return null;
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
		lock.setReferenceCounted(false);
		return lock;
	}
}
