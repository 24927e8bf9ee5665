/*
 * Receiving side of OnIndoorStateChangeListener, with one transaction code for each interface
 * method. Both paths end with the same no-exception reply.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;

public abstract class OnIndoorStateChangeListenerStub extends dhk implements OnIndoorStateChangeListener {
    public OnIndoorStateChangeListenerStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnIndoorStateChangeListener");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        // Code 1 reads nothing from the Parcel, and code 2 reads one strong binder and converts it
        // with com.google.android.gms.maps.model.a.n.a. Any other code returns false before a
        // reply is written.
        switch (i) {
            case 1:
                onIndoorBuildingFocused();
                break;
            case 2:
                onIndoorLevelActivated(com.google.android.gms.maps.model.a.n.a(parcel.readStrongBinder()));
                break;
            default:
                return false;
        }
        parcel2.writeNoException();
        return true;
    }
}
