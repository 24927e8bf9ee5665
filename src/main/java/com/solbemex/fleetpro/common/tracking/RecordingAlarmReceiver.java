/*
 * Forwards every broadcast it receives, whatever its contents, to the notifyRecording method of
 * TrackingManager.
 */
package com.solbemex.fleetpro.common.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecordingAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		TrackingManager.getInstance().notifyRecording();
	}
}
