/*
 * Dialog click listener that opens the phone dialer prefilled with the stored number; ACTION_DIAL
 * only shows the number and leaves placing the call to the user.
 */
package com.solbemex.fleetpro.common.poi.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class CallLaunchClickListener implements DialogInterface.OnClickListener {

	private String phoneNumber;
	private Context context;
	 
	public CallLaunchClickListener(String phoneNumber, Context context) {
		this.phoneNumber = phoneNumber;
		this.context = context;
	}
 
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// trim strips surrounding whitespace from the number; a null phoneNumber would throw
		// NullPointerException here on click.
		Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No dialer app; the tap does nothing.
		}
	}
 
}
