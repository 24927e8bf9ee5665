/*
 * Shows a two-page pager (the start page and the history page) under a two-tab tab host and keeps
 * the two in step. Choosing a tab moves the pager, and swiping the pager selects the matching tab.
 * The tabs only host empty placeholder fragments, so what the user sees always comes from the
 * pager's adapter. The options menu can email a backup, or clear the history after the user
 * confirms.
 */
package com.solbemex.fleetpro.common.timecard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.type.BaseFragment;

import java.util.ArrayList;

public class TimecardMainFragment extends BaseFragment {

	ViewPager pager;
	static final String CURRENT = "Current";
	static final String HISTORY = "History";

	FragmentTabHost tabHost;

	/**
	 * Serves a fixed list of fragments: the page position indexes the list directly, and the page
	 * count is the list size.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> listFragments;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			listFragments = list;
		}

		@Override
		public int getCount() {
			return listFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return listFragments.get(position);
		}
		
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are one-based, so position 0 gives "Page 1".
            return "Page " + (position+1);
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.timecardmain, container, false);

		pager = (ViewPager) this.findViewById(R.id.pager);

		// The order here is load-bearing: index 0 is the start page and index 1 is history,
		// matching the tab mapping below (CURRENT to 0, HISTORY to 1).
		ArrayList<Fragment> listFragments = new ArrayList<Fragment>();
		listFragments.add(new TimecardStartFragment());
		listFragments.add(new TimecardHistoryFragment());
		// Uses the child fragment manager because the pages live inside this fragment, not
		// directly in the activity.
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(this.getChildFragmentManager(), listFragments);
		pager.setAdapter(adapter);

		tabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
		// setup must run before any addTab call.
		tabHost.setup(this.getActivity(), this.getChildFragmentManager(), android.R.id.tabcontent);

		// Each tab's content class is a plain Fragment placeholder; the real content is the pager
		// page selected by the listener below.
		tabHost.addTab(tabHost.newTabSpec(CURRENT).setIndicator(CURRENT,this.getResources().getDrawable(R.drawable.current_icon)),Fragment.class, null);
		tabHost.addTab(tabHost.newTabSpec(HISTORY).setIndicator(HISTORY,this.getResources().getDrawable(R.drawable.history_icon)),Fragment.class, null);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Maps tab ids to pager indices; any other id leaves the pager where it is.
				if (CURRENT.equals(tabId))
					pager.setCurrentItem(0);
				else if (HISTORY.equals(tabId))
					pager.setCurrentItem(1);
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Passes the page position straight through as the tab index, which relies on both
				// tabs being added in the same order as the pages.
				if (tabHost != null)
					tabHost.setCurrentTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Without this, the fragment's menu callbacks below are not invoked.
		setHasOptionsMenu(true);
		
		FlurryLog.addLog("VIEW_TIMELOG_HOME");
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.timecard, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Only the backup branch sets handled; the clear branch shows a dialog and leaves it
		// false.
		if (item.getItemId() == R.id.backup) {
			EmailManager.getInstance().sendMail(getActivity());
			handled = true;
		} else if (item.getItemId() == R.id.clear) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setMessage("Are you sure to clear all history?");

			// History is cleared only on "Yes"; the null listener on "No" just dismisses the
			// dialog.
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					HistoryManager.getInstance().clear();
					FlurryLog.addLog("ACTION_TIMELOG_CLEAR_HISTORY");
				}
			});

			builder.setNegativeButton("No", null);

			builder.show();
		}

		return handled;
	}

}
