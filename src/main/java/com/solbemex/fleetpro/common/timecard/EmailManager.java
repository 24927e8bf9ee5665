/*
 * sendMail hands the report text from buildReport to an ACTION_SEND intent. buildReport reads, in
 * turn, the wage and running session from TimecardManager, the day, week and month totals from
 * TCStatisticsManager, and the date-split sessions from HistoryManager. location() adds
 * coordinates only where a fix was stored.
 */
package com.solbemex.fleetpro.common.timecard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.util.TimeUtil;

import java.util.Vector;

/**
 * Sends the timecard history as a plain-text report through the user's mail app (the "backup"
 * menu item): the current session if one runs, the day, week and month totals, then every
 * finished session under its date.
 */
public class EmailManager {
	static EmailManager instance = new EmailManager();

	public static EmailManager getInstance() {
		return instance;
	}

	public void sendMail(Activity activity) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle mail messages.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.timecard_report_subject));
		emailIntent.putExtra(Intent.EXTRA_TEXT, buildReport(activity));
		FlurryLog.addLog("ACTION_TIMELOG_EXPORT");
		try {
			// When no app matches, startActivity throws ActivityNotFoundException, and the user
			// gets a toast instead of a crash.
			activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.timecard_send_mail)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, R.string.timecard_no_mail_app, Toast.LENGTH_LONG).show();
		}
	}

	String buildReport(Activity activity) {
		StringBuilder sb = new StringBuilder();
		sb.append(activity.getString(R.string.timecard_report_title)).append("\n\n");

		TimecardManager manager = TimecardManager.getInstance();
		sb.append(activity.getString(R.string.timecard_hourly_wage)).append(": ").append(manager.getHourrateStr()).append("\n");
		// The current-session line is written only while isCLKIN holds; its start time and start
		// location come from the item getLastHistoryItem returns.
		if (manager.isCLKIN()) {
			BaseItem current = manager.getLastHistoryItem();
			sb.append(activity.getString(R.string.clocked_in)).append(": ")
					.append(TimeUtil.format2DayofWeekMonthDayYear(current.start_time)).append(" ")
					.append(TimeUtil.getTimeWithAMPMFormat(current.start_time)).append(", ")
					.append(manager.getTimePastStr()).append(", $").append(manager.getCurIncome())
					.append(location(current.hasStartLocation, current.startLatitude, current.startLongitude)).append("\n");
		}

		TCStatisticsManager stats = TCStatisticsManager.getInstance();
		sb.append("\n");
		sb.append(activity.getString(R.string.timecard_today)).append(": ").append(stats.getTodayHour()).append(", ").append(stats.getTodayIncome()).append("\n");
		sb.append(activity.getString(R.string.timecard_week)).append(": ").append(stats.getWeekHour()).append(", ").append(stats.getWeekIncome()).append("\n");
		sb.append(activity.getString(R.string.timecard_month)).append(": ").append(stats.getMonthHour()).append(", ").append(stats.getMonthIncome()).append("\n");

		sb.append("\n").append(activity.getString(R.string.timecard_history)).append("\n");
		// Rows come newest first, with a date header before each day's sessions, so headers print
		// as their own blank-line-separated titles and sessions are indented beneath them.
		Vector<HistoryItem> items = HistoryManager.getInstance().getSpliteDateItem();
		// With no records the list is empty, so only this placeholder line is printed and the loop
		// adds nothing.
		if (items.isEmpty()) {
			sb.append(activity.getString(R.string.timecard_no_history)).append("\n");
		}
		for (HistoryItem item : items) {
			if (item.isDateItem()) {
				sb.append("\n").append(item.getTitle()).append("\n");
			} else {
				// Session title, elapsed time, income, then the rate to two decimals, e.g. 12.5
				// gives " ($12.50/hour)", then the start and stop coordinates when known.
				sb.append("  ").append(item.getTitle())
						.append(", ").append(TimecardUtil.getTimePastStr(item.start_time, item.end_time))
						.append(", $").append(item.income)
						.append(String.format(" ($%.2f/hour)", item.hourRate))
						.append(location(item.hasStartLocation, item.startLatitude, item.startLongitude))
						.append(location(item.hasStopLocation, item.stopLatitude, item.stopLongitude))
						.append("\n");
			}
		}
		return sb.toString();
	}

	static String location(boolean known, double latitude, double longitude) {
		if (!known) return "";
		// Five decimals per coordinate; e.g. 10.123456 and -20.5 give " [10.12346,-20.50000]".
		return String.format(" [%.5f,%.5f]", latitude, longitude);
	}
}
