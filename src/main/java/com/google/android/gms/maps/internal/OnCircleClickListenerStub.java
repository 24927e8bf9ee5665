/*
 * Receiving side of OnCircleClickListener, registered under its descriptor and handling only
 * transaction code 1.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;

public abstract class OnCircleClickListenerStub extends dhk implements OnCircleClickListener {
    public OnCircleClickListenerStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnCircleClickListener");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        if (i != 1) {
            return false;
        }
        // The argument arrives as a strong binder, and com.google.android.gms.maps.model.a.h.a
        // turns it into the object passed to onCircleClick.
        onCircleClick(com.google.android.gms.maps.model.a.h.a(parcel.readStrongBinder()));
        parcel2.writeNoException();
        return true;
    }
}
