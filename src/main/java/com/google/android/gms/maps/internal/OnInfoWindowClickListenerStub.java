/*
 * Receiving side of OnInfoWindowClickListener. Code 1 reads a strong binder, converts it, calls
 * onInfoWindowClick and writes a no-exception reply.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;

public abstract class OnInfoWindowClickListenerStub extends dhk implements OnInfoWindowClickListener {
    public OnInfoWindowClickListenerStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        if (i != 1) {
            return false;
        }
        // The same com.google.android.gms.maps.model.a.t.a conversion is used by the close and
        // long-click stubs.
        onInfoWindowClick(com.google.android.gms.maps.model.a.t.a(parcel.readStrongBinder()));
        parcel2.writeNoException();
        return true;
    }
}
