/*
 * Binder interface for a Street View panorama. It covers listener registration and repositioning
 * by LatLng, with an optional radius and StreetViewSource, or by panorama ID. It also covers
 * camera animation, feature switches with matching getters, and queries for the current camera and
 * location. Screen points are exchanged as com.google.android.gms.c.a values.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;
import com.google.android.gms.maps.model.StreetViewSource;

@com.google.android.gms.common.internal.a
public interface StreetViewPanoramaDelegate extends IInterface {
    /**
     * orientationToPoint and pointToOrientation are inverse in signature: an orientation goes in
     * and a com.google.android.gms.c.a comes out, and the reverse.
     */
    com.google.android.gms.c.a orientationToPoint(StreetViewPanoramaOrientation streetViewPanoramaOrientation);

    StreetViewPanoramaOrientation pointToOrientation(com.google.android.gms.c.a point);

    /**
     * There are four listener setters, one per panorama callback type, and each takes a single
     * listener.
     */
    void setOnStreetViewPanoramaCameraChangeListener(OnStreetViewPanoramaCameraChangeListener onStreetViewPanoramaCameraChangeListener);

    void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener onStreetViewPanoramaChangeListener);

    void setOnStreetViewPanoramaClickListener(OnStreetViewPanoramaClickListener onStreetViewPanoramaClickListener);

    void setOnStreetViewPanoramaLongClickListener(OnStreetViewPanoramaLongClickListener onStreetViewPanoramaLongClickListener);

    void setPosition(LatLng latLng);

    /**
     * radius is a plain int, and this interface puts no range on it.
     */
    void setPositionWithRadius(LatLng latLng, int radius);

    /**
     * The four setPosition variants combine an optional radius and an optional StreetViewSource;
     * this one takes both.
     */
    void setPositionWithRadiusSource(LatLng latLng, int radius, StreetViewSource streetViewSource);

    void setPositionWithSource(LatLng latLng, StreetViewSource streetViewSource);

    /**
     * duration is a long, and this interface does not state its unit.
     */
    void animateTo(StreetViewPanoramaCamera streetViewPanoramaCamera, long duration);

    void setPanoramaId(String panoramaId);

    /**
     * Each enable method pairs with an is... getter: panning, zoom, street names and user
     * navigation.
     */
    void enablePanning(boolean enabled);

    boolean isPanningEnabled();

    void enableZoom(boolean enabled);

    boolean isZoomEnabled();

    void enableStreetNames(boolean enabled);

    boolean isStreetNamesEnabled();

    void enableUserNavigation(boolean enabled);

    boolean isUserNavigationEnabled();

    StreetViewPanoramaCamera getPanoramaCamera();

    StreetViewPanoramaLocation getLocation();
}
