// Stand-in for Play services' ResultCallback (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.common.api;

/** Receives the result of a {@link l} (pending result). */
public interface s {
    void onResult(r result);
}
