// Stand-in for the Google Maps SDK's OnMapReadyCallback (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps;

/** Receives the map from {@code SupportMapFragment.a(f)} once the map is ready. */
public interface f {
    void onMapReady(c map);
}
