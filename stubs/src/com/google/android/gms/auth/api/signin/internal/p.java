// Stand-in for Play services' sign-in state helper (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

public final class p {
    public static p a(Context context) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void a() {
        throw new UnsupportedOperationException("stand-in");
    }
}
