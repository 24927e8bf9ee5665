/*
 * Implements MapViewDelegate by forwarding each method to a remote binder registered under the
 * IMapViewDelegate descriptor, with a distinct transaction code for each method. Arguments are
 * added to the Parcel from x_ with dhl.a. The three methods that read a result (getMap,
 * onSaveInstanceState and getView) call a and read from the Parcel it returns, recycling it
 * afterwards. Methods with nothing to read call b.
 */
package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.dhj;
import com.google.android.gms.internal.dhl;

public final class MapViewDelegateProxy extends dhj implements MapViewDelegate {
    /**
     * The constructor is package-private, so only code in this package can wrap a binder this way.
     */
    MapViewDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapViewDelegate");
    }

    @Override
    public final GoogleMapDelegate getMap() {
        Parcel reply = a(1, x_());
        IBinder readStrongBinder = reply.readStrongBinder();
        GoogleMapDelegate googleMapDelegate = null;
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            // A same-process binder that already implements GoogleMapDelegate is used as is;
            // otherwise it is wrapped in GoogleMapDelegateProxy. A null binder yields a null map.
            googleMapDelegate = queryLocalInterface instanceof GoogleMapDelegate ? (GoogleMapDelegate) queryLocalInterface : new GoogleMapDelegateProxy(readStrongBinder);
        }
        // The reply is recycled only after the binder has been read out of it.
        reply.recycle();
        return googleMapDelegate;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Parcel data = x_();
        dhl.a(data, bundle);
        b(2, data);
    }

    @Override
    public final void getMapAsync(MapReadyCallback mapReadyCallback) {
        Parcel data = x_();
        dhl.a(data, mapReadyCallback);
        // Codes are not in declaration order (getMapAsync uses 9, onResume uses 3), and each code
        // must match what the receiving side dispatches on.
        b(9, data);
    }

    @Override
    public final void onResume() {
        b(3, x_());
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Parcel data = x_();
        dhl.a(data, bundle);
        Parcel reply = a(7, data);
        // A nonzero int means a bundle follows, and its contents are read back into the caller's
        // bundle. When the int is zero, the bundle is left unchanged.
        if (reply.readInt() != 0) {
            // This line dereferences bundle, so the caller must pass a non-null bundle whenever
            // the reply carries one.
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void onPause() {
        b(4, x_());
    }

    @Override
    public final void onStart(Bundle bundle) {
        Parcel data = x_();
        dhl.a(data, bundle);
        b(10, data);
    }

    @Override
    public final void onDestroy() {
        b(5, x_());
    }

    @Override
    public final void onLowMemory() {
        b(6, x_());
    }

    @Override
    public final com.google.android.gms.c.a getView() {
        Parcel reply = a(8, x_());
        // The view is built from the strong binder in the reply before the reply is recycled.
        com.google.android.gms.c.a view = com.google.android.gms.c.a.a_2.a(reply.readStrongBinder());
        reply.recycle();
        return view;
    }

    @Override
    public final void onStop() {
        b(11, x_());
    }

    @Override
    public final void onDestroyView() {
        b(12, x_());
    }

    @Override
    public final void onDestroyActivity() {
        b(13, x_());
    }
}
