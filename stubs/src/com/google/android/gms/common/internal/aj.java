// Stand-in for Play services' Objects helper (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.internal;

public final class aj {
    /** equal. */
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
