/*
 * Keeps the user's site-search settings. The search radius lives in a private SharedPreferences
 * file and the chosen fuel type lives in DataManager, and both are reached through a single lazily
 * created instance. The radius falls back to the profile's default distance. Its displayed label
 * is found by position in two parallel resource arrays. Site uses getFuelType to decide which
 * price to show.
 */
package com.solbemex.fleetpro.common.poi.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.util.Util;

public class SiteDealManager {
    private SiteDealManager(){}
    static final String PREFERENCE_NAME = "com.solbemex.fleetpro.common.settings";
    private static SiteDealManager instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static SiteDealManager getInstance(){
        if( instance == null ) instance = new SiteDealManager();
        return instance;
    }

    public String getSearchRadius(){
        SharedPreferences sp = MobileNowApp.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString("poi_search_preference_distance", AppProfile.getInstance().getDefaultSearchDistance());
    }
    public String getDisplayedSearchRadius(){
        // The two arrays must list items in the same order, because the index found in the values
        // array is used to read the entries array.
        return   MobileNowApp.getInstance().getResources().getStringArray(R.array.poi_search_distance_entries)[Util.getIndexOfValue(MobileNowApp.getInstance().getResources().getStringArray(R.array.poi_search_distance_val), getSearchRadius())];
    }

    public void setSearchRadius(String radius) {
        Context context = MobileNowApp.getInstance();
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("poi_search_preference_distance", radius);
        // commit writes synchronously, so a following getSearchRadius sees the new value.
        editor.commit();
    }

    public String getFuelType() {
        String fuelType;
        // With the V1 POI version and fuel-type selection disabled, the result is an empty type,
        // and Site then looks that up in its price list. Otherwise it is the stored type, or the
        // regular fuel string from resources if none was saved.
        if (AppProfile.getInstance().isPOIUseV1Version() && !AppProfile.getInstance().isEnableSetFuelType()) {
            fuelType = "";
        } else {
            fuelType = DataManager.getInstance().getString("KEY_FUEL_TYPE_SETTING31");
            if (fuelType == null) {
                fuelType = MobileNowApp.getInstance().getResources().getString(R.string.fuel_regular);
            }
        }

        return fuelType;
    }

    public void setFuelType(String fuelType) {
        DataManager.getInstance().put("KEY_FUEL_TYPE_SETTING31", fuelType);
    }

    public boolean isFuelTypeSet()
    {
        // Uses the same key as getFuelType, but checks it through get rather than getString.
        if (DataManager.getInstance().get("KEY_FUEL_TYPE_SETTING31") != null)
            return true;
        else
            return false;
    }
}
