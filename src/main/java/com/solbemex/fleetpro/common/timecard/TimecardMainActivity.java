/*
 * Hosts the current-shift screen and the history screen as two embedded activities shown as pages
 * of a ViewPager, with a TabHost above it kept in step with the pager. Each child activity is
 * started through a LocalActivityManager, and the decor view of its window becomes a page tagged
 * with the window's callback, which is the activity itself. That tag lets the host call updateUI
 * on a page when it is selected and closeView on every page before the children are destroyed. The
 * host passes its own resume, pause, stop and destroy on to the manager, and the options menu
 * offers mail backup, a confirmed clear of all history, and finishing through the home button.
 */
package com.solbemex.fleetpro.common.timecard;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.util.Util;

import java.util.ArrayList;

public class TimecardMainActivity extends TabActivity {
    /**
     * Implemented by child pages that need a refresh when shown and cleanup before they are
     * destroyed; the host finds them through the page view tags.
     */
    public interface ActivityListener {
        void updateUI();

        void closeView();
    }

    /**
     * These serve as both tab ids and labels; onTabChanged maps them to pages 0 and 1.
     */
    static final String CURRENT = "Current";
    static final String HISTORY = "History";
    LocalActivityManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timecardmain);
        setTitle(R.string.actionbar_title);
        Util.setUpActionBar(this);
        FlurryLog.addLog("VIEW_TIMELOG_HOME");
        final TabHost tabHost = getTabHost();

        // Must be created and given the saved state before getView starts any child activity.
        // Not in single mode, so both pages follow the host's resume and pause below.
        manager = new LocalActivityManager(this, false);
        manager.dispatchCreate(savedInstanceState);

        // These start the real pages. The tabs below host EmptyActivity, because what is shown
        // comes from the pager and the tabs only indicate and select a page.
        Intent currentIntent = new Intent(this, TimecardStartActivity.class);
        Intent historyIntent = new Intent(this, TCHistoryActivity.class);

        {
            tabHost.addTab(tabHost.newTabSpec(CURRENT)
                    .setIndicator(CURRENT, getResources().getDrawable(R.drawable.current_icon))
                    .setContent(new Intent(this, EmptyActivity.class)));
            tabHost.addTab(tabHost.newTabSpec(HISTORY)
                    .setIndicator(HISTORY, getResources().getDrawable(R.drawable.history_icon))
                    .setContent(new Intent(this, EmptyActivity.class)));
        }
        pager = (ViewPager) findViewById(R.id.pager);

        final ArrayList<View> list = new ArrayList<View>();
        // The order fixes the page indices: 0 is the current page and 1 the history page, matching
        // the order of the tabs added above.
        list.add(getView(CURRENT, currentIntent));
        list.add(getView(HISTORY, historyIntent));

        // The pages are the two fixed views. They are added to and removed from the pager on
        // demand and matched by identity, and saveState returns null, so no pager state is
        // restored.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(list.get(position));
                return list.get(position);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(list.get(position));
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void finishUpdate(View arg0) {

            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void restoreState(Parcelable arg0, ClassLoader arg1) {

            }

            @Override
            public void startUpdate(View arg0) {
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab indicator on the page the user swiped to.
                tabHost.setCurrentTab(i);
                if (pager.getChildCount() > 0) {
                    if (pager.getChildAt(i) != null) {
                        // The tag was set in getView to the child activity; only children that
                        // implement ActivityListener are refreshed.
                        Object tmp = pager.getChildAt(i).getTag();
                        if (tmp instanceof ActivityListener) {
                            ((ActivityListener) tmp).updateUI();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Selecting a tab moves the pager to the matching page, and when the page changes,
                // onPageSelected refreshes it.
                if (CURRENT.equals(tabId)) {
                    pager.setCurrentItem(0);
                }
                if (HISTORY.equals(tabId)) {
                    pager.setCurrentItem(1);
                }
            }
        });
    }


    private View getView(String id, Intent intent) {
        // The returned window belongs to the child activity; its decor view is what the pager
        // shows.
        Window window = manager.startActivity(id, intent);
        View view = window.getDecorView();
        view.setTag(window.getCallback());
        return view;
    }

    ViewPager pager;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.timecard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.backup) {
            EmailManager.getInstance().sendMail(this);
            return true;
        }
        if (item.getItemId() == R.id.clear) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure to clear all history?");
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms.
                            HistoryManager.getInstance().clear();
                            FlurryLog.addLog("ACTION_TIMELOG_CLEAR_HISTORY");
                        }
                    });
            builder.setNegativeButton("No", null);
            builder.show();

            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Child activities resume only after the host has.
        manager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the children are being finished along with the
        // host.
        manager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pages receive closeView before dispatchDestroy tears down the child activities, so each
        // one can unregister while it still exists.
        if (pager != null) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                Object tmp = pager.getChildAt(i).getTag();
                if (tmp instanceof ActivityListener) {
                    ((ActivityListener) tmp).closeView();
                }
            }
        }
        manager.dispatchDestroy(isFinishing());
    }
}
