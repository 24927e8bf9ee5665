// Stand-in for Play services' GoogleApi base class (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.common.api.internal.cs;

public class i<O> {
    public i(Activity activity, a<O> api, O options, cs exceptionMapper) {
    }

    public i(Context context, a<O> api, O options, cs exceptionMapper) {
    }

    /** asGoogleApiClient. */
    public j k() {
        throw new UnsupportedOperationException("stand-in");
    }
}
