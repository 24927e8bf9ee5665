/*
 * Downloads a list of images in the background, writes each one to a matching file and then
 * notifies a listener. params[0] holds the URLs and params[1] the target paths, paired by index,
 * and one HttpClient serves every request before it is shut down. A failure on one URL aborts that
 * request and moves on to the next. onPostExecute reports completion however many downloads
 * succeeded, and AsyncTask skips it when the task is cancelled.
 */
package com.solbemex.fleetpro.common.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.util.FileUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageMultiDownloadTask extends AsyncTask<Vector<String>, Void, Void> {
    private DownloadListener mLoadListener;
    private Vector<String> paths;
    private Vector<String> urls;

    public ImageMultiDownloadTask(DownloadListener listener) {
        mLoadListener = listener;
    }

    @Override
    public Void doInBackground(Vector<String>... params) {
        Bitmap bitmap = null;
        // Both vectors must be passed; with fewer than two, nothing is downloaded but the listener
        // is still notified.
        if (params != null && params.length > 0) {
            urls = params[0];
        }
        if (params != null && params.length > 1) {
            paths = params[1];
        }

        if (urls != null && paths != null) {
            // The loop count comes from urls, so paths needs at least as many entries; a missing
            // path throws inside the try and that index is skipped.
            int size = urls.size();

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet GetHTTP = null;
            HttpResponse response = null;

            int i = 0;
            for (i = 0; i < size; i++) {
                try {
                    // A null URL is skipped without a request.
                    if (urls.get(i) != null) {
                        GetHTTP = new HttpGet(urls.get(i));

                        Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG + "before download: " + paths.get(i));
                        response = httpClient.execute(GetHTTP);
                        // BufferedHttpEntity reads the whole response body into memory before
                        // decoding; decodeStream returns null for data that is not an image.
                        bitmap = BitmapFactory.decodeStream(new BufferedHttpEntity(response.getEntity()).getContent());
                        if (paths.get(i) != null) {
                            FileUtil.save(paths.get(i), Util.bitmap2Bytes(bitmap));
                        }
                        Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG + "after download: " + paths.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (GetHTTP != null) {
                        // Aborting releases the failed request's connection so the shared client
                        // can go on to the next URL.
                        GetHTTP.abort();
                    }
                    continue;
                }
            }
            httpClient.getConnectionManager().shutdown();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground, even when every download failed.
        if (mLoadListener != null) {
            mLoadListener.OnDownloadFinished();
        }        
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.i("ImageMultiDownloadTask", "onCancelled()!");
    }

    public interface DownloadListener {
        void OnDownloadFinished();
    }
}
