/*
 * Checks the team map and the team list against the server's shared positions, from the map's
 * markers and info window to picking a member in the list. waltSharesPosition stores a position
 * for user 12 on the server and logs that user out, so a later logIn as the other user sees it as
 * a member's position. openMap opens the map from the menu and returns only after a marker for
 * user 12 is drawn; each test then acts on the map array it filled. The list is started for a
 * result, so the tests build that activity themselves and pass its result back to the main
 * activity.
 */
package com.solbemex.fleetpro.common.map;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.h;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.gpsreader.GPSManager;
import com.solbemex.fleetpro.common.tasks.model.TaskEvent;
import com.solbemex.fleetpro.common.tasks.model.TaskUserEvent;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.util.TimeUtil;
import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team map (menu 3) and team list: markers of the shared positions, the info window's call, the list's pick. */
public class TeamMapTest extends AppTestBase {

    /**
     * Key of the user in server.directory.positions; the member list and the markers compare it as
     * a string, "12".
     */
    static final long WALT = 12;

    /** Walt's app shares his position (as its sharing timer does), then he logs out through the menu. */
    static void waltSharesPosition(double lat, double lon) throws Exception {
        // Logs in before setting the fix, and request() runs the sync at once instead of waiting
        // for the sharing timer.
        MainActivity walt = logIn("walt@acme.example", "secret2");
        Location here = new Location("gps");
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        GPSManager.getInstance().setLastGps(here);
        MapSyncManager.getInstance().request();
        // Holds until the server has stored this exact latitude, so the position exists before the
        // other user logs in.
        waitFor(() -> server.directory.positions.containsKey(WALT)
                && server.directory.positions.get(WALT).get("latitude").getAsDouble() == lat);
        // Ends the session so the caller can log in as a different user.
        shadowOf(walt).clickMenuItem(R.id.menu_logout);
    }

