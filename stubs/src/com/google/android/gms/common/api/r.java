// Stand-in for Play services' Result (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.common.api;

/** The result of an API call; {@code t_()} is its status. */
public interface r {
    Status t_();
}
