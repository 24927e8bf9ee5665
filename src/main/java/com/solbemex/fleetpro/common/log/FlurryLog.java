/*
 * Thin static wrappers around the FlurryAgent analytics SDK. They set up the agent with a project
 * id, open and close sessions, set the user id, and record events. Events carry no properties, one
 * string property or two. A timed event is opened by startTimedLog and closed by endTimedLog,
 * using the same id.
 */
package com.solbemex.fleetpro.common.log;

import android.content.Context;

import com.solbemex.fleetpro.common.AppProfile;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryLog {
	public static final int CONTINUE_TIME = 60000;

	public static void init(Context ctx, String projectID) {
		FlurryAgent.init(ctx, projectID);
	}

	public static void start(Context ctx) {
		// The session key comes from AppProfile's Flurry id, not from the projectID passed to
		// init, so the two can differ.
		FlurryAgent.onStartSession(ctx, AppProfile.getInstance().getFlurryID());
	}

	public static void stop(Context ctx) {
		FlurryAgent.onEndSession(ctx);
	}

	public static void setUserId(String id) {
		FlurryAgent.setUserId(id);
	}

	public static void addLog(String logID) {
		// The false flag records an untimed event, unlike startTimedLog, which passes true.
		FlurryAgent.logEvent(logID, false);
	}

	public static void addLog(String logID, String key, String value) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(key, value);
		FlurryAgent.logEvent(logID, properties, false);
	}

	public static void addLog(String logID, String key1, String value1, String key2, String value2) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(key1, value1);
		// If key2 equals key1, the second put replaces the first, so addLog("E", "TYPE", "A",
		// "TYPE", "B") sends only TYPE=B.
		properties.put(key2, value2);
		FlurryAgent.logEvent(logID, properties, false);
	}

	public static void startTimedLog(String logID) {
		FlurryAgent.logEvent(logID, true);
	}

	public static void endTimedLog(String logID) {
		FlurryAgent.endTimedEvent(logID);
	}

}