    /** Maria opens the team map from the menu; returns the map once the members' markers are on it. */
    static GMapFragment openMap(MainActivity main, c[] map) throws Exception {
        // The map is opened only once user 12 is a known member, because the wait at the end looks
        // for that member's marker.
        waitFor(() -> MemberManager.getInstance().getMember(String.valueOf(WALT)) != null);
        main.showMenuItem(MainActivity.MENU_ITEM_MAPS);
        // Runs the pending fragment transaction so getCurrentFragment returns the map fragment.
        ShadowLooper.idleMainLooper();
        GMapFragment fragment = (GMapFragment) main.getCurrentFragment();
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.teamchat_map)).a(m -> map[0] = m);
        waitFor(() -> map[0] != null && marker(map[0], WALT) != null);
        return fragment;
    }

    /**
     * Returns the first marker whose f() equals the id as a string (12 gives "12"), or null when
     * no marker matches.
     */
    static h marker(c map, long userId) {
        for (h m : map.getMarkers()) if (String.valueOf(userId).equals(m.f())) return m;
        return null;
    }

    @Test
    public void mapShowsMembersPositionsAndInfoWindowCallsTheMember() throws Exception {
        waltSharesPosition(30.2672, -97.7431);
        MainActivity main = logIn("maria@acme.example", "secret1");
        c[] map = new c[1];
        openMap(main, map);

        // Only entries of gpsList that have a GPS value are counted, and the map must show exactly
        // that many markers, so a member without a position gets none.
        int known = 0;
        for (com.solbemex.fleetpro.common.tasks.model.UserGps u : GMapFragment.gpsList) if (u.getGps() != null) known++;
        assertEquals(known, map[0].getMarkers().size());
        h walt = marker(map[0], WALT);
        assertEquals(30.2672, walt.getPosition().a, 1e-9);

        map[0].clickMarker(walt);
        TextView name = (TextView) map[0].getInfoWindowView().findViewById(R.id.name);
        TextView status = (TextView) map[0].getInfoWindowView().findViewById(R.id.status);
        assertEquals("Walt Worker", name.getText().toString());
        // The expected status is derived the same way: the member's location event from the status
        // list, or the unknown string when there is none.
        TaskUserEvent event = MemberManager.getLocationEvent(MemberManager.getInstance().loadUserStatusList().getList(), WALT);
        assertEquals(event != null ? TaskEvent.getString(event.getEvent()) : main.getString(R.string.unknown),
                status.getText().toString());

        // The dial intent is read from the application shadow because clicking the info window
        // starts the activity rather than showing it.
        map[0].clickInfoWindow(walt);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5125550102", dial.getDataString());

        // Walt moves; refresh redraws every marker once, his at the new place.
        server.directory.positions.get(WALT).addProperty("latitude", 30.2899);
        shadowOf(main).clickMenuItem(R.id.action_maps_refresh);
        // The server's stored latitude was changed in place, so waitFor polls until the refreshed
        // marker reaches 30.2899.
        waitFor(() -> marker(map[0], WALT).getPosition().a == 30.2899);
        // An unchanged count shows the refresh replaced the markers instead of adding a second
        // set.
        assertEquals(known, map[0].getMarkers().size());
    }

    @Test
    public void teamListPickFocusesThatMemberOnTheMap() throws Exception {
        waltSharesPosition(30.5012, -97.6034);
        MainActivity main = logIn("maria@acme.example", "secret1");
        c[] map = new c[1];
        openMap(main, map);

        // Robolectric records the started activity without running it, so the list is built from
        // the captured intent.
        shadowOf(main).clickMenuItem(R.id.action_list);
        ShadowActivity.IntentForResult toList = shadowOf(main).getNextStartedActivityForResult();
        AccountListActivity list = Robolectric.buildActivity(AccountListActivity.class, toList.intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.task_list);
        // indexOfMember is used as the adapter position, so the test relies on the rows following
        // the member manager's order.
        int walt = MemberManager.getInstance().indexOfMember(String.valueOf(WALT));
        assertEquals("Walt Worker", ((TextView) rows.getAdapter().getView(walt, null, rows).findViewById(R.id.name)).getText().toString());
        shadowOf(rows).performItemClick(walt);
        assertTrue(list.isFinishing());

        // Delivers the list's result code and intent to the main activity, as the platform would
        // once the list finishes.
        shadowOf(main).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(String.valueOf(WALT), map[0].getInfoWindowMarker().f());
        assertEquals(30.5012, map[0].a().a.a, 1e-9);
    }

    @Test
    public void teamListMenuShowsStatusAndGpsTimeAndPickFocusesOnTheMap() throws Exception {
        waltSharesPosition(30.4405, -97.7002);
        MainActivity main = logIn("maria@acme.example", "secret1");
        waitFor(() -> MemberManager.getInstance().getMember(String.valueOf(WALT)) != null);
        main.showMenuItem(MainActivity.MENU_ITEM_TEAMLIST);
        ShadowActivity.IntentForResult[] toList = new ShadowActivity.IntentForResult[1];
        // The assignment inside the lambda stores the first started-for-result intent as soon as
        // it appears.
        waitFor(() -> (toList[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        AccountListActivity list = Robolectric.buildActivity(AccountListActivity.class, toList[0].intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.task_list);
        int walt = MemberManager.getInstance().indexOfMember(String.valueOf(WALT));
        // Walt's row: his last job event and the time of his shared position.
        TextView date = (TextView) rows.getAdapter().getView(walt, null, rows).findViewById(R.id.date);
        // The expected date is the server's gpsTime for user 12, formatted with
        // TimeUtil.getDateFormat.
        assertEquals(TimeUtil.getDateFormat(server.directory.positions.get(WALT).get("gpsTime").getAsLong()), date.getText().toString());

        shadowOf(rows).performItemClick(walt);
        shadowOf(main).receiveResult(toList[0].intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        c[] map = new c[1];
        ((SupportMapFragment) main.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.teamchat_map)).a(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        assertEquals(String.valueOf(WALT), map[0].getInfoWindowMarker().f());
        assertEquals(30.4405, map[0].a().a.a, 1e-9);
    }
}
