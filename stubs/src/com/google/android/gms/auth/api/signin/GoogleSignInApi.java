// Stand-in for Play services' GoogleSignInApi, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.l;

public interface GoogleSignInApi {
    /** revokeAccess. */
    l<Status> d(j client);
}
