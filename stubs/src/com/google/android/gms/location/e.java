// Stand-in for Play services' FusedLocationProviderClient (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.g;
import com.google.android.gms.tasks.h;

import java.util.Collections;
import java.util.List;

/**
 * Answers from the platform {@link LocationManager}: {@code a()} (getLastLocation) gives the
 * newest last-known fix of the GPS, network and passive providers, or null; {@code a(request,
 * callback, looper)} (requestLocationUpdates) listens to the GPS provider for priority 100 and to
 * the network provider otherwise (the other one when that one is missing), and stops after the
 * request's number of updates.
 */
public class e {

    private final LocationManager locationManager;

    e(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public g<Location> a() {
        h<Location> source = new h<Location>();
        try {
            Location newest = null;
            List<String> providers = locationManager.getAllProviders();
            for (String provider : new String[] {LocationManager.GPS_PROVIDER,
                    LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                if (!providers.contains(provider)) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            source.a(newest);
        } catch (SecurityException e) {
            source.b(e);
        }
        return source.getTask();
    }

    public g<Void> a(LocationRequest request, final k callback, Looper looper) {
        h<Void> source = new h<Void>();
        String provider = chooseProvider(request.priority);
        if (provider == null) {
            source.b(new IllegalStateException("no location provider"));
            return source.getTask();
        }
        final int wanted = request.numUpdates;
        LocationListener listener = new LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (delivered >= wanted) {
                    return;
                }
                delivered++;
                if (delivered >= wanted) {
                    locationManager.removeUpdates(this);
                }
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        Looper target = looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        try {
            locationManager.requestLocationUpdates(provider, request.intervalMillis, 0f, listener, target);
            source.a(null);
        } catch (SecurityException e) {
            source.b(e);
        }
        return source.getTask();
    }

    private String chooseProvider(int priority) {
        List<String> providers = locationManager.getAllProviders();
        String first = priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String second = priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (providers.contains(first)) {
            return first;
        }
        if (providers.contains(second)) {
            return second;
        }
        return providers.contains(LocationManager.PASSIVE_PROVIDER) ? LocationManager.PASSIVE_PROVIDER : null;
    }
}
