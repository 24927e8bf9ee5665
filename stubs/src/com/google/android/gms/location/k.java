// Stand-in for Play services' LocationCallback (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.location;

/** Receives the fixes asked for with {@code e.a(LocationRequest, k, Looper)}. */
public abstract class k {
    public void onLocationResult(LocationResult result) {
    }
}
