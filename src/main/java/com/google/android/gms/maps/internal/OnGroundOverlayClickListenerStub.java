/*
 * Receiving side of OnGroundOverlayClickListener. Code 1 reads a strong binder and dispatches to
 * onGroundOverlayClick, while other codes return false.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;

public abstract class OnGroundOverlayClickListenerStub extends dhk implements OnGroundOverlayClickListener {
    public OnGroundOverlayClickListenerStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnGroundOverlayClickListener");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        if (i != 1) {
            return false;
        }
        // The binder is converted by com.google.android.gms.maps.model.a.k.a, whose result becomes
        // the argument to onGroundOverlayClick.
        onGroundOverlayClick(com.google.android.gms.maps.model.a.k.a(parcel.readStrongBinder()));
        parcel2.writeNoException();
        return true;
    }
}
