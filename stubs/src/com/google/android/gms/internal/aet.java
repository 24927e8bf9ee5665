// Stand-in for Play services' SafeParcelReader (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class aet {
    /** validateObjectHeader: the end position. */
    public static int a(Parcel parcel) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** createString. */
    public static String q(Parcel parcel, int header) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** createParcelable. */
    public static <T extends Parcelable> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** readBoolean. */
    public static boolean c(Parcel parcel, int header) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** readInt. */
    public static int g(Parcel parcel, int header) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** skipUnknownField. */
    public static void b(Parcel parcel, int header) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** ensureAtEnd. */
    public static void F(Parcel parcel, int end) {
        throw new UnsupportedOperationException("stand-in");
    }
}
