// Stand-in for Play services' LocationRequest (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.location;

/**
 * What location updates to ask for. The app's calls: static {@code a()} (create), {@code a(int)}
 * priority (100 high accuracy, 102 balanced, 104 low power, 105 no power), {@code b(long)}
 * interval in ms, {@code c(long)} fastest interval in ms, {@code b(int)} number of updates. Which
 * of {@code b(long)} and {@code c(long)} is the interval is a best guess.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority = 102;
    long intervalMillis = 3600000L;
    long fastestIntervalMillis = 600000L;
    int numUpdates = Integer.MAX_VALUE;

    public static LocationRequest a() {
        return new LocationRequest();
    }

    public LocationRequest a(int priority) {
        if (priority != 100 && priority != 102 && priority != 104 && priority != 105) {
            throw new IllegalArgumentException("invalid quality: " + priority);
        }
        this.priority = priority;
        return this;
    }

    public LocationRequest b(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        this.intervalMillis = millis;
        return this;
    }

    public LocationRequest c(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        this.fastestIntervalMillis = millis;
        return this;
    }

    public LocationRequest b(int numUpdates) {
        if (numUpdates <= 0) {
            throw new IllegalArgumentException("invalid numUpdates: " + numUpdates);
        }
        this.numUpdates = numUpdates;
        return this;
    }

    @Override
    public String toString() {
        return "LocationRequest{priority=" + priority + ", interval=" + intervalMillis
                + "ms, fastestInterval=" + fastestIntervalMillis + "ms, numUpdates=" + numUpdates + "}";
    }
}
