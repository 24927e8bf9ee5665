/*
 * Implements OnLocationChangeListener over a remote binder registered under the
 * IOnLocationChangeListener descriptor. The location is added to the outgoing Parcel with dhl.a.
 */
package com.google.android.gms.maps.internal;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.dhj;
import com.google.android.gms.internal.dhl;

public final class OnLocationChangeListenerProxy extends dhj implements OnLocationChangeListener {
    OnLocationChangeListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IOnLocationChangeListener");
    }

    @Override
    public final void onLocationChanged(Location location) {
        Parcel data = x_();
        dhl.a(data, location);
        // The location is sent with transaction code 2, which must match the code the receiving
        // binder dispatches on.
        b(2, data);
    }
}
