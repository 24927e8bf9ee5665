package com.solbemex.fleetpro.common.timecard;

import android.app.Activity;

/**
 * Content of the tabs of TimecardMainActivity. It shows nothing: the pages the user sees are in
 * the pager.
 */
public class EmptyActivity extends Activity {
}
