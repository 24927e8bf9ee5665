// Stand-in for Play services' creator of the sign-in options extension parcel (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class o implements Parcelable.Creator<zzo> {
    @Override
    public zzo createFromParcel(Parcel in) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public zzo[] newArray(int size) {
        return new zzo[size];
    }
}
