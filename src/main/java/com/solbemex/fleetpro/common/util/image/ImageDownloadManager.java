package com.solbemex.fleetpro.common.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows images by URL: from memory, else from the local copy, else downloaded in the background
 * (and saved to the local path when one is given).
 */
public class ImageDownloadManager {

    private static final ImageDownloadManager instance = new ImageDownloadManager();
    private final ImageDownloadCache cache = new ImageDownloadCache(BrandImageCache.HARD_CACHE_CAPACITY,
            BrandImageCache.HARD_CACHE_LOAD_FACTOR);

    public static ImageDownloadManager getInstance() {
        return instance;
    }

    /**
     * The last argument is accepted as the callers pass it (always false) and has no effect.
     */
    public void download(String url, ImageView imageView, String localPath, boolean unused) {
        if (imageView == null) return;
        Bitmap bitmap = cache.get(url);
        if (bitmap == null && localPath != null && new File(localPath).exists()) {
            bitmap = BitmapFactory.decodeFile(localPath);
            cache.put(url, bitmap);
        }
        ImageDownloadTask running = ImageDownloadTask.getTask(imageView);
        if (bitmap != null) {
            if (running != null) running.cancel(true);
            imageView.setImageBitmap(bitmap);
            return;
        }
        if (url == null || url.length() == 0) return;
        if (running != null) {
            if (url.equals(running.url)) return;
            running.cancel(true);
        }
        ImageDownloadTask task = new ImageDownloadTask(imageView, cache, localPath);
        task.url = url;
        imageView.setImageDrawable(new DownloadedDrawable(task));
        task.execute(url);
    }
}
