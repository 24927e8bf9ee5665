/*
 * Binder interface for map UI switches, where each feature has a boolean setter and, except for
 * the all-gestures setter, a matching is... getter.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface UiSettingsDelegate extends IInterface {
    void setCompassEnabled(boolean enabled);

    boolean isCompassEnabled();

    void setMyLocationButtonEnabled(boolean enabled);

    boolean isMyLocationButtonEnabled();

    void setIndoorLevelPickerEnabled(boolean enabled);

    boolean isIndoorLevelPickerEnabled();

    void setMapToolbarEnabled(boolean enabled);

    boolean isMapToolbarEnabled();

    void setZoomControlsEnabled(boolean enabled);

    boolean isZoomControlsEnabled();

    /**
     * Scroll, zoom, tilt and rotate gestures each have their own setter and getter.
     */
    void setScrollGesturesEnabled(boolean enabled);

    boolean isScrollGesturesEnabled();

    void setZoomGesturesEnabled(boolean enabled);

    boolean isZoomGesturesEnabled();

    void setTiltGesturesEnabled(boolean enabled);

    boolean isTiltGesturesEnabled();

    void setRotateGesturesEnabled(boolean enabled);

    boolean isRotateGesturesEnabled();

    /**
     * setAllGesturesEnabled is the only setter in this interface without a matching getter.
     */
    void setAllGesturesEnabled(boolean enabled);
}
