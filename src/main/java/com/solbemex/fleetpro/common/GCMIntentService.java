/*
 * Handles incoming push messages only while the user is logged in. The Module extra is mapped to
 * one of three sync requests and to a main-menu index. A notification is then posted that opens
 * the main activity on that item. Notification IDs come from a static counter starting at 1000,
 * and clearNotification uses the counter to tell whether any notification has been posted. Each
 * callback stores the Context it receives in a field.
 */
package com.solbemex.fleetpro.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.request.JobRequest;
import com.solbemex.fleetpro.common.request.UserSyncRequest;
import com.solbemex.fleetpro.common.teamchat.talk.ChatRequest;
import com.solbemex.fleetpro.common.util.Util;
import com.google.android.gcm.GCMBaseIntentService;

/** 这个类其实是GCMBaseIntentService，我们通过GCMBroadcastReceiver来使用它
 */
public class GCMIntentService extends GCMBaseIntentService {

	public static final int BASE_SERVER_NOTIFICATION_ID = 1000;
	public static final int BASE_REMINDER_NOTIFICATION_ID = 2000;
	/**
	 * Static and per process: it resets to 1000 when the process restarts. Each notification takes
	 * the next value, so new notifications add to earlier ones instead of replacing them.
	 */
	public static int CURRENT_NOTIFICATION_ID = BASE_SERVER_NOTIFICATION_ID;
	public static String TAG = "common.GCMIntentService";
	static final String CHANNEL_ID = "server_push";
	private Context context;

	public GCMIntentService() {
		// The sender ID is read from MobileNowApp when the service is constructed, so it must be
		// assigned before then.
		super(MobileNowApp.GCM_SENDER_ID);
	}

	@Override
	protected void onError(Context context, String errorID) {
		this.context = context;
		Log.i(TAG, errorID);
	}

    /**
     * The order must match the PUSH_TYPE_ constants (0, 1, 2), because the array index found by
     * the search is switched on directly.
     */
    CharSequence[] PushTypes = {"CHAT", "TASK", "TEAM"};
    private final static int PUSH_TYPE_CHAT = 0;
    private final static int PUSH_TYPE_TASK = 1;
    private final static int PUSH_TYPE_TEAM = 2;
    @Override
	protected void onMessage(Context context, Intent intent) {
		this.context = context;
		Log.v(TAG, MobileNowApp.TAG_ERROR + "GCMIntentService: received a push.");
		// A push that arrives while the user is not logged in is dropped without a sync or a
		// notification.
		if(LoginManager.getInstance().isLogined()) {
			// Starts as empty strings. If reading the extras throws, both stay empty and the
			// fallbacks below apply.
			String push = "", type = "";
			try {
				push = intent.getExtras().getString("Message");
                type = intent.getExtras().getString("Module");
			} catch (Exception e) {
				e.printStackTrace();
				Log.v(TAG, MobileNowApp.TAG_ERROR + "GCMIntentService: " + e.toString());
			}
			if (push == null || push.length() <= 1) { //如果为空或者仅为一个符号字符
				push = Util.getString(R.string.new_message);
			}
            int indexFragment = BaseSlideMainActivity.MENU_ITEM_HOME;
            // A null, empty or one-character type takes the else branch: both the chat sync and
            // the task sync run, and the menu index stays HOME.
            if(type != null && type.length() > 1 ) {
                int typeIndex = 0;
                // Linear search with exact, case-sensitive matching, so "task" does not match
                // "TASK" and is treated as chat.
                for (; typeIndex < PushTypes.length; typeIndex++) {
                    if (PushTypes[typeIndex].equals(type)) {
                        break;
                    }
                }
                // Unknown types are handled as chat pushes
                if (typeIndex >= PushTypes.length) {
                    typeIndex = PUSH_TYPE_CHAT;
                }
                switch(typeIndex) {
                    case PUSH_TYPE_CHAT:
                        indexFragment = BaseSlideMainActivity.MENU_ITEM_TEAMCHAT;
                        handleChatUpdate();
                        break;
                    case PUSH_TYPE_TASK:
                        indexFragment = BaseSlideMainActivity.MENU_ITEM_TASK_LIST;
                        handleTaskUpdate();
                        break;
                    // TEAM opens the task list menu item, as TASK does, but it syncs users instead
                    // of jobs.
                    case PUSH_TYPE_TEAM:
                        indexFragment = BaseSlideMainActivity.MENU_ITEM_TASK_LIST;
                        handleTeamUpdate();
                        break;
                    default:
                        handleChatUpdate();
                        break;
                }
            } else {
                handleChatUpdate();
                handleTaskUpdate();
            }
			Log.v(TAG, MobileNowApp.TAG + "push message: " + push);
            Log.v(TAG, MobileNowApp.TAG + "push type:" + type);
			// Example: Module "TASK" sends MENU_ITEM_TASK_LIST, which is 2, as the extra.
			sendNotification(push, indexFragment);
		}

	}

    private void handleTeamUpdate() {
        UserSyncRequest.getInstance().sync();
    }

    private void handleTaskUpdate() {
        JobRequest.getInstance().sync();
    }

    private void handleChatUpdate() {
		ChatRequest.getInstance().sync();
	}

	@Override
	protected void onRegistered(Context context, String registrationID) {
		Log.v(TAG, "register id: " + registrationID);
		this.context = context;
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
	}

	@Override
	protected void onUnregistered(Context context, String registrationID) {
		Log.v(TAG, "unregister id: " + registrationID);
		this.context = context;
	}

	private void sendNotification(String msg, int indexOfFragment) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs on every notification for Android O and later; creating a channel whose ID already
		// exists adds no second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this, CHANNEL_ID);

        // The registered main activity; instanceClass is set by the Application subclass.
        Intent targetIntent = new Intent(this, BaseSlideMainActivity.instanceClass != null
                ? BaseSlideMainActivity.instanceClass : BaseSlideMainActivity.class);
        // NEW_TASK is needed because the activity is started from a service context. CLEAR_TOP
        // brings an existing instance forward instead of stacking a new one.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        targetIntent.putExtra(BaseSlideMainActivity.KEY_INTENT_FRAGMENT_INDEX, indexOfFragment);
        // Request code 0 and an Intent that differs only in its extras make every notification
        // share one PendingIntent. FLAG_UPDATE_CURRENT replaces its extras, so tapping any
        // notification opens the menu item of the most recent push.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification note = mBuilder
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.app_icon)
                .setTicker((CharSequence) msg)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(getText(R.string.app_name))
                .setContentText((CharSequence) msg).build();
        // Post-increment: the first notification uses ID 1000 and leaves the counter at 1001.
        notificationManager.notify(CURRENT_NOTIFICATION_ID++, note);
		Util.vibrate(500L);
	}

	/*
	 * Clears all notifications once any has been posted.
	 */
	public static void clearNotification(){
		// True only after this process has posted at least one notification. cancelAll then
		// removes every notification of the app, not only the ones posted here.
		if(CURRENT_NOTIFICATION_ID > BASE_SERVER_NOTIFICATION_ID){
			NotificationManager nm = (NotificationManager) MobileNowApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		}
	}
}
