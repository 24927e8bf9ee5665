/*
 * Turns a task-reminder alarm broadcast into a status-bar notification. onReceive reads the task
 * id from the intent extra, and reminderNotify looks the task up. A missing task or one marked
 * no-remind is dropped; otherwise a notification that opens the main activity is posted. Each
 * notification takes a new id from a static counter shared within the process, so earlier
 * reminders stay visible.
 */
package com.solbemex.fleetpro.common.tasks.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solbemex.fleetpro.common.BaseSlideMainActivity;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.tasks.model.Task;
import com.solbemex.fleetpro.common.tasks.model.TaskManager;
import com.solbemex.fleetpro.common.util.Util;

public class ReminderReceiver extends BroadcastReceiver {

	/**
	 * Incremented after each notify, so ids run 2000, 2001, 2002 and so on. The counter starts
	 * again at 2000 when the process restarts.
	 */
	public static int CURRENT_NOTIFICATION_ID = 2000;

	/**
	 * Channel id used on Android 8.0 and later. Calling createNotificationChannel again with the
	 * same id keeps a single channel.
	 */
	static final String CHANNEL_ID = "task_reminders";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG + "ReminderReceiver receive a Alarm.");

		if (intent == null) {
			return;
		}
		// -1 is the fallback when the extra is absent, so a broadcast without a task id posts
		// nothing.
		long taskID = intent.getLongExtra(ReminderManager.KEY_REMINDERS_TASK_ID,
				-1);
		if (taskID != -1) {
			reminderNotify(context, taskID);
		}

	}

	private void reminderNotify(Context context, long taskID) {
		Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG + "send reminder notification.");
		Task task = TaskManager.getInstance().getTask(taskID);
		
		if(task == null){
			Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG + "reminderNotify didn't find the task, id="+taskID);
			return;
		}
		// A task that was started, completed or cancelled since the alarm was set is not reminded.
		if(task.isNoRemind()){
			return;
		}
		
		String msg = task.getName() + " " + context.getString(R.string.task_not_start);

		NotificationManager mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26. On older systems the builder ignores the
		// channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNM.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.task_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID);

		// instanceClass is not set in a process the alarm has just started.
		Intent in = new Intent(context, BaseSlideMainActivity.instanceClass != null
				? BaseSlideMainActivity.instanceClass : BaseSlideMainActivity.class);

		// (NEW_TASK | CLEAR_TOP)
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		in.putExtra("KEY_INTENT_FRAGMENT_INDEX", 2);

		// Request code 0 with FLAG_UPDATE_CURRENT makes all reminders share one PendingIntent,
		// whose extras are replaced each time.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, in,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Auto-cancel dismisses the notification once the user taps it.
		b.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.app_icon).setTicker(msg).setWhen(0L)
				.setAutoCancel(true).setContentTitle(context.getText(R.string.app_name))
				.setContentText(msg);
		Notification n = b.build();

		// Send the notification.
		mNM.notify(CURRENT_NOTIFICATION_ID++, n);

		Util.vibrate(500);
	}
}
