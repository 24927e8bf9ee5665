/*
 * Receiving side of OnCameraChangeListener. It registers under the IOnCameraChangeListener
 * descriptor and handles only transaction code 1. For that code it unparcels a CameraPosition with
 * CameraPosition.CREATOR and passes it to onCameraChange, which subclasses supply.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;
import com.google.android.gms.internal.dhl;
import com.google.android.gms.maps.model.CameraPosition;

public abstract class OnCameraChangeListenerStub extends dhk implements OnCameraChangeListener {
    public OnCameraChangeListenerStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnCameraChangeListener");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        // Any code other than 1 returns false and leaves the reply untouched.
        if (i != 1) {
            return false;
        }
        onCameraChange(dhl.a(parcel, CameraPosition.CREATOR));
        // The no-exception marker is written only after onCameraChange returns, so an exception
        // thrown by it skips this line.
        parcel2.writeNoException();
        return true;
    }
}
