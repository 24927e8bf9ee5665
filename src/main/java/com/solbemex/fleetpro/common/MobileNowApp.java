/*
 * Abstract Application base for the app. onCreate first stores the instance for the static
 * getInstance, then sets up device access, the proxy, app directories, push setup, the POI
 * provider factory, the analytics logger and the upgrade check. Other methods track the top
 * activity and a running flag, bind and unbind the tracking service, and clear cached data across
 * the managers. Subclasses must supply custom fonts and the team chat logout.
 */
package com.solbemex.fleetpro.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.IBinder;
import android.util.Log;

import com.solbemex.fleetpro.common.account.MobileNowAccountManager;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.gpsreader.GPSManager;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fleetpro.common.request.UserSyncRequest;
import com.solbemex.fleetpro.common.sdklayer.DeviceAbstraction;
import com.solbemex.fleetpro.common.sdklayer.Device_Android;
import com.solbemex.fleetpro.common.tasks.model.TaskManager;
import com.solbemex.fleetpro.common.teamchat.contact.GroupManager;
import com.solbemex.fleetpro.common.teamchat.contact.Member;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.teamchat.talk.MsgManager;
import com.solbemex.fleetpro.common.tracking.TrackingService;
import com.solbemex.fleetpro.common.type.ITVActivity;
import com.solbemex.fleetpro.common.upgrade.UpgradeManager;
import com.solbemex.fleetpro.common.util.Util;
import com.google.android.gcm.b;

public abstract class MobileNowApp extends Application {

	public static String TAG = "com.solbemex.fleetpro.common.MyApplication ";
	public static String TAG_LOG = "MobileNowApp_LOG ";
	public static String TAG_ERROR = "MobileNowApp_EORROR ";
	public static String TAG_SERVER_LOG = "MobileNowApp_LOG_SERVER ";
	/**
	 * Not final: the value assigned before onCreate runs setNotificationIntent is the one passed
	 * to b.a, and GCMIntentService reads it when it is constructed.
	 */
	public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String VERSION = "FUELMAN_PRO";
	public static final String APP_FUELMAN = "APP_FUELMAN";
	public static final String APP_UNMC = "APP_UNMC";
	public static final boolean LEVEL_RELEASE = true;
	static String userID;
	/**
	 * Null until onCreate runs, so getInstance returns null before then.
	 */
	static MobileNowApp applaction;

	/**
	 * Both fonts stay null until something assigns them, so readers must handle null.
	 */
	public static class CustomFont {
		public static Typeface FONT = null;
		public static Typeface FONT_BOLD = null;
	}

	protected abstract void initCustomFont();

	public static MobileNowApp getInstance() {
		return applaction;
	}

	@Override
	public void onCreate() {
		// Set first because later steps, such as FlurryLog.init, call getInstance.
		applaction = this;

		DeviceAbstraction.setInstance(Device_Android.getInstance());

		Proxyer.getInstance().init();

		createAppDir();
		setNotificationIntent();
		ProviderFactory.initialize(this);
		// Reads AppProfile here, so a custom profile must be installed through setInstance before
		// this point.
		FlurryLog.init(MobileNowApp.getInstance(), AppProfile.getInstance().getFlurryID());
		// 检查新版本
		UpgradeManager.getInstance().startCheck();
	}

	public void createAppDir() {
		Util.createDir(Util.getAppPath());// create app dir.
		Util.createDir(Member.PATH);
	}

	ITVActivity currentActivity;

	public void setTopActivity(ITVActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	private void setNotificationIntent() {
		// Register App on server-side
		b.a(this);
		b.b(this);

		String regId = b.f(this);
		// Only when b.f returns an empty string is b.a called with the sender ID; otherwise the
		// returned string is only logged.
		if (regId.equals("")) {
			b.a(this, new String[]{GCM_SENDER_ID});
		} else {
			Log.v(TAG, "Already registered :" + regId);
		}
	}
	
	public String getRegisterID() {
		return b.f(this);
	}

	public boolean isRegister2GCM() {
		return !b.f(this).equals("");
	}
	/**
	 * Computed on the first call and cached in a static field, so later calls return the same
	 * value.
	 */
	public static String getDeviceID() {
		if (userID == null) {
			userID = Util.getAndroidId();
		}
		return userID;
	}

	/**
	 * Returns null when no activity has been registered through setTopActivity.
	 */
	public Activity getTopActivity() {
		return currentActivity != null ? currentActivity.getActivity() : null;
	}

	public boolean isTopActivityVisiable() {
		return currentActivity != null && currentActivity.isVisiable();
	}

	boolean isAppRunning = false;

	public boolean isRunning() {
		return isAppRunning;
	}

	public void startApp() {
		isAppRunning = true;
		// The team's users (members, map, job assignees); later changes come with TEAM pushes.
		UserSyncRequest.getInstance().sync();
	}

	/**
	 * Clears the running flag before logging out.
	 */
	public void stopApp() {
		isAppRunning = false;

		MobileNowAccountManager.getInstance().logout();
	}
	
	public void shutdown() {
		stopTrackingService();
		GPSManager.getInstance().stop();
	}
	
	/**
	 * Clears messages, members, groups, tasks, the user data cache folder and DataManager. It does
	 * not change the running flag, push state or tracking.
	 */
	public void clearAllData() {
		MsgManager.getInstance().clearAll();
		MemberManager.getInstance().clearAll();
		GroupManager.getInstance().clearAll();
		TaskManager.getInstance().clearAll();
		UserDataManager.getInstance().resetCacheFolder();
		DataManager.getInstance().removeAll();
	}

	public void cancel() {
		b.c(this);
	}

	ServiceConnection conn;

	public void startTrackingService() {
		// && binds tighter than ||, so a bind happens when there is no service instance, or when
		// the instance is neither created nor bound. Example: a created but unbound service is not
		// bound again.
		if (TrackingService.getService() == null || !TrackingService.getService().isCreated() && !TrackingService.getService().isBounded()) {
			Intent intent = new Intent(MobileNowApp.this, TrackingService.class);
			// Replaced on each bind, so stopTrackingService always unbinds the most recent
			// connection.
			conn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					// Both callbacks call getService() without a null check, so they rely on the
					// service instance existing by the time the platform calls them.
					TrackingService.getService().setBounded(false);
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
					TrackingService.getService().setBounded(true);
				}
			};
			bindService(intent, conn, BIND_AUTO_CREATE);
		}
	}

	public void stopTrackingService() {
		TrackingService service = TrackingService.getService();
		// Unbinds only when the service exists, is created, is marked bound and a connection was
		// made here.
		if (service != null && service.isCreated()) {
			if (service.isBounded() && conn != null) {
				unbindService(conn);
			}
		}
	}

	/**
	 * Empty hook that subclasses can override to react to an expired session.
	 */
	public void sessionExpired(final Activity activity) {
	}

	public void jump2MainActivity(Activity activity) {
		// CLEAR_TOP plus the HOME index returns the user to the home item of the registered main
		// activity.
		Intent targetIntent = new Intent(activity, BaseSlideMainActivity.instanceClass);
		targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        targetIntent.putExtra(BaseSlideMainActivity.KEY_INTENT_FRAGMENT_INDEX, BaseSlideMainActivity.MENU_ITEM_HOME);
        activity.startActivity(targetIntent);
	}

	public abstract void teamChatLogout(Activity activity);
}
