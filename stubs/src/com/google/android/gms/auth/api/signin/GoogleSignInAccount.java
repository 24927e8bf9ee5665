// Stand-in for Play services' GoogleSignInAccount, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
}
