// Stand-in for Play services' parcel codec (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class dhl {
    /** writeParcelable. */
    public static void a(Parcel parcel, Parcelable value) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** writeStrongBinder. */
    public static void a(Parcel parcel, IInterface value) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** createParcelable. */
    public static <T extends Parcelable> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        throw new UnsupportedOperationException("stand-in");
    }
}
