/*
 * Queries the Places web service over HTTP and turns its JSON into app data: autocomplete returns
 * prediction descriptions for typed text, and searchPlaces turns a text query into an Address with
 * a formatted address and coordinates. Both methods build a URL from PLACES_API_BASE plus a path
 * and an encoded query, read the whole response body into memory, disconnect, log the body, then
 * parse it with org.json. Both block on network I/O, so callers must run them off the main thread,
 * as the adapter's filter does. Neither keeps state between calls, but both read the mutable
 * PLACES_API_BASE each time they run.
 */
package com.solbemex.fleetpro.common.tasks.autocomplete;

import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.tasks.model.Address;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteRequest {
    private static final String LOG_TAG = "ExampleApp";
    /** Where the Places web calls go; the server setting points it at another host. */
    public static String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String TYPE_TEXTSEARCH = "/textsearch";
    private static final String OUT_JSON = "/json";
    private static final String API_KEY = "YOUR_PLACES_API_KEY";

    /**
     * Returns the description of each prediction in response order, limited to US results by the
     * components parameter. Returns null when the URL is bad or the connection or read fails, so
     * callers must handle null as well as an empty list.
     */
    public static ArrayList<String> autocomplete(String input) {
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?sensor=false");
            sb.append("&key=" + API_KEY + "&components=country:us");
            // Encoding keeps spaces and symbols in the typed text from breaking the query string;
            // a space, for example, becomes a plus sign.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));


            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // read returns the number of chars it filled, or -1 at end of stream. Only that many
            // chars are appended, so leftover data in the 1024-char buffer from an earlier pass is
            // never copied.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to Places API", e);
            return null;
        } finally {
            // conn stays null if building the URL or opening the connection fails, hence the check
            // before disconnecting.
            if (conn != null) {
                conn.disconnect();
            }
        }

        Log.v(MobileNowApp.TAG, MobileNowApp.TAG_LOG + "jsonResults.toString():" + jsonResults.toString());
        // Stays null if the response cannot be parsed; keeps the entries read so far if a later one fails
        ArrayList<String> resultList = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            // A body without a predictions array, such as an error reply, throws here and leaves
            // the result null.
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Cannot process JSON results", e);
        }

        return resultList;
    }



    /**
     * Never returns null. On a bad URL, a failed connection, an empty results array or unparsable
     * JSON the caller gets an Address with nothing set, so callers must check its fields rather
     * than the reference.
     */
    public static Address searchPlaces(String address) {
        Address addressObj = new Address();

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_TEXTSEARCH + OUT_JSON);
            sb.append("?sensor=false");
            sb.append("&key=" + API_KEY);
            sb.append("&query=" + URLEncoder.encode(address, "utf8"));


            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Error processing Places API URL", e);
            return addressObj;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to Places API", e);
            return addressObj;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        Log.v(MobileNowApp.TAG, MobileNowApp.TAG_LOG + "jsonResults.toString():" + jsonResults.toString());
        try {
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray resultsJsonArray = jsonObj.getJSONArray("results");

            // Take the address and location of the first result
            if(resultsJsonArray.length() != 0) {
                JSONObject result = resultsJsonArray.getJSONObject(0);
                addressObj.setFullAddress(result.getString("formatted_address"));
                // Fields are set one at a time, so if geometry or location is missing, the
                // returned Address keeps the formatted address but has no coordinates.
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                addressObj.setLatitude(location.getDouble("lat"));
                addressObj.setLongitude(location.getDouble("lng"));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Cannot process JSON results", e);
        }

        return addressObj;
    }
}
