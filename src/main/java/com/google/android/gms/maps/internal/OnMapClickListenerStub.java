/*
 * Receiving side of OnMapClickListener. Transaction code 1 unparcels a LatLng with LatLng.CREATOR
 * and passes it to onMapClick.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.dhk;
import com.google.android.gms.internal.dhl;
import com.google.android.gms.maps.model.LatLng;

public abstract class OnMapClickListenerStub extends dhk implements OnMapClickListener {
    public OnMapClickListenerStub() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnMapClickListener");
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        if (zza(i, parcel, parcel2, flags)) {
            return true;
        }
        if (i != 1) {
            return false;
        }
        // The LatLng is read from the Parcel with LatLng.CREATOR before onMapClick is called, and
        // the reply is written only after onMapClick returns.
        onMapClick(dhl.a(parcel, LatLng.CREATOR));
        parcel2.writeNoException();
        return true;
    }
}
