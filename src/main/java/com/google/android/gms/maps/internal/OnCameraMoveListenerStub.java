/*
 * Receiving side of OnCameraMoveListener. Code 1 calls onCameraMove and replies with a
 * no-exception marker, and every other code is rejected.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;

public abstract class OnCameraMoveListenerStub extends dhk implements OnCameraMoveListener {
    public OnCameraMoveListenerStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnCameraMoveListener");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        // The incoming Parcel is never read, because the call carries no data.
        if (i != 1) {
            return false;
        }
        onCameraMove();
        parcel2.writeNoException();
        return true;
    }
}
