package com.solbemex.fleetpro.common.poi;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.h;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the site-locator tests: a platform geocoder that knows a few places, a clean
 * fuel type, radius, filter and favourites state, and the screens a user opens.
 */
@Config(shadows = PoiSteps.Places.class)
public abstract class PoiSteps extends AppTestBase {

    static final double ATLANTA_LAT = 33.7490, ATLANTA_LON = -84.3880;

    /** The platform Geocoder: knows Atlanta (and its Peachtree St) and Austin, nothing else. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<Address>();
            String place = name.toLowerCase(Locale.US);
            if (place.startsWith("atlanta") || place.startsWith("peachtree")) {
                found.add(address(ATLANTA_LAT, ATLANTA_LON));
            } else if (place.startsWith("austin")) {
                found.add(address(30.2672, -97.7431));
            }
            return found;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            List<Address> found = new ArrayList<Address>();
            found.add(address(lat, lon));
            found.get(0).setThoroughfare("Peachtree St");
            return found;
        }

        private static Address address(double lat, double lon) {
            Address a = new Address(Locale.US);
            a.setLatitude(lat);
            a.setLongitude(lon);
            return a;
        }
    }

    @Before
    public void cleanSiteLocatorState() throws Exception {
        SiteDealManager.getInstance().setFuelType("Regular");
        SiteDealManager.getInstance().setSearchRadius("2");
        DataManager.getInstance().delete("KEY_AMENITES");
        newProviders();
    }

    /**
     * Drops the process-wide providers, as a new start of the app does: the next ones work on
     * this application's storage (favourites, suggestion database) and no
     * request is left pending from an earlier test.
     */
    static void newProviders() throws Exception {
        for (String name : new String[]{"favoriteSiteProvider", "siteProvider", "locationSearchSuggestionProvider"}) {
            Field kept = ProviderFactory.class.getDeclaredField(name);
            kept.setAccessible(true);
            kept.set(null, null);
        }
    }

    /** Logs in, opens menu item 1 and waits until the map is ready. */
    static SitedealMainFragment openSiteLocator(MainActivity main) throws Exception {
        main.showMenuItem(MainActivity.MENU_ITEM_SITEDEALS);
        waitFor(() -> main.getCurrentFragment() instanceof SitedealMainFragment
                && map((SitedealMainFragment) main.getCurrentFragment()) != null);
        return (SitedealMainFragment) main.getCurrentFragment();
    }

    /** The map the site locator's map page shows, or null before it is ready. */
    static c map(SitedealMainFragment locator) throws Exception {
        final c[] map = new c[1];
        if (locator.mapTabFragment.mapFragment == null) return null;
        locator.mapTabFragment.mapFragment.a(ready -> map[0] = ready);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The device's last fix is (lat, lon) and the user allows the app its location. */
    static LocationManager deviceAt(double lat, double lon) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return locations;
    }

    /** The titles of the markers on a map. */
    static List<String> titles(c map) {
        List<String> titles = new ArrayList<String>();
        for (h marker : map.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    /** The map of a site-locator screen the search dialog opened, once it is ready. */
    static c map(SiteDealMainActivity screen) throws Exception {
        final c[] map = new c[1];
        ((MapTabFragment) screen.getSupportFragmentManager().findFragmentByTag(SiteDealMainActivity.MAP_FRAGMENT_TAG))
                .mapFragment.a(ready -> map[0] = ready);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Types a place into the search bar, presses Search and waits for the sites. */
    static void search(MainActivity main, String place) throws Exception {
        UUID before = ProviderFactory.getSiteProvider().getCacheKey();
        EditText field = (EditText) main.findViewById(R.id.editAddress);
        field.setText(place);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !ProviderFactory.getSiteProvider().getCacheKey().equals(before));
    }

    /** The rows a list page (ListTabFragment or FavTabFragment) shows. */
    static ListAdapter rows(Fragment page) {
        Fragment list = page.getChildFragmentManager().findFragmentById(
                page instanceof FavTabFragment ? R.id.fav_sites_list : R.id.fragment30);
        return ((SitesListFragment) list).getListAdapter();
    }

    static Fragment page(SitedealMainFragment locator, int index) {
        return locator.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager10 + ":" + index);
    }

    /** One text view of a list row, as the adapter draws it. */
    static String text(ListAdapter rows, int position, int id) {
        View row = rows.getView(position, null, null);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> names(ListAdapter rows) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) names.add(text(rows, i, R.id.siteListItem_Name));
        return names;
    }
}
