/*
 * Receiving side of OnCameraMoveCanceledListener, registered under its descriptor. Transaction
 * code 1 invokes onCameraMoveCanceled without reading anything from the Parcel.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;

public abstract class OnCameraMoveCanceledListenerStub extends dhk implements OnCameraMoveCanceledListener {
    public OnCameraMoveCanceledListenerStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnCameraMoveCanceledListener");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        // Codes other than 1 return false, so the sender sees the transaction as unhandled.
        if (i != 1) {
            return false;
        }
        onCameraMoveCanceled();
        parcel2.writeNoException();
        return true;
    }
}
