// Stand-in for Play services' SettingsApi, the type of LocationServices' settings field (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.l;

/**
 * {@code a(client, request)} checks the location settings against the platform LocationManager:
 * success (status 0) when the GPS or network provider is enabled, else status 6 (resolution
 * required) whose resolution opens the location settings screen for a result; the states tell
 * which providers were enabled.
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
        Status status = gps || network ? new Status(0) : new Status(6, PendingIntent.getActivity(client.getContext(), 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE));
        return new l<LocationSettingsResult>(
                new LocationSettingsResult(status, new LocationSettingsStates(gps, network)));
    }
}
