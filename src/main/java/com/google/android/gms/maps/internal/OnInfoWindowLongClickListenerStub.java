/*
 * Receiving side of OnInfoWindowLongClickListener. Code 1 dispatches to onInfoWindowLongClick, and
 * any other code is reported as unhandled by returning false.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;

public abstract class OnInfoWindowLongClickListenerStub extends dhk implements OnInfoWindowLongClickListener {
    public OnInfoWindowLongClickListenerStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        if (i != 1) {
            return false;
        }
        // The marker binder is read and converted with com.google.android.gms.maps.model.a.t.a, so
        // a change to that type affects all three info-window stubs.
        onInfoWindowLongClick(com.google.android.gms.maps.model.a.t.a(parcel.readStrongBinder()));
        parcel2.writeNoException();
        return true;
    }
}
