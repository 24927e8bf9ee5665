// Part of the stand-in back end: the team's positions (messageservice.updateLocation items and location.getLatestLocation; issue 6).
package com.solbemex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LocationMethods {

    private final Directory directory;

    LocationMethods(StandInServer server) {
        directory = server.directory;
        server.register("location.getLatestLocation", (p, body) -> latestLocation(directory.userOf(p), p));
        // Until the team chat's batch lands (ChatMethods registers it later and wins): a batch of updateLocation items.
        server.register("messageservice.batchRequestSubmit", (p, body) -> {
            JsonObject sender = directory.userOf(body);
            JsonArray responses = new JsonArray();
            for (JsonElement item : body.getAsJsonArray("params")) responses.add(updateLocation(sender, item.getAsJsonObject()));
            JsonObject result = new JsonObject();
            result.add("responseList", responses);
            return result;
        });
    }

    /**
     * One messageservice.updateLocation item of a batch, sent by sender: keeps the sender's position (a fix with a
     * gpsTime below 0 means the device has none) and answers the latest positions of userIdsNeedGetLatestGps.
     */
    public JsonObject updateLocation(JsonObject sender, JsonObject item) {
        JsonObject gps = item.getAsJsonObject("gps");
        if (gps != null && gps.has("gpsTime") && gps.get("gpsTime").getAsLong() >= 0) {
            // The app sends the numbers as strings; kept as numbers, in the Gps fields' names.
            JsonObject position = new JsonObject();
            position.addProperty("latitude", gps.get("latitude").getAsDouble());
            position.addProperty("longitude", gps.get("longitude").getAsDouble());
            position.addProperty("gpsTime", gps.get("gpsTime").getAsLong());
            if (gps.has("velocity")) position.addProperty("velocity", gps.get("velocity").getAsFloat());
            directory.positions.put(sender.get("id").getAsLong(), position);
        }
        JsonArray ids = item.has("userIdsNeedGetLatestGps") ? item.getAsJsonArray("userIdsNeedGetLatestGps") : new JsonArray();
        JsonObject response = new JsonObject();
        response.addProperty("success", true);
        response.addProperty("method", "messageservice.updateLocation");
        response.add("gpsList", positionsOf(sender, ids));
        return response;
    }

    private JsonObject latestLocation(JsonObject me, JsonObject p) {
        JsonObject result = new JsonObject();
        result.add("userGpsList", positionsOf(me, p.has("userIdList") ? p.getAsJsonArray("userIdList") : new JsonArray()));
        return result;
    }

    /** {userId, gps} of each listed user of the asker's company whose position is known. */
    private JsonArray positionsOf(JsonObject asker, JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            long userId = id.getAsLong();
            JsonObject user = directory.users.get(userId);
            JsonObject gps = directory.positions.get(userId);
            if (user == null || gps == null || !user.get("companyId").equals(asker.get("companyId"))) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("userId", userId);
            entry.add("gps", gps.deepCopy());
            list.add(entry);
        }
        return list;
    }
}
