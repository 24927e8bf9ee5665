// Stand-in for the Google Maps SDK's LocationSource (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps;

import android.location.Location;

/** A source of the map's my-location fixes, set with {@code c.a(d)}. */
public interface d {

    /** Starts delivering fixes to the map's listener. */
    void activate(a listener);

    /** Stops delivering fixes. */
    void deactivate();

    /** The map's side: {@code a(Location)} hands it a new fix. */
    interface a {
        void a(Location location);
    }
}
