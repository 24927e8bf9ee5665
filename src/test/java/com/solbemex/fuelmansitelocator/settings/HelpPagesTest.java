/*
 * Checks which page the help screen's WebView loads. When launched with the FAQ tag as its extra,
 * it must show FAQ_URL in the fragment of that tag. When launched with no tag, the terms fragment
 * must show TOC_URL.
 */
package com.solbemex.fuelmansitelocator.settings;

import android.content.Intent;
import android.webkit.WebView;

import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HelpPagesTest extends AppTestBase {

    /**
     * Runs the whole activity start through setup(), finds the fragment by tag and reads the last
     * URL given to its my_browser WebView through the Robolectric shadow. A tag with no fragment
     * gives null, so getView() throws a NullPointerException.
     */
    private String shownUrl(Intent intent, String tag) {
        GeneralSettingsActivity activity = Robolectric.buildActivity(GeneralSettingsActivity.class, intent).setup().get();
        WebView browser = (WebView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.my_browser);
        return shadowOf(browser).getLastLoadedUrl();
    }

    @Test
    public void faqTagShowsFaqPageAndNoTagTheTerms() {
        Intent faq = new Intent(RuntimeEnvironment.getApplication(), GeneralSettingsActivity.class);
        faq.putExtra(GeneralSettingsActivity.SETTINGS_TAG_EXTRA, GeneralSettingsActivity.FAQ_FRAGMENT_TAG);
        assertEquals(GeneralSettingsActivity.FAQ_URL, shownUrl(faq, GeneralSettingsActivity.FAQ_FRAGMENT_TAG));

        Intent plain = new Intent(RuntimeEnvironment.getApplication(), GeneralSettingsActivity.class);
        assertEquals(GeneralSettingsActivity.TOC_URL, shownUrl(plain, GeneralSettingsActivity.TC_FRAGMENT_TAG));
    }
}
