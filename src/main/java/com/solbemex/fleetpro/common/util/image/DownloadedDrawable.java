/*
 * Black placeholder drawable that keeps only a weak reference to the ImageDownloadTask filling its
 * image, so the drawable does not keep that task alive.
 */
package com.solbemex.fleetpro.common.util.image;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

public class DownloadedDrawable extends ColorDrawable {

    private WeakReference<ImageDownloadTask> weakRefImageDownloaderTask;

    public DownloadedDrawable(ImageDownloadTask imageDownloaderTask) {
        super(Color.BLACK);
        weakRefImageDownloaderTask = new WeakReference<ImageDownloadTask>(imageDownloaderTask);
    }

    /**
     * Returns null once the task has been garbage collected.
     */
    public ImageDownloadTask getImageDownloaderTask() {
        return weakRefImageDownloaderTask.get();
    }
}
