package com.solbemex.fleetpro.common.timecard;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The tab host of R.layout.timecardmain, which serves both TimecardMainFragment (a FragmentTabHost
 * with fragment tabs) and TimecardMainActivity (a TabActivity, which sets its tab host up through
 * the plain setup() that FragmentTabHost refuses). Here that plain setup() prepares the host with
 * no fragment manager, so tabs with intent content work as in a TabHost.
 */
public class TimecardTabHost extends FragmentTabHost {

	public TimecardTabHost(Context context) {
		super(context);
	}

	public TimecardTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup() {
		setup(getContext(), null, android.R.id.tabcontent);
	}
}
