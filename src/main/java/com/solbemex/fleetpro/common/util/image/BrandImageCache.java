/*
 * Holds one process-wide ImageDownloadCache, built with capacity 100 and load factor 0.75, and
 * hands it out through getInstance.
 */
package com.solbemex.fleetpro.common.util.image;

public class BrandImageCache {
    public static final String KEY_BRAND_IMAGE = "KEY_BRAND_IMAGE";
    public static final float HARD_CACHE_LOAD_FACTOR = 0.75f;
    public static final int HARD_CACHE_CAPACITY = 100;
    public static ImageDownloadCache instance = new ImageDownloadCache(HARD_CACHE_CAPACITY, HARD_CACHE_LOAD_FACTOR);

    public static ImageDownloadCache getInstance() {
        return instance;
    }
}
