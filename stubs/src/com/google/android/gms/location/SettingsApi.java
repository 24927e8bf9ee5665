// Stand-in for Play services' SettingsApi, the type of LocationServices' settings field (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.l;

/**
 * {@code a(client, request)} checks the location settings. There is no settings dialog here, so
 * the answer is always success (status 0); the states tell which providers were enabled.
 */
public final class SettingsApi {

    SettingsApi() {
    }

    public l<LocationSettingsResult> a(j client, LocationSettingsRequest request) {
        LocationManager locationManager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        boolean network = false;
        if (locationManager != null) {
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return new l<LocationSettingsResult>(
                new LocationSettingsResult(new Status(0), new LocationSettingsStates(gps, network)));
    }
}
