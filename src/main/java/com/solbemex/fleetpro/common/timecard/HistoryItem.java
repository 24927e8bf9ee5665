package com.solbemex.fleetpro.common.timecard;

import com.solbemex.fleetpro.common.util.TimeUtil;

/**
 * One row of the history list: either a date header (isDateItem) whose title is the date, or a
 * finished session whose title is its clock-in and clock-out times.
 */
public class HistoryItem extends BaseItem {
	boolean dateItem;
	String title;

	/**
	 * A date header for the day of the given time.
	 */
	HistoryItem(long day) {
		super(null);
		dateItem = true;
		start_time = day;
		title = TimeUtil.format2DayofWeekMonthDayYear(day);
	}

	/**
	 * A session row, copied from a stored record.
	 */
	HistoryItem(BaseItem record) {
		super(record.toString());
		dateItem = false;
		title = TimeUtil.getTimeWithAMPMFormat(start_time) + " - " + TimeUtil.getTimeWithAMPMFormat(end_time);
	}

	public boolean isDateItem() {
		return dateItem;
	}

	public String getTitle() {
		return title;
	}
}
