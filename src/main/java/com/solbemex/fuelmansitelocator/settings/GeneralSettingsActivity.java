/*
 * Shows one of three web pages (terms, FAQ, contact) in this activity, each held by a
 * BrowserFragment stored under its own tag. onCreate takes the tag from the launching intent's
 * extra, lets saved instance state override it, and then calls showFragment. showFragment hides
 * the current fragment, reuses or creates the requested one, commits the change and records the
 * new tag. onSaveInstanceState writes that tag back so a recreated activity reopens the same page.
 */
package com.solbemex.fuelmansitelocator.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.solbemex.fleetpro.common.poi.BrowserFragment;
import com.solbemex.fleetpro.common.type.BaseFragmentActivity;
import com.solbemex.fleetpro.common.util.Util;
import com.solbemex.fuelmansitelocator.R;

public class GeneralSettingsActivity extends BaseFragmentActivity implements DialogInterface.OnCancelListener {
    /**
     * Each tag is both the fragment manager tag for its page and the value a caller puts in
     * SETTINGS_TAG_EXTRA to pick the page that opens.
     */
    public static final  String TC_FRAGMENT_TAG      = "state:fragment_tc_tag";
    public static final  String FAQ_FRAGMENT_TAG = "state:fragment_faq_tag";
    public static final  String SUPPORT_FRAGMENT_TAG = "state:fragment_support_tag";
    public static final String SETTINGS_TAG_EXTRA = "KEY_GENERAL_SETTINING_TAG";
    public static final String TOC_URL = "http://www.sitefinder.example/toc.html";
    public static final String FAQ_URL = "https://s3-us-west-2.amazonaws.com/example-mobile-stage/mobile/app/FAQ.html";
    public static final String CONTACT_US_URL = "https://s3-us-west-2.amazonaws.com/example-mobile-stage/mobile/app/contactus.html";


    private static final String STATE_FRAGMENT_TAG_KEY = "state:fragment_tag";
    /**
     * Defaults to the terms page when neither the intent nor the saved state names one.
     * showFragment reads it as the fragment to hide and overwrites it once a switch is committed.
     */
    private String currentFragmentTag = TC_FRAGMENT_TAG;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_settings);
        setTitle(R.string.actionbar_title);
        Util.setUpActionBar(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString(SETTINGS_TAG_EXTRA) != null) {
                currentFragmentTag = bundle.getString(SETTINGS_TAG_EXTRA);
            }
        }

        // Saved state is applied after the intent extra, so a recreation keeps the page that was
        // on screen. A null stored tag makes showFragment return without adding anything.
        if (savedInstanceState != null) {
            currentFragmentTag = savedInstanceState.getString(STATE_FRAGMENT_TAG_KEY);
        }

        showFragment(currentFragmentTag);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        state.putString(STATE_FRAGMENT_TAG_KEY, currentFragmentTag);
        super.onSaveInstanceState(state);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        finishActivity(Activity.RESULT_CANCELED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            // The action bar home button closes the activity. Other items return false so they can
            // be handled elsewhere.
            case android.R.id.home:
                this.finish();  //return back
                break;
            default:
                handled = false;
        }

        return handled;
    }

    private void showFragment(String aTag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Take the currently shown fragment out of view before showing the requested one
        if (currentFragmentTag != null) {
            // After recreation, the restored fragment under the current tag is found here. Because
            // it is also the requested one, it is hidden here and shown again below in the same
            // transaction, so it ends up visible.
            Fragment fragment = fm.findFragmentByTag(currentFragmentTag);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }

        String currentTag;
        Fragment fragment;
        if (TC_FRAGMENT_TAG.equals(aTag)) {
            currentTag = TC_FRAGMENT_TAG;
            // Looking up by tag first reuses a fragment the manager already holds, such as one
            // restored after recreation, instead of adding a second copy.
            fragment = fm.findFragmentByTag(TC_FRAGMENT_TAG);
            if (fragment == null) {
                fragment = BrowserFragment.newInstance(TOC_URL);
            }

        } else if (FAQ_FRAGMENT_TAG.equals(aTag)) {
            currentTag = FAQ_FRAGMENT_TAG;
            fragment = fm.findFragmentByTag(FAQ_FRAGMENT_TAG);
            if (fragment == null) {
                fragment =  BrowserFragment.newInstance(FAQ_URL);
            }
        } else if (SUPPORT_FRAGMENT_TAG.equals(aTag)) {
            currentTag = SUPPORT_FRAGMENT_TAG;
            fragment = fm.findFragmentByTag(SUPPORT_FRAGMENT_TAG);
            if (fragment == null) {
                fragment = BrowserFragment.newInstance(CONTACT_US_URL);
            }
        } else {
            // An unknown tag returns before commit, so the pending hide never takes effect and
            // currentFragmentTag keeps its old value.
            return;
        }

        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.content, fragment, currentTag);
        }

        ft.commit();
        currentFragmentTag = currentTag;

        // commit only schedules the transaction; running pending transactions now attaches the
        // fragment before control returns to the caller.
        getSupportFragmentManager().executePendingTransactions();
    }
}
