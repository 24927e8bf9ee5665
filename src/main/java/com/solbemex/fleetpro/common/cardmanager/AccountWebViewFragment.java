/*
 * Shows the account web page, loaded from the URL in AppProfile, inside a WebView with JavaScript
 * enabled. The page reports its navigation depth and login state through the "androidClient"
 * bridge, and those two fields then decide what the back key and the logout menu item do. Both
 * actions call window functions on the page, or close the fragment through the listener when
 * nobody is logged in. A progress dialog shown in onCreateView stays up until the page load
 * reaches 100.
 */
package com.solbemex.fleetpro.common.cardmanager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.type.BaseFragment;
import com.solbemex.fleetpro.common.ui.OnBackListener;
import com.solbemex.fleetpro.common.util.Util;

public class AccountWebViewFragment extends BaseFragment implements OnBackListener {
    WebView webView;
    /**
     * Set from the page through the JavaScript bridge, which WebView runs on its own thread, and
     * read on the UI thread, hence volatile; 0 is treated as the page's top level by onPressBack.
     */
    volatile int navigationLevel = 0;
    /**
     * Starts false, so until the page reports a login the logout item does nothing and back closes
     * the fragment.
     */
    volatile boolean hasLoggedin;

    public static AccountWebViewFragment newInstance() {
        AccountWebViewFragment fragment = new AccountWebViewFragment();
        return fragment;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // API 11 and above get a different menu resource from older releases.
        if (Build.VERSION.SDK_INT >= 11) {
            inflater.inflate(R.menu.account_logout_menu, menu);
        } else {
            inflater.inflate(R.menu.account_logout_olderos_menu, menu);

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void finishAccountFragment() {
        // If no listener was passed to newInstance, the hosting activity is used, and it must
        // implement FragmentListener or the cast throws.
        if (mFragmentListener == null) {
            mFragmentListener = (FragmentListener) getActivity();
        }
        mFragmentListener.onFragmentChanged(0);

    }

    /**
     * Returns true for logout and home even when logout was ignored because nobody is logged in;
     * any other item returns false so other handlers can take it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handle = true;
        if (item.getItemId() == R.id.action_logout) {
            if (hasLoggedin) {
                // Only asks the page to log out; the login flag changes only when the page calls
                // notifyNavgationLevel back.
                webView.loadUrl("javascript:window.logoutButtonPressed();");
            }
        } else if (item.getItemId() == android.R.id.home) {
            finishAccountFragment();

        } else {
            handle = false;
        }

        return handle;
    }

    /**
     * Setting the listener here spares finishAccountFragment from casting the activity.
     */
    public static AccountWebViewFragment newInstance(FragmentListener l) {
        AccountWebViewFragment fragment = new AccountWebViewFragment();
        fragment.setFragmentListener(l);

        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.account_webview_main, container,
                false);
        // Closed by InnerWebChromeClient once progress hits 100.
        showProgressDialog("loading...", false);

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new InnerWebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setInitialScale(1);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        // The application cache (setAppCacheEnabled/setAppCachePath) is gone since API 33; the
        // WebView's own HTTP cache serves instead.
        webSettings.setDatabaseEnabled(true);
        // Web storage databases are kept under the app's own path.
        webSettings.setDatabasePath(Util.getAppPath() + "webviewdb");

        if (Build.VERSION.SDK_INT <= 18) {
            webSettings.setSavePassword(false);
        }
        // Registered before loadUrl, so the first page load can already call window.androidClient.
        webView.addJavascriptInterface(new HandleJsObject(), "androidClient");

        webView.loadUrl(AppProfile.getInstance().getAccountWebviewUrl());
        return rootView;
    }

    class HandleJsObject {
        @JavascriptInterface
        public void notifyNavgationLevel(int nevel, boolean hasLoggedin) {
            System.out.println("navigation level changes to " + nevel);
            navigationLevel = nevel;
            AccountWebViewFragment.this.hasLoggedin = hasLoggedin;
            setHasOptionsMenu(AccountWebViewFragment.this.hasLoggedin);
        }
    }

    ;

    private class InnerWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress below 100 is ignored; each later page load that finishes calls
            // dismissDialog again.
            if (newProgress == 100) {
                dismissDialog();
            }
        }
    }

    @Override
    public boolean isEnableBack() {
        return false;
    }

    /**
     * Logged in at level 2 sends the back key to the page, logged in at level 0 asks the page to
     * log out, and logged out closes the fragment.
     */
    public void onPressBack() {
        if (hasLoggedin) {
            if (navigationLevel != 0) {
                webView.loadUrl("javascript:window.hardwareBackButtonPressed();");
            } else {
                webView.loadUrl("javascript:window.logoutButtonPressed();");
            }
        }else{
            finishAccountFragment();
        }
    }

    /**
     * Shows text passed from a page as toasts using the stored context; fun2 prefixes it with
     * "JavaScriptObject:".
     */
    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context c) {
            mContxt = c;
        }

        @JavascriptInterface
        public void fun1FromAndroid(String text) {
            Toast.makeText(mContxt, text, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void fun2(String text) {
            Toast.makeText(mContxt, "JavaScriptObject:" + text, Toast.LENGTH_SHORT).show();
        }
    }
}
