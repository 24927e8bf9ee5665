// Stand-in for the Google Maps SDK's SupportMapFragment (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A support-library fragment that shows a plain, empty view in place of a map and hands its map
 * object ({@link c}) to the callbacks given to {@code a(f)} (getMapAsync). The app's calls:
 * static {@code a()} (newInstance) and {@code a(f)}.
 */
public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<f> waiting = new ArrayList<f>();
    private c map;

    public static SupportMapFragment a() {
        return new SupportMapFragment();
    }

    /**
     * Hands the map to the callback on the main thread: at once (posted) when the fragment's view
     * exists, or else once it has been created.
     */
    public void a(f callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (map != null && getView() != null) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        if (map == null) {
            map = new c(inflater.getContext());
        }
        map.attachView(mapView);
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<f> ready = new ArrayList<f>(waiting);
        waiting.clear();
        for (f callback : ready) {
            deliver(callback);
        }
    }

    @Override
    public void onDestroyView() {
        if (map != null) {
            map.detachView();
        }
        super.onDestroyView();
    }

    private void deliver(final f callback) {
        final c readyMap = map;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
