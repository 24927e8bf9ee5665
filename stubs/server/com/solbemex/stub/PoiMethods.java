// Part of the stand-in back end: poi.findNearbySite, poi.findActiveDeal (issue 4).
package com.solbemex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The sites and deals of stubs/server/seed/poi.json. A site is stored as the client reads it
 * (siteId, name, brand, street, city, state, zip, phone, lat, lon, activeDeal, price and the "Y"/"N"
 * tags) plus its "network"; the search adds "distance" in miles from the searched point.
 */
public class PoiMethods {

    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final List<JsonObject> sites = new ArrayList<JsonObject>();
    private final List<JsonObject> deals = new ArrayList<JsonObject>();

    PoiMethods(StandInServer server) {
        JsonObject seed = StandInServer.seed("poi.json").getAsJsonObject();
        for (JsonElement site : seed.getAsJsonArray("sites")) sites.add(site.getAsJsonObject());
        for (JsonElement deal : seed.getAsJsonArray("deals")) deals.add(deal.getAsJsonObject());

        server.register("poi.findNearbySite", (p, body) -> findNearbySite(p));
        server.register("poi.findActiveDeal", (p, body) -> findActiveDeal(p));
    }

    /**
     * The sites of the requested networks (all when none is named) within "distance" miles of
     * (lat, lon), nearest first, from "start", at most "limit" of them.
     */
    private JsonObject findNearbySite(JsonObject p) {
        if (!p.has("lat") || !p.has("lon")) throw new StandInServer.Failure("error.param", "lat and lon are required");
        double lat = p.get("lat").getAsDouble();
        double lon = p.get("lon").getAsDouble();
        double radius = p.has("distance") ? p.get("distance").getAsDouble() : 25;
        int start = p.has("start") ? Math.max(0, p.get("start").getAsInt()) : 0;
        int limit = p.has("limit") ? p.get("limit").getAsInt() : 100;
        JsonArray networks = p.has("network") && p.get("network").isJsonArray() ? p.getAsJsonArray("network") : null;

        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject site : sites) {
            if (networks != null && networks.size() > 0 && !networks.contains(site.get("network"))) continue;
            double miles = miles(lat, lon, site.get("lat").getAsDouble(), site.get("lon").getAsDouble());
            if (miles > radius) continue;
            JsonObject copy = site.deepCopy();
            copy.addProperty("distance", Math.round(miles * 100) / 100.0);
            found.add(copy);
        }
        found.sort(Comparator.comparingDouble(s -> s.get("distance").getAsDouble()));

        JsonArray siteList = new JsonArray();
        for (int i = start; i < found.size() && siteList.size() < limit; i++) siteList.add(found.get(i));
        JsonObject result = new JsonObject();
        result.add("siteList", siteList);
        return result;
    }

    /** The active deals of the site "siteId". */
    private JsonObject findActiveDeal(JsonObject p) {
        if (!p.has("siteId")) throw new StandInServer.Failure("error.param", "siteId is required");
        int siteId = p.get("siteId").getAsInt();
        JsonArray dealList = new JsonArray();
        for (JsonObject deal : deals) {
            if (deal.get("siteId").getAsInt() != siteId || !deal.get("active").getAsBoolean()) continue;
            JsonObject copy = deal.deepCopy();
            copy.remove("siteId");
            dealList.add(copy);
        }
        JsonObject result = new JsonObject();
        result.add("dealList", dealList);
        return result;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }
}
