/*
 * Keeps the user's favorite sites in a CFNSiteCache and mirrors them as JSON under the "favorites"
 * key in private shared preferences. The constructor loads any stored list into the cache. Adding
 * or removing a favorite rebuilds the cache from a snapshot, writes the whole list back
 * synchronously and sends a local broadcast so listeners can refresh. Reads go through the cache,
 * and each call copies the list.
 */
package com.solbemex.fleetpro.common.poi.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solbemex.fleetpro.common.poi.model.CFNSite;
import com.solbemex.fleetpro.common.poi.model.adapters.SiteJSONFactory;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FavoriteSiteProvider extends BaseContextProvider {

    Context                         context;
	private static final String     APPLICATION_PREFERENCES_NAME = "com.solbemex.fleetpro.common.preference";
	private UUID                    cacheKey;
    private CFNSiteCache            sites;
    private SiteProviderState       siteProviderState;
	private long					lastUpdateTime;
	
	public enum SiteProviderState {
		READY,
		PROCESSING_REQUEST
	}	
	
	public FavoriteSiteProvider(Context context) {

        super(context);
        // Stays -1 until the first add or remove changes the favorites.
        this.lastUpdateTime = -1;
		this.sites = new CFNSiteCache();
        // Must be set before loadFavoriteSite, which reads preferences through this field.
        this.context = context;

        setSiteProviderState(SiteProviderState.READY);

		// Random per provider instance, so a new instance gets a new key.
		cacheKey = UUID.randomUUID();

        loadFavoriteSite();
	}

	public synchronized SiteProviderState getSiteProviderState() {
		return siteProviderState;
	}

	private synchronized void setSiteProviderState(SiteProviderState siteProviderState) {
		this.siteProviderState = siteProviderState;
	}	

	public UUID getCacheKey() {
		return cacheKey;
	}

	public ArrayList<CFNSite> getSites() {
		return sites.getSites();
	}

	/**
	 * Does nothing if a site with the same id is already a favorite.
	 */
	public void addFavorite(CFNSite a_site) {
        if(!isSiteAFavorite(a_site)) {
            lastUpdateTime = System.currentTimeMillis();

            ArrayList<CFNSite> updated_fav;
            // Snapshot, clear and re-add leaves the new site last in the cache's insertion order.
            ArrayList<CFNSite> current = new ArrayList<>();
            current = getSites();
            sites.clearSites();
            current.add(a_site);

            sites.add(current);

            updated_fav = current;

            // The whole favorites list is rewritten each time, not just the added site.
            SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);
            JSONObject json =  SiteJSONFactory.siteList2JSON(updated_fav);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("favorites", json.toString());
            // commit writes synchronously, so the broadcast below is sent only after the write
            // returns.
            editor.commit();

            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("com.solbemex.fleetpro.common.favorites_update_success"));
        }
	}
	
	public void removeFavorite(CFNSite a_site) {
        if(isSiteAFavorite(a_site)) {
            lastUpdateTime = System.currentTimeMillis();

            ArrayList<CFNSite> updated_fav;

            ArrayList<CFNSite> current = new ArrayList<>();
            current = getSites();
            // Removal from the snapshot uses the list's equality on CFNSite, while the favorite
            // check above matches by id.
            current.remove(a_site);


            sites.clearSites();
            sites.add(current);

            updated_fav = current;

            SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);
            JSONObject json =  SiteJSONFactory.siteList2JSON(updated_fav);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("favorites", json.toString());
            editor.commit();

            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("com.solbemex.fleetpro.common.favorites_update_success"));
        }
	}

    /**
     * Replaces the cache with the stored favorites. An empty or missing value leaves the cache
     * empty.
     */
    private void loadFavoriteSite() {

        ArrayList<CFNSite> ret_array = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String favoritesArrayBuffer = prefs.getString("favorites","");
        if(favoritesArrayBuffer != null && favoritesArrayBuffer.length() > 0) {
            try {
                Object json = new JSONTokener((String) favoritesArrayBuffer).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject json_obj = (JSONObject) json;
                    SiteJSONParser parser = new SiteJSONParser();
                    // The cache is replaced only when parsing succeeds, and a top-level value that
                    // is not a JSON object is ignored.
                    if (parser.parse(json_obj)) {
                        ArrayList<CFNSite> new_array = parser.getSites();

                        sites.clearSites();
                        sites.add(new_array);
                    }
                }
            } catch(Exception e) {
                // Any parse or read failure is only logged, and the provider starts with whatever
                // the cache held.
                Log.e("Add Favorite", e.toString());
            }
        }

    }

    /**
     * Matches by id over a fresh copy of the cached list, so the cost grows with the number of
     * favorites. A null site throws.
     */
    public boolean isSiteAFavorite( CFNSite site) {
        ArrayList<CFNSite> fav_array = getSites();

        for (CFNSite fav: fav_array) {
            if(site.getId() == fav.getId()) return true;
        }

        return false;
    }

    /**
     * Builds a full copy of the list just to count it.
     */
    public int getSiteCount() {

        return sites.getSites().size();
    }

    public long getLastUpdateTime() {
		return lastUpdateTime;
	}
}
