// Stand-in for Play services' SignInConfiguration, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInConfiguration {
    public SignInConfiguration(String consumerPackageName, GoogleSignInOptions options) {
    }
}
