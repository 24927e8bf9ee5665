// Stand-in for Play services' binder stub base class (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class dhk extends Binder {
    /** routeToSuperOrEnforceInterface. */
    protected boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw new UnsupportedOperationException("stand-in");
    }
}
