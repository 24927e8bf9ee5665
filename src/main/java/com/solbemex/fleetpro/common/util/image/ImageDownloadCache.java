package com.solbemex.fleetpro.common.util.image;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache of bitmaps by key that drops the least recently used entry beyond its capacity.
 */
public class ImageDownloadCache {

    private final Map<String, Bitmap> cache;

    public ImageDownloadCache(final int capacity, float loadFactor) {
        cache = new LinkedHashMap<String, Bitmap>(capacity / 2, loadFactor, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) cache.put(key, bitmap);
    }
}
