// Stand-in for the Google Maps SDK's Marker (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.c;

/**
 * A marker on a map, made by {@code c.a(MarkerOptions)}. It keeps what it was given; the app's
 * calls are {@code a(LatLng)} set position, {@code a(String)} set title, {@code a(a_2)} set icon,
 * {@code b(String)} set snippet, {@code f()} get snippet and {@code h()} show the info window.
 * Markers compare by identity, so they serve as map keys.
 */
public final class h {

    private final c map;
    private LatLng position;
    private String title;
    private String snippet;
    private a_2 icon;
    private final boolean draggable;
    private final boolean visible;

    /** Made by the map; {@code map} is the map that holds the marker. */
    public h(c map, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.draggable = options.draggable;
        this.visible = options.visible;
    }

    public void a(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public void a(String title) {
        this.title = title;
    }

    public void a(a_2 icon) {
        this.icon = icon;
    }

    public void b(String snippet) {
        this.snippet = snippet;
    }

    public String f() {
        return snippet;
    }

    /** Shows this marker's info window (and hides any other one) on the map that holds it. */
    public void h() {
        map.showInfoWindow(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public a_2 getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    /** True while this marker's info window is the one shown on its map. */
    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }
}
