package com.solbemex.fleetpro.common.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.solbemex.fleetpro.common.util.FileUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one image for one ImageView. The view shows a DownloadedDrawable that points back at
 * this task, so a view that was reused for another image in the meantime is left alone.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

    private final WeakReference<ImageView> imageViewReference;
    private final ImageDownloadCache cache;
    private final String localPath;
    String url;

    public ImageDownloadTask(ImageView imageView, ImageDownloadCache cache, String localPath) {
        this.imageViewReference = new WeakReference<ImageView>(imageView);
        this.cache = cache;
        this.localPath = localPath;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        url = params[0];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null && localPath != null) {
                    FileUtil.bitmap2file(bitmap, new java.io.File(localPath));
                }
                return bitmap;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("ImageDownloadTask", url + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled() || bitmap == null) return;
        cache.put(url, bitmap);
        ImageView imageView = imageViewReference.get();
        if (imageView != null && getTask(imageView) == this) {
            imageView.setImageBitmap(bitmap);
        }
    }

    static ImageDownloadTask getTask(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof DownloadedDrawable) {
            return ((DownloadedDrawable) drawable).getImageDownloaderTask();
        }
        return null;
    }
}
