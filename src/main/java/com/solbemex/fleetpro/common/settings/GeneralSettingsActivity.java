/*
 * Shows one of four web pages (terms, FAQ, support, learn more) in a BrowserFragment placed in
 * R.id.content, chosen by a tag. onCreate first rebuilds the page URLs from the stored support
 * base URL and the app's support path, then picks the tag: terms by default, replaced by the
 * intent extra, then by the saved state. showContent detaches the fragment under the current tag,
 * attaches or adds the one for the requested tag, and records that tag so it can be saved when the
 * activity is recreated.
 */
package com.solbemex.fleetpro.common.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.poi.BrowserFragment;
import com.solbemex.fleetpro.common.type.BaseFragmentActivity;
import com.solbemex.fleetpro.common.util.Util;

public class GeneralSettingsActivity extends BaseFragmentActivity implements
		DialogInterface.OnCancelListener {
	private static final String STATE_FRAGMENT_TAG = "state:fragment_tag";

	public static final String KEY_GENERAL_SETTINING_TAG = "KEY_GENERAL_SETTINING_TAG";
	public static final String STATE_TC_TAG = "state:fragment_tc_tag";
	public static final String STATE_FAQ_TAG = "state:fragment_faq_tag";
	public static final String STATE_SUPPORT_TAG = "state:fragment_support_tag";
	public static final String STATE_LEARN_MORE_TAG = "state:fragment_learn_more_tag";

  /**
   * These defaults are overwritten by initUrl before any fragment is created, so the pages use the
   * rebuilt URLs.
   */
  public String baseUrl = "http://www.support-site.example/app";
  public String urlAppFlag = "/APP_ID_PLACEHOLDER";
  public String TC_URL = baseUrl + urlAppFlag + "/mobilepage/toc.htm";
  public String FAQ_URL = baseUrl + urlAppFlag + "/mobilepage/faq.htm";
  public String SUPPORT_URL = baseUrl+ urlAppFlag + "/mobilepage/support.htm";
  public String LEARN_MORE_URL = baseUrl+ urlAppFlag + "/mobilepage/learnmore.htm";

	private String currentContentFragmentTag = STATE_TC_TAG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_settings);
		setTitle(R.string.slide_title);
		Util.setUpActionBar(this);
		// Must run before showContent, which reads the URL fields when it builds a new fragment.
		initUrl();
		Bundle params = getIntent().getExtras();
		if (params != null) {
			if (params.getString(KEY_GENERAL_SETTINING_TAG) != null)
				currentContentFragmentTag = params
						.getString(KEY_GENERAL_SETTINING_TAG);
		}
		// Saved state wins over the intent extra, so the page shown before a restart is shown
		// again.
		if (savedInstanceState != null)
			currentContentFragmentTag = savedInstanceState
					.getString(STATE_FRAGMENT_TAG);

		showContent(currentContentFragmentTag);
	}

	private void initUrl(){
        Perference pref = Perference.getInstance();        
        baseUrl = pref.getSupportBaseUrl();
        urlAppFlag = AppProfile.getInstance().getAppSupportUrl();
        TC_URL = baseUrl + urlAppFlag + "/mobilepage/toc.htm";
        FAQ_URL = baseUrl + urlAppFlag + "/mobilepage/faq.htm";
        SUPPORT_URL = baseUrl+ urlAppFlag + "/mobilepage/support.htm";
        LEARN_MORE_URL = baseUrl+ urlAppFlag + "/mobilepage/learnmore.htm";
	}
	
	@Override
	public void onSaveInstanceState(Bundle outstate) {
		outstate.putString(STATE_FRAGMENT_TAG, currentContentFragmentTag);
		super.onSaveInstanceState(outstate);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// finishActivity(0) finishes an activity that this one started for result with request
		// code 0; this activity stays open.
		this.finishActivity(0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			Util.hideKeySoftInput(this);
			this.finish();
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	private void showContent(String fragmentTag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// On the call from onCreate both tags are equal, so an existing fragment under that tag is
		// detached here and attached again below in the same transaction.
		if (currentContentFragmentTag != null) {
			Fragment currentContentFragment = fm
					.findFragmentByTag(currentContentFragmentTag);
			if (currentContentFragment != null)
				transaction.detach(currentContentFragment);
		}
		String newFragmentTag;
		Fragment f = null;
		if (STATE_TC_TAG.equals(fragmentTag)) {
			newFragmentTag = STATE_TC_TAG;
			f = fm.findFragmentByTag(newFragmentTag);
			if (f == null) {
				f = BrowserFragment.newInstance(TC_URL);
			}
		} else if (STATE_FAQ_TAG.equals(fragmentTag)) {
			newFragmentTag = STATE_FAQ_TAG;
			f = fm.findFragmentByTag(newFragmentTag);
			if (f == null) {
				f = BrowserFragment.newInstance(FAQ_URL);
			}
		} else if (STATE_SUPPORT_TAG.equals(fragmentTag)) {
			newFragmentTag = STATE_SUPPORT_TAG;
			f = fm.findFragmentByTag(newFragmentTag);
			if (f == null) {
				f = BrowserFragment.newInstance(SUPPORT_URL);
			}
		} else if (STATE_LEARN_MORE_TAG.equals(fragmentTag)) {
			newFragmentTag = STATE_LEARN_MORE_TAG;
			f = fm.findFragmentByTag(newFragmentTag);
			if (f == null) {
				f = BrowserFragment.newInstance(LEARN_MORE_URL);
			}
		} else {
			// something wrong. should never happen
			return;
		}
		// A fragment found by tag and already added is attached again; a new one is added under
		// its tag so that later findFragmentByTag calls find it.
		if (f.isAdded()) {
			transaction.attach(f);
		} else {
			transaction.add(R.id.content, f, newFragmentTag);
		}
		transaction.commit();
		currentContentFragmentTag = newFragmentTag;
		// Runs the committed transaction at once instead of waiting for the next pass of the main
		// loop.
		getSupportFragmentManager().executePendingTransactions();
	}
}
