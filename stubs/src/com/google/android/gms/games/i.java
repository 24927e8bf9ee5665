// Stand-in for Play Games' status helper (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;

public final class i {
    /** The status for a games status code. */
    public static Status a(int statusCode) {
        return new Status(statusCode);
    }

    /** Maps a service status code. */
    public static int d(int statusCode) {
        throw new UnsupportedOperationException("stand-in");
    }
}
