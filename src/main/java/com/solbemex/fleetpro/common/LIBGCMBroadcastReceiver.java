/*
 * Push receiver that names GCMIntentService by its fully qualified class name as a string.
 * Renaming or moving that class without changing the string breaks message delivery. The
 * constructor logs each time an instance is created.
 */
package com.solbemex.fleetpro.common;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMBroadcastReceiver;

public class LIBGCMBroadcastReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.solbemex.fleetpro.common.GCMIntentService";
	}

	public LIBGCMBroadcastReceiver() {
		Log.v(MobileNowApp.TAG, MobileNowApp.TAG_LOG + "LIBGCMBroadcastReceiver().");
	}

}
