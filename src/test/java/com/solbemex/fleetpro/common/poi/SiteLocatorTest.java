/*
 * Checks how the site locator finds sites around a typed place or the device's fix and narrows
 * them by tab, fuel type, amenities and radius. Each test logs in, opens the locator through
 * openSiteLocator and either searches a place or sets a fix. It then reads the map's marker titles
 * and the rows of the list page. The @Before step in PoiSteps starts every test with Regular fuel,
 * a radius of 2, no saved amenities and new providers, and the asserted prices, counts and orders
 * follow from that state.
 */
package com.solbemex.fleetpro.common.poi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ToggleButton;

import com.google.android.gms.maps.c;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fuelmansitelocator.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4-J6: finding sites near a typed place or the device, and narrowing them. */
public class SiteLocatorTest extends PoiSteps {

    @Test
    public void typedPlaceShowsTheSitesWithinTheRadiusOnMapAndList() throws Exception {
        MainActivity main = logIn("walt@acme.example", "secret2");
        SitedealMainFragment locator = openSiteLocator(main);
        // The Places shadow resolves "atlanta" to 33.7490, -84.3880, which is the centre of the
        // search.
        search(main, "Atlanta");

        // 2 miles around Atlanta, nearest first: the BP (5.6 mi) and the Austin sites stay out.
        c map = map(locator);
        // Markers are in order of distance within the 2-mile radius set in @Before.
        assertEquals(Arrays.asList("Peachtree Shell", "Westside Fuel", "Southside Service"), titles(map));
        assertEquals("120 Peachtree St Nw", map.getMarkers().get(0).f());

        main.findViewById(R.id.list10).performClick();
        ListAdapter rows = rows(page(locator, 1));
        assertEquals(Arrays.asList("Shell", "Chevron", "Meineke"), names(rows));
        // The fuel type shown is Regular, from @Before, and a site without a price for it shows
        // "N/A".
        assertEquals("Regular", text(rows, 0, R.id.siteListItem_Fueltype));
        assertEquals("$3.19", text(rows, 0, R.id.siteListItem_Gasprice));
        assertEquals("N/A", text(rows, 2, R.id.siteListItem_Gasprice));
        assertEquals("Atlanta, GA", text(rows, 1, R.id.siteListItem_Address2));
        ImageView brand = (ImageView) rows.getView(0, null, null).findViewById(R.id.siteListItem_BrandImage);
        // The brand image is checked by the drawable resource it was created from.
        assertEquals(R.drawable.shell, shadowOf(brand.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void firstRunAsksTheFuelTypeThenFindsTheSitesAroundTheAllowedFix() throws Exception {
        // Deleting the saved fuel type makes the locator ask for one on opening, as it does on a
        // first run.
        DataManager.getInstance().delete("KEY_FUEL_TYPE_SETTING31");
        MainActivity main = logIn("wendy@acme.example", "secret3");
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.7500);
        fix.setLongitude(-84.3900);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        SitedealMainFragment locator = openSiteLocator(main);
        AlertDialog fuelTypes = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second entry, which sets the fuel type to "Plus" once it is confirmed with the
        // positive button.
        shadowOf(fuelTypes).clickOnItem(1);
        fuelTypes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Plus", SiteDealManager.getInstance().getFuelType());

        // The map asks for the location permission; the user allows it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow before the result reaches the activity, so any
        // check made while handling the result finds it allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(201, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        c map = map(locator);
        waitFor(() -> map.getMarkers().size() == 3);
        assertTrue(map.isMyLocationEnabled());
        // The street of the fix goes into the search bar.
        assertEquals("Peachtree St", ((EditText) main.findViewById(R.id.editAddress)).getText().toString());
        main.findViewById(R.id.list10).performClick();
        ListAdapter rows = rows(page(locator, 1));
        // The distance row is formatted with two decimals in parentheses, for example "(0.43 Mi)".
        assertEquals("(0.43 Mi)", text(rows, 0, R.id.siteListItem_Distance));
        // The same site that shows $3.19 for Regular shows $3.49 now that the fuel type is Plus.
        assertEquals("$3.49", text(rows, 0, R.id.siteListItem_Gasprice));
    }

    @Test
    public void locationSwitchedOffOpensItsSettingsAndTheirOkFindsTheSitesAroundTheFix() throws Exception {
        MainActivity main = logIn("walt@acme.example", "secret2");
        LocationManager locations = deviceAt(33.7500, -84.3900);
        // With location switched off the locator starts an intent-sender request, and the test
        // waits for it to be recorded.
        shadowOf(locations).setLocationEnabled(false);
        SitedealMainFragment locator = openSiteLocator(main);
        waitFor(() -> shadowOf(main).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest settings = shadowOf(main).getLastIntentSenderRequest();
        // The user switches location on there and comes back.
        shadowOf(locations).setLocationEnabled(true);
        // Location is switched on before RESULT_OK is delivered, so the fix set above is available
        // when the locator resumes its search.
        shadowOf(main).callOnActivityResult(settings.requestCode, Activity.RESULT_OK, null);
        waitFor(() -> map(locator).getMarkers().size() == 3);
        // The request's pending intent wraps the location-source settings action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(((RoboIntentSender) settings.intentSender).getPendingIntent()).getSavedIntent().getAction());
    }

    @Test
    public void tabsFuelTypeAndAmenitiesNarrowTheSites() throws Exception {
        MainActivity main = logIn("walt@acme.example", "secret2");
        SitedealMainFragment locator = openSiteLocator(main);
        search(main, "Atlanta");
        c map = map(locator);

        // The map100 tab leaves two of the three markers; list100 on the list page leaves one row.
        main.findViewById(R.id.map100).performClick();
        assertEquals(Arrays.asList("Peachtree Shell", "Westside Fuel"), titles(map));
        main.findViewById(R.id.list10).performClick();
        main.findViewById(R.id.list100).performClick();
        assertEquals(Arrays.asList("Meineke"), names(rows(page(locator, 1))));

        main.findViewById(R.id.favorite100).performClick();
        shadowOf(main).clickMenuItem(R.id.menu_filters);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fueltype_diesel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.save).performClick();
        // Saving the dialog with diesel updates the fuel type, and both the list and the map
        // narrow to the site that has it.
        assertEquals("Diesel", SiteDealManager.getInstance().getFuelType());
        assertEquals(Arrays.asList("Chevron"), names(rows(page(locator, 1))));
        assertEquals("$3.89", text(rows(page(locator, 1)), 0, R.id.siteListItem_Gasprice));
        assertEquals(Arrays.asList("Westside Fuel"), titles(map));

        shadowOf(main).clickMenuItem(R.id.menu_filters);
        ViewGroup amenities = (ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.amenities);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fueltype_unleaded).performClick();
        for (int i = 0; i < amenities.getChildCount(); i++) {
            // Toggles are matched by their tag against the atm string, so the check does not
            // depend on their order.
            if (main.getString(R.string.atm).equals(amenities.getChildAt(i).getTag())) {
                ((ToggleButton) amenities.getChildAt(i)).setChecked(true);
            }
        }
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.save).performClick();
        // The amenities are saved as a list ending in ';', which is why @Before deletes this key.
        assertEquals("ATM;", DataManager.getInstance().getString("KEY_AMENITES"));
        // Unleaded together with ATM narrows the list and the map to one site.
        assertEquals(Arrays.asList("Shell"), names(rows(page(locator, 1))));
        assertEquals(Arrays.asList("Peachtree Shell"), titles(map));
    }

    @Test
    public void radiusAboveTwentyFiveMilesIsCut() throws Exception {
        // A radius of 40 is asked for; the existing note shows the effective radius lies between
        // 5.6 and 27 miles.
        SiteDealManager.getInstance().setSearchRadius("40");
        MainActivity main = logIn("walt@acme.example", "secret2");
        SitedealMainFragment locator = openSiteLocator(main);
        search(main, "Atlanta");
        // The BP at 5.6 miles comes in, the Pilot at 27 miles stays out.
        assertEquals(Arrays.asList("Peachtree Shell", "Westside Fuel", "Southside Service", "Buckhead BP"),
                titles(map(locator)));
    }

    @Test
    public void emptySearchAsksForAPlace() throws Exception {
        MainActivity main = logIn("walt@acme.example", "secret2");
        openSiteLocator(main);
        EditText field = (EditText) main.findViewById(R.id.editAddress);
        // A field of spaces only counts as empty, so the search shows the gei_code_error1 toast
        // instead of running.
        field.setText("   ");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.gei_code_error1), ShadowToast.getTextOfLatestToast());
    }
}
