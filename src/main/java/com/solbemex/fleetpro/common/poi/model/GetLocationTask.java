/*
 * Resolves a free-text place name to an Android Address on a background thread and passes the
 * result to a GetLocationCallback on the UI thread. doInBackground first asks the platform
 * Geocoder. Only when that finds nothing and the task is still running does it fall back to an
 * HTTP request to the geocoding web service, whose JSON reply parseResult turns into an Address.
 * Failures in either path are swallowed and leave a null slot in the result array.
 */
package com.solbemex.fleetpro.common.poi.model;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.MobileNowApp;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationTask extends AsyncTask<String, Void, Address[]>{

    public static final String GEOCODING_API_URL_V3 = "https://maps.googleapis.com/maps/api/geocode/json?address=";

    public static final String STATUS_OK = "OK";
    // Indicates the address string could not be geocoded
    public static final String STATUS_ZERO_RESULTS = "ZERO_RESULTS";
    public static final String STATUS_UNKNOWN_ERROR = "UNKNOWN_ERROR";
    // Indicates that you are over your quota
    public static final String STATUS_OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";
    // Indicates that your request was denied
    public static final String STATUS_REQUEST_DENIED = "REQUEST_DENIED";
    // Indicates that the query (address or latlng) is missing (blank), or has an invalid parameter or format
    public static final String STATUS_INVALID_REQUEST = "INVALID_REQUEST";
    /**
     * Written by parseResult, so each parse replaces the reply stored by the previous one.
     */
    JSONObject jsonObject;
    /**
     * May be null, and onPostExecute then drops the result.
     */
    private GetLocationCallback callback;
    public GetLocationTask(GetLocationCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Returns the first Geocoder match, localized with the profile locale. It returns null when
     * the name is null, when nothing matches, or when the lookup throws, for example on an I/O
     * failure.
     */
    private Address getFromLocationName_Geocoder(String locationName) {
        Address address = null;

        try {
            if (locationName != null) {
            	
            	Geocoder geocoder = new Geocoder(MobileNowApp.getInstance(), AppProfile.getInstance().getLocale());
            	
                List<Address> addresses = geocoder.getFromLocationName(locationName, 1);	
                
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0);
                }
            }
        } catch (Exception ex) {
            // address never set error case
        }
        return address;
    }

    /**
     * Makes a blocking HTTP GET, so it must run off the UI thread, as it does from doInBackground.
     * It returns null on a non-200 status, on any exception (a null name makes the encoder throw),
     * or when parseResult rejects the reply.
     */
    private Address getFromLocationName_Mapserver(String locationName) {
        // Spaces become %20 and the profile country is appended, so "Main St" with country X
        // becomes "Main%20St,%20X". Other reserved characters in the name are percent-encoded.
        Address address = null;
        HttpClient client = new DefaultHttpClient();
        StringBuilder stringBuilder = new StringBuilder();
        int read;

        try {
            // URLEncoder turns spaces into '+', and the replace swaps these for %20 before the
            // country is appended.
            String url = GEOCODING_API_URL_V3 + URLEncoder.encode(locationName, "UTF-8").replace("+", "%20") + ",%20" + AppProfile.getInstance().getCountry() +  "&sensor=false";
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                // Decodes as UTF-8 one char at a time and buffers the whole body before parsing.
                while ((read = reader.read()) != -1) {
                    stringBuilder.append((char) read);
                }
                reader.close();
                address = parseResult(stringBuilder.toString());

            }


        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and on failure, so each call's client always releases its
            // connections.
            client.getConnectionManager().shutdown();
        }

        return address;
    }
    @Override
    protected Address[] doInBackground(String... data) {
        // Only the first argument is used, so execute must be given at least one string or this
        // throws.
        String locationName = data[0];

        // Only slot 0 is written here. Both slots stay null when the name can't be resolved or the
        // task is cancelled before a lookup.
        Address[] addresses = new Address[2];
        if (!isCancelled()) {
            Address address = getFromLocationName_Geocoder(locationName);
            
            if(address != null){
            	addresses[0] = address;
            }
            else
            {
            	// Checked again because the Geocoder call can be slow, so a cancel during it skips
            	// the network request.
            	if (!isCancelled()) {
            	       address = getFromLocationName_Mapserver(locationName);
            	       if(address != null)
            	       {
            	    	   addresses[0] = address;
            	       }
            	}	
            	
            }
     
            
          
        }
        return addresses;
    }

    /**
     * Returns null for invalid JSON or a status other than OK. With OK, the two inner blocks catch
     * their own errors. So a reply whose components parse but whose geometry doesn't still yields
     * an Address, with names set but no coordinates.
     */
    private Address parseResult(String result)
    {
        Address recentAddress = null;
        try
        {
            jsonObject = new JSONObject(result);

            String status = jsonObject.getString("status");

            if(!STATUS_OK.equals(status)) {
                return recentAddress;
            }

            // Uses the device default locale, not the profile locale used by the Geocoder path.
            recentAddress = new Address(Locale.getDefault());
            JSONArray addressComponents = null;

            try {
                //build address object to display

                addressComponents = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONArray("address_components");

                if((addressComponents != null) && (addressComponents.length()>0))
                {
                    JSONArray types = null;
                    String type = "";
                    // Only the first entry of a component's types decides its role. For example,
                    // types ["locality","political"] with long_name "Springfield" sets the
                    // locality. Other first types are ignored, and a later component of the same
                    // type overwrites an earlier one.
                    for(int i = 0; i < addressComponents.length(); i++)
                    {

                        JSONObject obj = (JSONObject)addressComponents.get(i);
                        types = (JSONArray)obj.get("types");
                        type = types.getString(0);

                        if ("locality".equals(type))
                        {
                            recentAddress.setLocality(obj.getString("long_name"));
                        }
                        else if ("administrative_area_level_1".equals(type))
                        {
                            recentAddress.setAdminArea(obj.getString("long_name"));
                        }
                        else if ("country".equals(type))
                        {
                            recentAddress.setCountryName(obj.getString("long_name"));
                        }

                    }
                }

            }catch (Exception e) {
                e.printStackTrace();
            }


            Double lon = 0.0d;
            Double lat = 0.0d;

            try{
                // Both values are read before either is set, so a missing lat or lng leaves the
                // Address with neither coordinate.
                lon = (Double) ((JSONArray)(jsonObject.get("results"))).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");

                lat = (Double)((JSONArray)( jsonObject.get("results"))).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");

                recentAddress.setLatitude(lat);
                recentAddress.setLongitude(lon);

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
        }

        return recentAddress;
    }

    /**
     * Runs on the UI thread after doInBackground. AsyncTask does not call it for a cancelled task.
     */
    @Override
    public void onPostExecute(Address[] result)
    {
        if(callback!=null)
            callback.queryCompleted(result);
    }
}
