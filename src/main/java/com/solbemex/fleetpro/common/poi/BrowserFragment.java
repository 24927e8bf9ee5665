/*
 * Shows a single web page in a WebView inside a fragment. newInstance stores the url, and
 * onCreateView inflates the layout, sets up the WebView and loads that url. InternalWebViewClient
 * sends tel: and mailto: links to other apps, and InnerWebChromeClient drives the progress bar
 * while a page loads.
 */
package com.solbemex.fleetpro.common.poi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solbemex.fleetpro.common.R;

public class BrowserFragment extends Fragment {

    WebView browser;
    ProgressBar progressBar;
    View progressIndicator;

    String url;

    /**
     * Uses the browser field for the WebViewClient, so browser must already hold this same
     * WebView, as onCreateView arranges before calling here.
     */
    private void configureWebView(WebView webView) {

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.getUserAgentString();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);

        browser.setWebViewClient(new InternalWebViewClient());
        webView.setWebChromeClient(new InnerWebChromeClient());

        // History, form data and the cache, including disk files, are cleared each time the view
        // is created, so each visit starts without stored data.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

    }

    private static final String KEY_URL = "url";

    /**
     * The url is kept in the fragment arguments too, so a fragment the system recreates still has it.
     */
    public static Fragment newInstance(String url) {

        BrowserFragment fragment = new BrowserFragment();
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_browser, container, false);
        // The field is set only when the fragment is made through newInstance; a fragment the
        // system recreates finds it null and takes the url from its arguments.
        if (url == null && getArguments() != null) {
            url = getArguments().getString(KEY_URL);
        }

        browser = (WebView) v.findViewById(R.id.my_browser);
        progressIndicator = v.findViewById(R.id.progressPart);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        browser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        configureWebView(browser);
        browser.loadUrl(url);

        return v;
    }

    /**
     * Returning true from shouldOverrideUrlLoading stops the WebView from loading the link itself.
     */
    private class InternalWebViewClient extends WebViewClient {
        public InternalWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean needHandle = false;

            // A URL starting with "tel:" or "mailto:" goes to an
            // external app. Every other URL returns false and the WebView loads it itself.
            if (url.startsWith("tel:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No dialer app; the link is consumed without loading it.
                }
                needHandle = true;
            } else if (url.startsWith("mailto:")) {
                // If no app handles mailto:, needHandle goes back to false and the WebView tries
                // to load the link itself.
                needHandle = true;
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    needHandle = false;
                }

            }
            return needHandle;
        }
    }

    private class InnerWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // For example, progress 40 with the indicator hidden shows the indicator and sets the
            // bar to 40; progress 100 fills the bar and hides the indicator again.
            if (newProgress < 100 && progressIndicator.getVisibility() == View.GONE) {
                progressIndicator.setVisibility(View.VISIBLE);
            }

            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressIndicator.setVisibility(View.GONE);
            }
        }
    }
}
