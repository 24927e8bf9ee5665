// Stand-in for Play services' LocationResult (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The fixes of one location update; {@code b()} lists them, oldest first. */
public final class LocationResult {

    private final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(new ArrayList<Location>(locations));
    }

    public List<Location> b() {
        return locations;
    }
}
