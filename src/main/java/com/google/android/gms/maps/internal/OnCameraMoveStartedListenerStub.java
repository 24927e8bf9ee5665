/*
 * Receiving side of OnCameraMoveStartedListener. Code 1 reads one int from the Parcel and passes
 * it to onCameraMoveStarted.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;

public abstract class OnCameraMoveStartedListenerStub extends dhk implements OnCameraMoveStartedListener {
    public OnCameraMoveStartedListenerStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        if (i != 1) {
            return false;
        }
        // The reason is passed on without any check, so its range is whatever the sender wrote.
        onCameraMoveStarted(parcel.readInt());
        parcel2.writeNoException();
        return true;
    }
}
