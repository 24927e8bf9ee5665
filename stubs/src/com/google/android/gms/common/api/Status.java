// Stand-in for Play services' Status (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * A status code (0 success, 6 resolution required, ...) with an optional resolution.
 * {@code g()} is the code, {@code d()} whether it is a success, {@code a(Activity, int)} starts
 * the resolution for a result.
 */
public final class Status implements r {

    private final int statusCode;
    private final PendingIntent resolution;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int g() {
        return statusCode;
    }

    public boolean d() {
        return statusCode <= 0;
    }

    /** Starts the resolution, if the status has one; without one nothing happens. */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public Status t_() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", resolution=" + resolution + "}";
    }
}
