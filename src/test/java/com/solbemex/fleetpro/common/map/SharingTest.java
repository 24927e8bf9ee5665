package com.solbemex.fleetpro.common.map;

import android.location.Location;

import com.google.gson.JsonObject;
import com.solbemex.fleetpro.common.gpsreader.GPSManager;
import com.solbemex.fleetpro.common.property.UserPropertiesManager;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.tracking.TrackingService;
import com.solbemex.fuelmansitelocator.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        logIn("maria@acme.example", "secret1");
        waitFor(() -> MemberManager.getInstance().getMember("13") != null);
        Location here = new Location("gps");
        here.setLatitude(30.3105);
        here.setLongitude(-97.7101);
        here.setTime(System.currentTimeMillis());
        GPSManager.getInstance().setLastGps(here);

        // Recording stays off here (the tracking test covers it); sharing does not depend on it.
        UserPropertiesManager.getInstance().saveData(new JSONObject().put("isDisableTracking", true));
        ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class).create();
        try {
            waitFor(() -> server.directory.positions.containsKey(11L)
                    && server.directory.positions.get(11L).get("latitude").getAsDouble() == 30.3105);
            waitFor(() -> locationOf("13") != null && locationOf("13").lat == 30.4011);
            assertEquals(30.3105, locationOf("11").lat, 1e-9);
        } finally {
            service.destroy();
            UserPropertiesManager.getInstance().saveData(null);
        }
        assertNull(MapSyncManager.getInstance().timer);
    }
}
