// Stand-in for Play services' sign-in Storage (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class b {
    public static b a(Context context) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** getSavedDefaultGoogleSignInAccount. */
    public GoogleSignInAccount a() {
        throw new UnsupportedOperationException("stand-in");
    }

    /** getSavedDefaultGoogleSignInOptions. */
    public GoogleSignInOptions b() {
        throw new UnsupportedOperationException("stand-in");
    }
}
