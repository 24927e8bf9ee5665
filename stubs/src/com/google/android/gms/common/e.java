// Stand-in for Play services' GoogleSignatureVerifier-like UID check (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common;

import android.content.Context;

public final class e {
    public static boolean b(Context context, int uid) {
        throw new UnsupportedOperationException("stand-in");
    }
}
