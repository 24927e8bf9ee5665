package com.solbemex.fleetpro.common.tasks.reminder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.settings.SettingsManager;
import com.solbemex.fleetpro.common.tasks.model.Task;
import com.solbemex.fleetpro.common.tasks.model.TaskManager;
import com.solbemex.fleetpro.common.util.TimeUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.util.List;
import java.util.Vector;

/**
 * Singleton that keeps at most one reminder per task id. The set is saved through DataManager
 * under KEY_REMINDERS_DATA, so it is reloaded when the process restarts.
 */
public class ReminderManager {

	public static final String ACTION_REMINDERS_TASK_ID = "ACTION_REMINDERS_TASK_ID";
	public static final String KEY_REMINDERS_TASK_ID = "KEY_REMINDERS_TASK_ID";
	public static final String KEY_REMINDERS_DATA = "KEY_REMINDERS_DATA";

	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
	 */
	public static final long DEFUALT_REMIND_INTERVAL = 30 * 60 * 1000;

	/**
	 * Created eagerly when the class loads, so the constructor reads the saved reminders at that
	 * point.
	 */
	private static ReminderManager instance = new ReminderManager();

	Vector<Reminder> mReminders;

	private ReminderManager() {
		// Unchecked cast. The value under this key must be the Vector<Reminder> that addReminder
		// stores.
		mReminders = (Vector<Reminder>) DataManager.getInstance().get(KEY_REMINDERS_DATA);
		if (mReminders == null) {
			mReminders = new Vector<Reminder>();
		}
	}

	public static ReminderManager getInstance() {
		return instance;
	}

	// Boot receiver will call this method so that needn't to restore data from Disk.
	public void initTaskReminder(List<Task> taskList) {
		// taskList must not be null. Each task passes the same filters as a single addReminder
		// call.
		for (Task task : taskList) {
			addReminder(task);
		}
	}

	// When the phone reboot, pacchaging will remove the alarm in the system.
	// So that need to relaunch the reminders when receive ACTION_BOOT_COMPLETED.
	public void enableBootReceiver(boolean boolEnable) {
		Context context = MobileNowApp.getInstance();
		// The boot receiver gets the boot broadcast only while it is enabled. DONT_KILL_APP keeps
		// the running process alive during the change.
		int typeFlag = boolEnable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		ComponentName receiver = new ComponentName(context, BootCompletedReceiver.class);
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(receiver, typeFlag,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Filters are applied in order: tasks marked no-remind, then tasks not assigned to this user,
	 * are skipped. An explicit local reminder time wins over the schedule-based default. Example:
	 * with a start time of 9:00 and the default alert on, the reminder is set for 9:30.
	 */
	public void addReminder(Task task) {
		
		// if no remind====true , not remind
		if(task.isNoRemind()){
			return;
		}
		
		// if the task is not for me, not remind
		if (! TaskManager.getInstance().isTaskForMe(task)) {
			return;
		}
		
		// if has alert(local time), remind when time is up
		if (task.hasLocalReminderTime()) {
			long reminderTime = task.getLocalReminderTime();
			
			Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG + "reminderTime:" + reminderTime);
			Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG + "System.currentTimeMillis:" + System.currentTimeMillis());
			
			// Past times are dropped. A time exactly equal to now is still scheduled.
			if (reminderTime >= System.currentTimeMillis()) {
				addReminder(new Reminder(reminderTime, task.getId()));
			}

		} else if (task.hasScheduleStartTime()
				&& SettingsManager.getInstance().isDefualtAlertOn()) {
			// if no alert(local time), and remind is on, remind after
			// (schedule time + remind interval)
			
			long reminderTime = task.getScheduledStartTime() + DEFUALT_REMIND_INTERVAL;
			if (reminderTime >= System.currentTimeMillis()) {
				addReminder(new Reminder(reminderTime, task.getId()));
			}
		}
	}

	/**
	 * If the task already has the same time, this returns without saving or re-arming. If the time
	 * differs, the entry is updated in place and the alarm is launched again.
	 */
	private void addReminder(Reminder reminder) {
		Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG + "add reminder, task id:" + reminder.mTaskID + " remind time:" + TimeUtil.getDateFormat(reminder.mRemindTime));
		// if the task is already in list, ignore it.
		// if the task's reminder time changed, update it.
		boolean isExistInReminder = false;
		for (Reminder element : mReminders) {
			if (element.mTaskID == reminder.mTaskID) {
				if(element.mRemindTime == reminder.mRemindTime){
					return;
				}
				element.mRemindTime = reminder.mRemindTime;
				isExistInReminder = true;
				break;
			}
		}

		if (!isExistInReminder) {
			mReminders.add(reminder);
		}
		
		// save reminder list modification into Disk
		DataManager.getInstance().put(KEY_REMINDERS_DATA, mReminders);

		// launch alarm for task reminder
		MobileNowApp ctx = MobileNowApp.getInstance();
		Intent intent = new Intent(ctx, ReminderReceiver.class);

		// The action carries the task id so each task gets its own alarm, and removeReminder can
		// build a matching intent to cancel it. Intents that differ only in extras would count as
		// the same.
		intent.setAction(ACTION_REMINDERS_TASK_ID + reminder.mTaskID);

		intent.putExtra(KEY_REMINDERS_TASK_ID, reminder.mTaskID);
		Util.launchAlarm(intent, reminder.mRemindTime);
	}
	
	public void removeReminder(Task task){
		// remove reminder from list, and save to Disk
		for (Reminder element : mReminders) {
			if (element.mTaskID == task.getId()) {
				// The break right after remove stops the loop from iterating the Vector after it
				// has been modified.
				mReminders.remove(element);
				break;
			}
		}
		
		DataManager.getInstance().put(KEY_REMINDERS_DATA, mReminders);
		
		//cancel alarm
		MobileNowApp ctx = MobileNowApp.getInstance();
		Intent intent = new Intent(ctx, ReminderReceiver.class);
		intent.setAction(ACTION_REMINDERS_TASK_ID + task.getId());
		Util.cancelAlarm(intent);
	}

	public void removeAll() {
		// Does nothing when there are no reminders.
		if(mReminders != null && mReminders.size() != 0){
			MobileNowApp ctx = MobileNowApp.getInstance();
			// Each alarm is cancelled through an intent with its own action, as it was armed.
			for (Reminder element : mReminders) {
				Intent intent = new Intent(ctx, ReminderReceiver.class);
				intent.setAction(ACTION_REMINDERS_TASK_ID + element.mTaskID);
				Util.cancelAlarm(intent);
			}
			mReminders.clear();
			DataManager.getInstance().put(KEY_REMINDERS_DATA, mReminders);
		}
	}
	
}
