// Stand-in for Play services' Auth entry points (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class a {
    /** GOOGLE_SIGN_IN_API. */
    public static final com.google.android.gms.common.api.a<GoogleSignInOptions> e_3 =
            new com.google.android.gms.common.api.a<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API", null, null);

    /** GoogleSignInApi. */
    public static final GoogleSignInApi h = null;

    private a() {
    }
}
