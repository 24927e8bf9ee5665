/*
 * Holds one shared instance of each of three providers in static fields. initialize creates any
 * missing provider from the application context. Each getter creates its missing provider on
 * demand from MobileNowApp.getInstance(), so callers get an instance even if initialize was never
 * called.
 */
package com.solbemex.fleetpro.common.poi.provider;

import android.content.Context;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.poi.network.SolbeMexApplicationException;

public class ProviderFactory {
    private static FavoriteSiteProvider favoriteSiteProvider = null;
    private static SiteProvider siteProvider = null;
    private static LocationSearchSuggestionProvider locationSearchSuggestionProvider = null;

    public static synchronized void initialize(Context applicationContext) {
        // Switching to the application context keeps these long-lived static providers from
        // holding a shorter-lived Context such as an Activity.
        applicationContext = applicationContext.getApplicationContext();
        if (favoriteSiteProvider == null) {
            favoriteSiteProvider = new FavoriteSiteProvider(applicationContext);
        }
        if (siteProvider == null) {
            siteProvider = new SiteProvider(applicationContext);
        }
        if (locationSearchSuggestionProvider == null) {
            // Construction does not open the search database; its initialize method still has to
            // run before suggestions are available.
            locationSearchSuggestionProvider = new LocationSearchSuggestionProvider(applicationContext);
        }
    }

    /**
     * Getters are not synchronized; each builds its provider on first use when initialize has not
     * already done so.
     */
    public static FavoriteSiteProvider getFavoriteSiteProvider() {
        if (favoriteSiteProvider == null) {
            favoriteSiteProvider = new FavoriteSiteProvider(MobileNowApp.getInstance());
            if (favoriteSiteProvider == null) {
                throw new SolbeMexApplicationException();
            }
        }

        return favoriteSiteProvider;
    }

    public static SiteProvider getSiteProvider() {
        if (siteProvider == null) {
            siteProvider = new SiteProvider(MobileNowApp.getInstance());
            if (siteProvider == null) {
                throw new SolbeMexApplicationException();
            }
        }

        return siteProvider;
    }

    public static LocationSearchSuggestionProvider getLocationSearchSuggestionProvider() {
        if (locationSearchSuggestionProvider == null) {
            locationSearchSuggestionProvider = new LocationSearchSuggestionProvider(MobileNowApp.getInstance());
            if (locationSearchSuggestionProvider == null) {
                throw new SolbeMexApplicationException();
            }
        }

        return locationSearchSuggestionProvider;
    }
}
