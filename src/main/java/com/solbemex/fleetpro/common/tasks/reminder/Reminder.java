/*
 * Holds one reminder: its alarm time in epoch milliseconds and its task id.
 */
package com.solbemex.fleetpro.common.tasks.reminder;

public class Reminder implements java.io.Serializable {
	long mRemindTime; // time for remind
	long mTaskID;

	public Reminder(long time, long taskID) {
		mRemindTime = time;
		mTaskID = taskID;
	}
}
