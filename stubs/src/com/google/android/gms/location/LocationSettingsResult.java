// Stand-in for Play services' LocationSettingsResult (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.r;

/** The answer of a settings check: {@code t_()} its status, {@code b()} the provider states. */
public final class LocationSettingsResult implements r {

    private final Status status;
    private final LocationSettingsStates states;

    public LocationSettingsResult(Status status, LocationSettingsStates states) {
        this.status = status;
        this.states = states;
    }

    @Override
    public Status t_() {
        return status;
    }

    public LocationSettingsStates b() {
        return states;
    }
}
