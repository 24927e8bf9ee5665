// Stand-in for Play services' SafeParcelWriter (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.Parcel;

public final class aev {
    /** beginObjectHeader. */
    public static int a(Parcel parcel) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** writeInt. */
    public static void a(Parcel parcel, int id, int value) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** writeBundle. */
    public static void a(Parcel parcel, int id, Bundle value, boolean writeNull) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** finishObjectHeader. */
    public static void a(Parcel parcel, int start) {
        throw new UnsupportedOperationException("stand-in");
    }
}
