/*
 * Keeps one shared clock-in/clock-out state together with the most recent timecard item, which is
 * stored as a string under a fixed key through DataManager. On class load, the last item is
 * rebuilt from that string and the status is derived from whether the item is still running.
 * saveStatus moves a finished item into history and statistics before saving it as the last item.
 * Elapsed time and running income are computed from the last item, and the hourly rate is stored
 * separately as a raw string.
 */
package com.solbemex.fleetpro.common.timecard;

import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.util.TimeUtil;

public class TimecardManager {
	/**
	 * STATUS_NOT_CLKIN is only the field's initial value: the constructor and saveStatus always
	 * replace it with CLK_IN or CLK_OUT.
	 */
	static final int STATUS_NOT_CLKIN = -1;
	static final int STATUS_CLK_IN = 0;
	static final int STATUS_CLK_OUT = 1;

	/**
	 * Created eagerly when the class loads, so DataManager must already be usable the first time
	 * any member here is touched.
	 */
	static TimecardManager instance = new TimecardManager();

	int curStatus = STATUS_NOT_CLKIN;
	/**
	 * Field initializers run before the constructor body, so lastItem is loaded before its running
	 * check below.
	 */
	BaseItem lastItem = loadLastHistoryItem();

	TimecardManager() {
		if (lastItem.isRuning()) {
			curStatus = STATUS_CLK_IN;
		} else {
			curStatus = STATUS_CLK_OUT;
		}
	}

	public static TimecardManager getInstance() {
		return instance;
	}

	public int getStatus() {
		return curStatus;
	}

	public boolean isCLKIN() {
		return getStatus() == STATUS_CLK_IN ? true : false;
	}

	public void saveStatus(BaseItem item) {
		String flurryLog="";
		// A finished item goes to history and statistics and sets the status to clocked out; an
		// unfinished one only sets it to clocked in.
		if (item.isDone()) {
			HistoryManager.getInstance().addOneRecord(item);
			TCStatisticsManager.getInstance().save(item.start_time, item.end_time, item.hourRate);
			curStatus = STATUS_CLK_OUT;
			flurryLog = "OUT";
		} else {
			curStatus = STATUS_CLK_IN;
			flurryLog = "IN";
		}
		FlurryLog.addLog("ACTION_TIMELOG_CLOCK","TYPE",flurryLog);
		// Both paths persist the item, so after clocking out the finished item remains the last
		// item until the next clock-in replaces it.
		saveLastHistoryItem(item);// save the current one

	}

	private BaseItem loadLastHistoryItem() {
		String curStr = DataManager.getInstance().getString("KEY_LAST_TIMECARD_INFO9");
		BaseItem item = new BaseItem(curStr);
		return item;
	}

	void saveLastHistoryItem(BaseItem item) {
		DataManager.getInstance().put("KEY_LAST_TIMECARD_INFO9", item.toString());
		lastItem = item;
	}

	public BaseItem getLastHistoryItem() {
		return lastItem;
	}

	/**
	 * Changes the rate on the shared last item in place, then writes it to the store and to the
	 * last history record; saveLastHistoryItem writes the same key again.
	 */
	public void updateLastHistoryItem(int hourrate) {
		BaseItem lastItem = getLastHistoryItem();
		lastItem.hourRate = hourrate;
		DataManager.getInstance().put("KEY_LAST_TIMECARD_INFO9", lastItem.toString());
		HistoryManager.getInstance().updateLastOne(lastItem);
		saveLastHistoryItem(lastItem);
	}

	long getStatusStartTime() {
		BaseItem lastItem = getLastHistoryItem();
		if (lastItem != null && lastItem.isStarted()) {
			return lastItem.start_time;
		}
		// Returns 0 when there is no item or it has not started.
		return 0;
	}

	public String getTimePastStr() {
		BaseItem current = getLastHistoryItem();
		long past = current.getRunningTime();
		return TimeUtil.getTimeSec(past);
	}

	public String getCurIncome() {
		BaseItem current = getLastHistoryItem();
		String incomeStr = "0";
		if (current != null) {
			float hourrate = current.hourRate;
			long sec = current.getRunningTime();
			// running time is in milliseconds
			double income = sec * hourrate / 3.6E06;
			// Uses the default locale for formatting, so the decimal separator follows the device
			// settings.
			incomeStr = String.format("%.2f", income);
		}
		return incomeStr;
	}

	public String getStatusStr() {
		StringBuffer sb = new StringBuffer();

		// There is no default case, so any other status yields an empty string.
		switch (getStatus()) {
		case STATUS_NOT_CLKIN:
			sb.append("No Status");
			break;
		case STATUS_CLK_IN:
			sb.append("Start");
			break;
		case STATUS_CLK_OUT:
			sb.append("Stop");
			break;
		}
		return sb.toString();
	}

	public int getCurStatus() {
		return curStatus;
	}

	public float getHourrate() {
		String hourrate = DataManager.getInstance().getString("KEY_TIMECARD_HOURRATE9");
		try {
			// Null, blank or unparsable stored values all fall through to 0.0, and the parse
			// exception is swallowed.
			if (hourrate != null && hourrate.trim().length() > 0) {
				return Float.parseFloat(hourrate);
			}
		} catch (Exception e) {

		}

		return 0.0f;
	}
	
	public String getHourrateStr(){
		// For example, a rate of 12.5 is shown as "$12.50/hour".
		return String.format("$%.2f/hour", getHourrate());
	}

	/**
	 * Stores the text as typed; it is parsed only when getHourrate reads it.
	 */
	void saveHourrate(String s) {
		FlurryLog.addLog("ACTION_TIMELOG_EDIT","HOURLY_WAGE",s);
		DataManager.getInstance().put("KEY_TIMECARD_HOURRATE9", s);
	}
}
