// Stand-in for Play services' GoogleSignInOptionsExtension (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

public interface d {
    /** getExtensionType. */
    int a();

    /** toBundle. */
    Bundle b();
}
