package com.solbemex.fleetpro.common.timecard;

import android.location.Location;
import android.util.Log;

import com.solbemex.fleetpro.common.gpsreader.GPSManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One timecard session: when it started and stopped (ms), the hourly rate in force, the income
 * earned and, when a recent fix was known, where it started and stopped. toString() gives the
 * stored form (a JSON object) and BaseItem(String) reads it back.
 */
public class BaseItem {
	static final String TAG = "BaseItem";

	String name = "default";
	String note = "none";
	float hourRate;
	/**
	 * 0 until the session is started.
	 */
	long start_time = 0;
	/**
	 * -1 while the session runs (and before it starts).
	 */
	long end_time = -1;
	String income = "0";

	boolean hasStartLocation;
	double startLatitude;
	double startLongitude;
	boolean hasStopLocation;
	double stopLatitude;
	double stopLongitude;

	public BaseItem(String name, float hourRate, String note) {
		this.name = name;
		this.hourRate = hourRate;
		this.note = note;
	}

	/**
	 * Reads the form written by toString(). Null, blank or unreadable text gives an item that is
	 * neither started nor running.
	 */
	public BaseItem(String stored) {
		if (stored == null || stored.trim().length() == 0) return;
		try {
			JSONObject json = new JSONObject(stored);
			name = json.optString("name", name);
			note = json.optString("note", note);
			hourRate = (float) json.optDouble("hourRate", 0);
			start_time = json.optLong("start_time", 0);
			end_time = json.optLong("end_time", -1);
			income = json.optString("income", "0");
			JSONObject start = json.optJSONObject("startLocation");
			if (start != null) {
				hasStartLocation = true;
				startLatitude = start.optDouble("latitude");
				startLongitude = start.optDouble("longitude");
			}
			JSONObject stop = json.optJSONObject("stopLocation");
			if (stop != null) {
				hasStopLocation = true;
				stopLatitude = stop.optDouble("latitude");
				stopLongitude = stop.optDouble("longitude");
			}
		} catch (JSONException e) {
			Log.w(TAG, "unreadable timecard item: " + stored, e);
		}
	}

	public void setTime(long start, long end) {
		start_time = start;
		end_time = end;
	}

	/**
	 * Keeps the last fix of the GPS layer if it is recent; otherwise the start stays unlocated.
	 */
	public void setStartLocation() {
		Location loc = GPSManager.getInstance().getLast(GPSManager.GPS_THRESHOLD);
		if (loc != null) {
			hasStartLocation = true;
			startLatitude = loc.getLatitude();
			startLongitude = loc.getLongitude();
		}
	}

	public void setStopLocation() {
		Location loc = GPSManager.getInstance().getLast(GPSManager.GPS_THRESHOLD);
		if (loc != null) {
			hasStopLocation = true;
			stopLatitude = loc.getLatitude();
			stopLongitude = loc.getLongitude();
		}
	}

	public boolean isStarted() {
		return start_time > 0;
	}

	public boolean isRuning() {
		return isStarted() && end_time == -1;
	}

	public boolean isDone() {
		return isStarted() && end_time > 0;
	}

	/**
	 * Now minus start while running, stop minus start when done, 0 when never started.
	 */
	public long getRunningTime() {
		if (isRuning()) return System.currentTimeMillis() - start_time;
		if (isDone()) return end_time - start_time;
		return 0;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("note", note);
			json.put("hourRate", (double) hourRate);
			json.put("start_time", start_time);
			json.put("end_time", end_time);
			json.put("income", income);
			if (hasStartLocation) {
				json.put("startLocation", new JSONObject().put("latitude", startLatitude).put("longitude", startLongitude));
			}
			if (hasStopLocation) {
				json.put("stopLocation", new JSONObject().put("latitude", stopLatitude).put("longitude", stopLongitude));
			}
		} catch (JSONException e) {
			Log.w(TAG, "cannot store timecard item", e);
		}
		return json.toString();
	}
}
