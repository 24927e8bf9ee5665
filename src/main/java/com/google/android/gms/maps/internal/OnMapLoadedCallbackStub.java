/*
 * Receiving side of OnMapLoadedCallback. Code 1 calls onMapLoaded and writes a no-exception reply,
 * and other codes return false.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;

public abstract class OnMapLoadedCallbackStub extends dhk implements OnMapLoadedCallback {
    public OnMapLoadedCallbackStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnMapLoadedCallback");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        // No data is read for this call; only the transaction code matters.
        if (i != 1) {
            return false;
        }
        onMapLoaded();
        parcel2.writeNoException();
        return true;
    }
}
