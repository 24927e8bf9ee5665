// Stand-in for the Google Maps SDK's GoogleMap (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.h;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map handed out by {@link SupportMapFragment}. It draws nothing; it keeps the markers, the
 * camera, the my-location state and the listeners the app gives it. The app's calls:
 * {@code a()} camera position, {@code a(a_2)} move camera, {@code b(a_2)} animate camera (applied
 * at once), {@code a(d)} location source, {@code d(boolean)} my-location layer, {@code e()} clear,
 * {@code m()} UI settings, {@code a(MarkerOptions)} add marker, {@code l()} my location, and
 * {@code a(listener)} for the listener types nested here.
 *
 * <p>A test plays the user through {@link #clickMarker}, {@link #clickInfoWindow},
 * {@link #clickMap}, {@link #clickMyLocationButton} and {@link #moveCameraByGesture}.
 */
public final class c {

    /** Reasons given to {@link g#onCameraMoveStarted(int)}. */
    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    /** InfoWindowAdapter: a whole window, or only its contents; null asks for the default. */
    public interface b {
        View getInfoWindow(h marker);

        View getInfoContents(h marker);
    }

    /** OnCameraChangeListener. */
    public interface c_2 {
        void onCameraChange(CameraPosition position);
    }

    /** OnCameraMoveStartedListener. */
    public interface g {
        void onCameraMoveStarted(int reason);
    }

    /** OnInfoWindowClickListener. */
    public interface k {
        void onInfoWindowClick(h marker);
    }

    /** OnMapClickListener. */
    public interface n {
        void onMapClick(LatLng point);
    }

    /** OnMarkerClickListener: true means the app handled the click and the default is skipped. */
    public interface q {
        boolean onMarkerClick(h marker);
    }

    /** OnMyLocationButtonClickListener: true means the app handled the click. */
    public interface s {
        boolean onMyLocationButtonClick();
    }

    private final Context context;
    private final j uiSettings = new j();
    private final List<h> markers = new ArrayList<h>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), a_2.MIN_ZOOM, 0f, 0f);
    private FrameLayout view;

    private q markerClickListener;
    private k infoWindowClickListener;
    private b infoWindowAdapter;
    private n mapClickListener;
    private s myLocationButtonClickListener;
    private g cameraMoveStartedListener;

    private h infoWindowMarker;
    private View infoWindowView;

    private boolean myLocationEnabled;
    private d locationSource;
    private d activeSource;
    private Location myLocation;
    private final d.a myLocationListener = new d.a() {
        @Override
        public void a(Location location) {
            myLocation = location;
        }
    };

    c(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ---- the app's calls ----

    public CameraPosition a() {
        return camera;
    }

    public void a(a_2 update) {
        applyCamera(update, REASON_DEVELOPER_ANIMATION);
    }

    public void b(a_2 update) {
        applyCamera(update, REASON_DEVELOPER_ANIMATION);
    }

    public void a(d source) {
        if (myLocationEnabled) {
            stopMyLocation();
        }
        locationSource = source;
        if (myLocationEnabled) {
            startMyLocation();
        }
    }

    public void d(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            startMyLocation();
        } else {
            stopMyLocation();
            myLocation = null;
        }
    }

    /** Removes every marker and closes the info window. */
    public void e() {
        hideInfoWindow();
        markers.clear();
    }

    public j m() {
        return uiSettings;
    }

    public h a(MarkerOptions options) {
        h marker = new h(this, options);
        markers.add(marker);
        return marker;
    }

    /** The last my-location fix, or null while the my-location layer is off or has no fix. */
    public Location l() {
        return myLocationEnabled ? myLocation : null;
    }

    public void a(q listener) {
        markerClickListener = listener;
    }

    public void a(k listener) {
        infoWindowClickListener = listener;
    }

    public void a(b adapter) {
        infoWindowAdapter = adapter;
    }

    public void a(n listener) {
        mapClickListener = listener;
    }

    public void a(s listener) {
        myLocationButtonClickListener = listener;
    }

    public void a(g listener) {
        cameraMoveStartedListener = listener;
    }

    // ---- what the map shows ----

    /** The markers on the map, in the order they were added. */
    public List<h> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<h>(markers));
    }

    /** The marker whose info window is open, or null. */
    public h getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The open info window's view (from the adapter, or the default title/snippet view), or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Opens the marker's info window, closing any other. The window comes from the adapter
     * ({@code getInfoWindow}, then {@code getInfoContents}); without an adapter view it shows the
     * title and snippet, and a marker without a title gets none. Called by {@code h.h()}.
     */
    public void showInfoWindow(h marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            window = defaultInfoWindow(marker);
        }
        hideInfoWindow();
        infoWindowMarker = marker;
        infoWindowView = window;
        if (view != null) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            view.addView(window);
        }
    }

    // ---- a user's actions, for tests ----

    /**
     * A tap on the marker: the marker-click listener runs, and unless it returns true the map
     * opens the marker's info window and centres on the marker (camera move reason 2, as for any
     * move that answers a user's tap). Returns what the listener returned.
     */
    public boolean clickMarker(h marker) {
        requireOnMap(marker);
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled) {
            showInfoWindow(marker);
            applyCamera(b_factory(marker.getPosition()), REASON_API_ANIMATION);
        }
        return handled;
    }

    /** A tap on the open info window of the marker; the info-window-click listener runs. */
    public void clickInfoWindow(h marker) {
        requireOnMap(marker);
        if (infoWindowMarker != marker) {
            throw new IllegalStateException("the info window of this marker is not open");
        }
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A tap on the map away from markers: the info window closes and the map-click listener runs. */
    public void clickMap(LatLng point) {
        hideInfoWindow();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /**
     * A tap on the my-location button (the layer must be on): the listener runs, and unless it
     * returns true the camera centres on the last fix, if there is one (reason 2).
     */
    public boolean clickMyLocationButton() {
        if (!myLocationEnabled) {
            throw new IllegalStateException("the my-location layer is off, so there is no button");
        }
        boolean handled = myLocationButtonClickListener != null
                && myLocationButtonClickListener.onMyLocationButtonClick();
        if (!handled && myLocation != null) {
            applyCamera(b_factory(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())),
                    REASON_API_ANIMATION);
        }
        return handled;
    }

    /** The user drags or pinches the map to this camera (reason 1). */
    public void moveCameraByGesture(CameraPosition position) {
        notifyCameraMoveStarted(REASON_GESTURE);
        camera = position;
    }

    // ---- the fragment's side ----

    void attachView(FrameLayout mapView) {
        view = mapView;
        if (myLocationEnabled) {
            startMyLocation();
        }
    }

    void detachView() {
        if (myLocationEnabled) {
            stopMyLocation();
        }
        if (view != null && infoWindowView != null) {
            view.removeView(infoWindowView);
        }
        view = null;
    }

    // ---- inside ----

    private static a_2 b_factory(LatLng target) {
        return com.google.android.gms.maps.b.a(target);
    }

    private void applyCamera(a_2 update, int reason) {
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        CameraPosition next = update.applyTo(camera, width, height);
        notifyCameraMoveStarted(reason);
        camera = next;
    }

    private void notifyCameraMoveStarted(int reason) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void requireOnMap(h marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("the marker is not on this map");
        }
    }

    private void hideInfoWindow() {
        if (view != null && infoWindowView != null) {
            view.removeView(infoWindowView);
        }
        infoWindowMarker = null;
        infoWindowView = null;
    }

    private View defaultInfoWindow(h marker) {
        LinearLayout window = new LinearLayout(context);
        window.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(marker.getTitle());
        window.addView(title);
        if (marker.f() != null) {
            TextView snippet = new TextView(context);
            snippet.setText(marker.f());
            window.addView(snippet);
        }
        return window;
    }

    private void startMyLocation() {
        if (activeSource != null) {
            return;
        }
        activeSource = locationSource != null ? locationSource : new PlatformSource(context);
        activeSource.activate(myLocationListener);
    }

    private void stopMyLocation() {
        if (activeSource != null) {
            activeSource.deactivate();
            activeSource = null;
        }
    }

    /** The default my-location source: the platform LocationManager's GPS and network providers. */
    private static final class PlatformSource implements d, LocationListener {
        private final LocationManager locationManager;
        private d.a listener;

        PlatformSource(Context context) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        @Override
        public void activate(d.a target) {
            listener = target;
            if (locationManager == null) {
                return;
            }
            Location newest = null;
            List<String> providers = locationManager.getAllProviders();
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!providers.contains(provider)) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
            }
            if (newest != null) {
                listener.a(newest);
            }
        }

        @Override
        public void deactivate() {
            listener = null;
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                listener.a(location);
            }
        }
    }
}
