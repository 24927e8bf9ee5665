// Stand-in for Play services' Preconditions (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.internal;

public final class at {
    /** checkNotNull with a message. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /** checkNotEmpty. */
    public static String a(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
