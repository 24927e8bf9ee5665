// Stand-in for the Google Maps SDK's UiSettings (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps;

/**
 * The map's controls and gestures. The setters keep the value given; what each letter means
 * follows the order of the real class and is a best guess: a zoom controls, b compass,
 * c my-location button, e scroll gestures, f zoom gestures, g tilt gestures, h rotate gestures.
 */
public final class j {

    private boolean zoomControlsEnabled;
    private boolean compassEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;

    j() {
    }

    public void a(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void b(boolean enabled) {
        compassEnabled = enabled;
    }

    public void c(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void e(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void f(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void g(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void h(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }
}
