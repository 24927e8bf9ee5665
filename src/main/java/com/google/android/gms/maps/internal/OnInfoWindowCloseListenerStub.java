/*
 * Receiving side of OnInfoWindowCloseListener, registered under its own descriptor and handling
 * only transaction code 1.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;

public abstract class OnInfoWindowCloseListenerStub extends dhk implements OnInfoWindowCloseListener {
    public OnInfoWindowCloseListenerStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnInfoWindowCloseListener");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        if (i != 1) {
            return false;
        }
        // The binder is converted by com.google.android.gms.maps.model.a.t.a before dispatch,
        // exactly as in OnInfoWindowClickListenerStub.
        onInfoWindowClose(com.google.android.gms.maps.model.a.t.a(parcel.readStrongBinder()));
        parcel2.writeNoException();
        return true;
    }
}
