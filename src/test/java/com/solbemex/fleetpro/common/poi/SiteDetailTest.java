/*
 * Checks a site's detail screen, its deals and the favourites stored on the device. The tests open
 * the site locator and search Atlanta. They then reach the detail screen from a marker's info
 * window or a list row, and build each started activity from the intent Robolectric records.
 * newProviders() followed by a fresh MainActivity acts as a new start of the app, which shows that
 * the favourites are read back from storage.
 */
package com.solbemex.fleetpro.common.poi;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.c;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.navigation.GoogleMapEntryActivity;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fuelmansitelocator.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 and J8: a site's detail screen, its deals, and favourites. */
public class SiteDetailTest extends PoiSteps {

    /**
     * Reads the text of one TextView in the given activity.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void infoWindowOpensTheDetailWithCallDriveFavouriteAndDeals() throws Exception {
        MainActivity main = logIn("walt@acme.example", "secret2");
        SitedealMainFragment locator = openSiteLocator(main);
        search(main, "Atlanta");
        c map = map(locator);
        // The first marker is the nearest site, and its callout shows the brand name.
        map.clickMarker(map.getMarkers().get(0));
        assertEquals("Shell", ((TextView) map.getInfoWindowView().findViewById(R.id.mapCallOutSiteName)).getText());
        map.clickInfoWindow(map.getMarkers().get(0));

        Intent toDetail = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the start, so the detail activity is built from the captured
        // intent.
        PoiDetailActivity detail = Robolectric.buildActivity(PoiDetailActivity.class, toDetail).setup().get();
        assertEquals("Peachtree Shell", text(detail, R.id.siteListItem_Name));
        assertEquals("120 Peachtree St Nw", text(detail, R.id.siteListItem_Address1));
        assertEquals("$3.19", text(detail, R.id.siteListItem_Gasprice));

        detail.findViewById(R.id.callSiteButton).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(404) 555-0101", dial.getData().toString());
        // Without Google Maps on the device, driving starts at the page that offers it.
        detail.findViewById(R.id.driveButton).performClick();
        // Driving starts GoogleMapEntryActivity here, and the test compares the class name of the
        // started component.
        assertEquals(GoogleMapEntryActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.favButton).performClick();
        // Starring adds the site to the favourite provider, and it comes back first with id 101.
        assertEquals(101, ProviderFactory.getFavoriteSiteProvider().getSites().get(0).getId());

        // Two deals are active (the ended one is not listed); the second opens the pager there.
        ListView deals = detail.getListView();
        // The deals load after the screen is built, so waitFor polls until the adapter exists and
        // holds two rows.
        waitFor(() -> deals.getAdapter() != null && deals.getAdapter().getCount() == 2);
        View second = deals.getAdapter().getView(1, null, deals);
        assertEquals("10 cents off per gallon", ((TextView) second.findViewById(R.id.title)).getText());
        // Clicks position 1 with id 1, which starts the pager activity at that deal.
        deals.performItemClick(second, 1, 1);
        Intent toDeal = shadowOf(detail).getNextStartedActivity();
        SiteDealPagerActivity pager = Robolectric.buildActivity(SiteDealPagerActivity.class, toDeal).setup().get();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.sitedeal_pager);
        assertEquals(1, pages.getCurrentItem());
        // instantiateItem creates the page's fragment, so its WebView can be read without
        // scrolling the pager.
        Fragment shown = (Fragment) pages.getAdapter().instantiateItem(pages, 1);
        WebView page = (WebView) shown.getView().findViewById(R.id.my_browser);
        assertEquals("http://deals.example/rewards.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void starredSitesStayFavouritesAcrossStartsUntilUnstarred() throws Exception {
        MainActivity main = logIn("walt@acme.example", "secret2");
        SitedealMainFragment locator = openSiteLocator(main);
        search(main, "Atlanta");
        // list10 switches to the list page at index 1; the star is pressed on the second row.
        main.findViewById(R.id.list10).performClick();
        rows(page(locator, 1)).getView(1, null, null).findViewById(R.id.favButton).performClick();

        // A new start: the favourites are read back from the device's storage.
        newProviders();
        // The fragment-index extra opens the site locator directly, with no menu step.
        Intent start = new Intent(main, MainActivity.class).putExtra(MainActivity.KEY_INTENT_FRAGMENT_INDEX,
                MainActivity.MENU_ITEM_SITEDEALS);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        waitFor(() -> again.getCurrentFragment() instanceof SitedealMainFragment);
        SitedealMainFragment restarted = (SitedealMainFragment) again.getCurrentFragment();
        // favorite10 shows the favourites page at index 2.
        again.findViewById(R.id.favorite10).performClick();
        ListAdapter favourites = rows(page(restarted, 2));
        assertEquals(Collections.singletonList("Chevron"), names(favourites));

        // The star on the detail screen takes it off again, and the favourites page empties.
        favourites.getView(0, null, null).performClick();
        PoiDetailActivity detail = Robolectric.buildActivity(PoiDetailActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.favButton).performClick();
        waitFor(() -> rows(page(restarted, 2)).getCount() == 0);
    }

    @Test
    public void favouritesPageNeedsASavedSite() throws Exception {
        MainActivity main = logIn("walt@acme.example", "secret2");
        SitedealMainFragment locator = openSiteLocator(main);
        search(main, "Atlanta");
        main.findViewById(R.id.list10).performClick();
        View star = rows(page(locator, 1)).getView(0, null, null).findViewById(R.id.favButton);
        // The second click undoes the first, so no favourite is left, as the next assertion shows.
        star.performClick();
        star.performClick();
        assertEquals(0, ProviderFactory.getFavoriteSiteProvider().getSiteCount());

        // With no favourite saved, the tab shows the NoFavText_New alert and the pager stays on
        // index 1, the list page.
        main.findViewById(R.id.favorite10).performClick();
        assertEquals(main.getString(R.string.NoFavText_New),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager10)).getCurrentItem());
    }
}
