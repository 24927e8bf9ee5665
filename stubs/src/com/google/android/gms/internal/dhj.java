// Stand-in for Play services' binder proxy base class (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class dhj implements IInterface {
    protected dhj(IBinder remote, String descriptor) {
    }

    @Override
    public IBinder asBinder() {
        throw new UnsupportedOperationException("stand-in");
    }

    /** obtainAndWriteInterfaceToken. */
    protected final Parcel x_() {
        throw new UnsupportedOperationException("stand-in");
    }

    /** transactAndReadException. */
    protected final Parcel a(int code, Parcel data) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** transactAndReadExceptionReturnVoid. */
    protected final void b(int code, Parcel data) {
        throw new UnsupportedOperationException("stand-in");
    }
}
