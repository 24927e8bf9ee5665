package com.solbemex.fleetpro.common.map;

import android.location.Location;

import com.google.gson.JsonObject;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.gpsreader.GPSManager;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Position sharing: the tracking service's sync sends the own fix and takes the members' positions from the reply. */
public class SharingTest extends AppTestBase {

    static MemberLocation locationOf(String userId) {
        for (MemberLocation l : MapSyncManager.getInstance().getMembers()) if (userId.equals(l.userId)) return l;
        return null;
    }

    @Test
    public void sharingSendsOwnFixAndReplyUpdatesMembersPositions() throws Exception {
        JsonObject wendy = new JsonObject();
        wendy.addProperty("latitude", 30.4011);
        wendy.addProperty("longitude", -97.7012);
        wendy.addProperty("gpsTime", System.currentTimeMillis());
        server.directory.positions.put(13L, wendy);
        // The device has a fix when Maria logs in; the tracking service the main screen binds shares it at once.
        Location here = new Location("gps");
        here.setLatitude(30.3105);
        here.setLongitude(-97.7101);
        here.setTime(System.currentTimeMillis());
        GPSManager.getInstance().setLastGps(here);
        MainActivity main = logIn("maria@acme.example", "secret1");
        waitFor(() -> server.directory.positions.containsKey(11L)
                && server.directory.positions.get(11L).get("latitude").getAsDouble() == 30.3105);

        // The sharing timer's next run asks for the members' positions, once the team's users are known.
        waitFor(() -> MemberManager.getInstance().getMember("13") != null);
        MapSyncManager.getInstance().request();
        waitFor(() -> locationOf("13") != null && locationOf("13").lat == 30.4011);
        assertEquals(30.3105, locationOf("11").lat, 1e-9);

        // Logging out unbinds the service, which ends the sharing.
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        waitFor(() -> MapSyncManager.getInstance().timer == null);
    }
}
