// Stand-in for the Google Maps SDK's MarkerOptions (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps.model;

/**
 * What a new marker looks like. The setters return this options object, as the app chains them:
 * {@code a(LatLng)} position, {@code a(String)} title, {@code b(String)} snippet,
 * {@code a(boolean)} draggable, {@code b(boolean)} visible, {@code a(a_2)} icon.
 */
public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    boolean draggable;
    boolean visible = true;
    a_2 icon;

    public MarkerOptions a(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions a(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions b(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions a(a_2 icon) {
        this.icon = icon;
        return this;
    }
}
