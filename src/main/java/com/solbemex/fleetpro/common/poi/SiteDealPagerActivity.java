/*
 * Shows deal pages in a swipeable pager, one BrowserFragment for each URL in the launching
 * intent's extras, opening at the index the intent gives.
 */
package com.solbemex.fleetpro.common.poi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.type.BaseFragmentActivity;
import com.solbemex.fleetpro.common.util.Util;

public class SiteDealPagerActivity extends BaseFragmentActivity {

	private FragmentStatePagerAdapter adapter;
	private ViewPager pager;

	private String[] toVisit;

	public static final String KEY_DEAL_DETAIL_INDEX = "KEY_DEAL_DETAIL_INDEX";
	public static final String KEY_DEAL_DETAIL_URLS = "KEY_DEAL_DETAIL_URLS";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sitedeal_main);
		setTitle(R.string.actionbar_title);
		Util.setUpActionBar(this);
		
		pager = (ViewPager) findViewById(R.id.sitedeal_pager);

		int itemIdx = 0;
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			toVisit = bundle.getStringArray(KEY_DEAL_DETAIL_URLS);
			// With no URL array, or an empty one, there is no page to show, so the screen closes
			// at once.
			if ( (toVisit == null) || (toVisit.length == 0) ) { finish(); return; }
			
			FlurryLog.addLog("VIEW_POI_DEAL", "DEAL_SIZE", "" + toVisit.length);
			
			itemIdx = bundle.getInt(KEY_DEAL_DETAIL_INDEX);
			// An index out of range falls back to the first page; e.g. index 5 with 3 URLs opens
			// page 0.
			if ( itemIdx < 0 || itemIdx >= toVisit.length ) { itemIdx = 0; }
		}

		adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {

				return toVisit.length;
			}

			@Override
			public Fragment getItem(int position) {
				// The adapter asks for a page as its position comes into range, and may drop and
				// rebuild pages that are out of range.
				return BrowserFragment.newInstance(toVisit[position]);
			}

		};

		pager.setAdapter(adapter);
		// Keeps two pages loaded on each side of the current one, so nearby deals are ready while
		// swiping.
		pager.setOffscreenPageLimit(2);
		
		pager.setCurrentItem(itemIdx);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
}
