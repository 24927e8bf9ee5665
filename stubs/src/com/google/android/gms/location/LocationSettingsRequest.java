// Stand-in for Play services' LocationSettingsRequest (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The location requests whose settings are to be checked, made by the builder {@link a}. */
public final class LocationSettingsRequest {

    private final List<LocationRequest> requests;
    private final boolean alwaysShow;

    LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        this.requests = Collections.unmodifiableList(new ArrayList<LocationRequest>(requests));
        this.alwaysShow = alwaysShow;
    }

    public List<LocationRequest> getLocationRequests() {
        return requests;
    }

    public boolean isAlwaysShow() {
        return alwaysShow;
    }

    /** Builder: {@code a(LocationRequest)} adds a request, {@code a(boolean)} sets always-show, {@code a()} builds. */
    public static final class a {
        private final List<LocationRequest> requests = new ArrayList<LocationRequest>();
        private boolean alwaysShow;

        public a a(LocationRequest request) {
            if (request != null) {
                requests.add(request);
            }
            return this;
        }

        public a a(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public LocationSettingsRequest a() {
            return new LocationSettingsRequest(requests, alwaysShow);
        }
    }
}
