package com.solbemex.fleetpro.common.tasks.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.tasks.model.TaskList;
import com.solbemex.fleetpro.common.tasks.model.TaskManager;

/*
 * When the phone reboot, pacchaging will remove the alarm in the system. So that we need to 
 * relaunch the reminders when receive ACTION_BOOT_COMPLETED. 
 * */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only the boot broadcast re-arms reminders. Any other action is ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG + "start task alarm after phone turn on.");
			LoginManager loginManager = LoginManager.getInstance();
			// Reminders are re-armed only for a logged-in user.
			if (loginManager.isLogined()) {
				startTaskAlarm();
			}else{
				Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG + "un-login, cancel launch task alarm.");
			}
		}
	}

	/**
	 * Re-adds a reminder for each cached desk job. It does nothing when there is no job list.
	 */
	private void startTaskAlarm() {

		TaskList myDeskJobs = TaskManager.getInstance().getMyDeskJobs();

		if (myDeskJobs != null && myDeskJobs.getList() != null) {
			// The saved reminders outlive the reboot but their alarms do not; addReminder skips a
			// reminder whose time is unchanged, so they are dropped first to be armed again.
			ReminderManager.getInstance().removeAll();
			ReminderManager.getInstance().initTaskReminder(myDeskJobs.getList());
		}

	}
}
