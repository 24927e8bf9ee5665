/*
 * Static helpers that turn timecard status codes and times into display values: a colour and a
 * next-action label for each status, an elapsed-time string, an income string, and the formatted
 * start time of the current status, which is read from TimecardManager.
 */
package com.solbemex.fleetpro.common.timecard;

import android.graphics.Color;

import com.solbemex.fleetpro.common.util.TimeUtil;

public class TimecardUtil {

	static String getTimePastStr(long time1, long time2) {
		long timeSpare = time2 - time1;
		return TimeUtil.getTimeSec(timeSpare);
	}

	public static int getStatusColor(int status) {
		int color = Color.BLUE;
		// -1 keeps blue, 0 is green, and anything else is gray.
		switch (status) {
		case -1:
			break;
		case 0:
			color = Color.GREEN;
			break;
		default:
			color = Color.GRAY;
			break;
		}
		return color;
	}

	public static String getNextActionString(int status) {
		StringBuffer nextAction = new StringBuffer();
		switch (status) {
		case 0:
			nextAction.append("Stop");
			break;
		default:
			nextAction.append("Start");
			break;
		}
		return nextAction.toString();
	}

	public static String getNextActionString() {
		int status = TimecardManager.getInstance().getStatus();
		return getNextActionString(status);
	}

	public static String getMoney(int rate, int mills) {
		// Converts milliseconds to hours and multiplies by the rate: 5400000 ms at rate 20 gives
		// 1.5 × 20, returned as "30.0".
		return (((float) ((mills) / 3600000.0)) * rate) + "";
	}

	public static String getStartTimeWithAMPMFormat() {
		return TimeUtil.getTimeWithAMPMFormat(TimecardManager.getInstance()
				.getStatusStartTime());
	}
}
