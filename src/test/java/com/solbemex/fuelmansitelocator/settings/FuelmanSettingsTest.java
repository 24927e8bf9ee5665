/*
 * Checks the settings screen this app shows under its settings menu item, and the help pages of
 * both the app's own and the shared settings activities. The first test sets the search radius and
 * fuel type, logs in, and changes both through single-choice dialogs. It checks each stored value
 * and its label, then follows the terms item to a web page. The second test builds the shared
 * settings activity with the support tag and checks the page its fragment loaded.
 */
package com.solbemex.fuelmansitelocator.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.MainActivity;
import com.solbemex.fuelmansitelocator.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the Fuelman settings of menu item 6 and the help pages of both settings activities. */
public class FuelmanSettingsTest extends AppTestBase {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Ticks an item of the open single-choice dialog and presses Ok. */
    private static void choose(int item) {
        // The newest alert dialog is the one the last tap opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // Ticking an item alone commits nothing; the positive button does, and idling lets the
        // label refresh afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void radiusAndFuelTypeArePickedInDialogsAndTermsOpenInTheBrowser() throws Exception {
        // Setting both values first makes the starting labels known, whatever an earlier test left
        // in the singleton.
        SiteDealManager.getInstance().setFuelType("Regular");
        SiteDealManager.getInstance().setSearchRadius("2");
        MainActivity main = logIn("walt@acme.example", "secret2");
        main.showMenuItem(MainActivity.MENU_ITEM_SETTING);
        ShadowLooper.idleMainLooper();
        // The radius label adds the unit to the stored number.
        assertEquals("2 miles", text(main, R.id.search_radus));
        assertEquals("V1.0.1", text(main, R.id.app_version));

        main.findViewById(R.id.search_radus_item).performClick();
        // The fourth radius choice is stored as the bare number 10 and shown as 10 miles.
        choose(3);
        assertEquals("10", SiteDealManager.getInstance().getSearchRadius());
        assertEquals("10 miles", text(main, R.id.search_radus));

        main.findViewById(R.id.fuel_type_item).performClick();
        // The fourth fuel choice is stored and shown as the same text.
        choose(3);
        assertEquals("Diesel", SiteDealManager.getInstance().getFuelType());
        assertEquals("Diesel", text(main, R.id.fuel_type));

        main.findViewById(R.id.term_cd_item).performClick();
        // The terms item starts the app's own settings activity, whose terms fragment is found by
        // its tag and must have loaded the terms URL.
        GeneralSettingsActivity terms = Robolectric.buildActivity(GeneralSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = (WebView) terms.getSupportFragmentManager()
                .findFragmentByTag(GeneralSettingsActivity.TC_FRAGMENT_TAG).getView().findViewById(R.id.my_browser);
        assertEquals(GeneralSettingsActivity.TOC_URL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void sharedHelpScreenShowsTheRequestedPage() {
        // The shared settings activity chooses its page from the tag extra; the support tag
        // selects the support fragment, found later by the same tag.
        Intent support = new Intent(RuntimeEnvironment.getApplication(),
                com.solbemex.fleetpro.common.settings.GeneralSettingsActivity.class)
                .putExtra(com.solbemex.fleetpro.common.settings.GeneralSettingsActivity.KEY_GENERAL_SETTINING_TAG,
                        com.solbemex.fleetpro.common.settings.GeneralSettingsActivity.STATE_SUPPORT_TAG);
        com.solbemex.fleetpro.common.settings.GeneralSettingsActivity help = Robolectric.buildActivity(
                com.solbemex.fleetpro.common.settings.GeneralSettingsActivity.class, support).setup().get();
        WebView page = (WebView) help.getSupportFragmentManager()
                .findFragmentByTag(com.solbemex.fleetpro.common.settings.GeneralSettingsActivity.STATE_SUPPORT_TAG)
                .getView().findViewById(R.id.my_browser);
        // The page loaded is the support URL, whose path ends in the support page.
        assertEquals(help.SUPPORT_URL, shadowOf(page).getLastLoadedUrl());
        assertTrue(help.SUPPORT_URL.endsWith("/mobilepage/support.htm"));
    }
}
