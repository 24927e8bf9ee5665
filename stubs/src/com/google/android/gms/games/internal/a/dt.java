// Stand-in for Play Games' client base (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.internal.a;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.common.api.j;
import com.google.android.gms.tasks.g;

public class dt {
    public dt(Activity activity, com.google.android.gms.games.e.a options) {
    }

    public dt(Context context, com.google.android.gms.games.e.a options) {
    }

    /** asGoogleApiClient. */
    public j k() {
        throw new UnsupportedOperationException("stand-in");
    }

    /** doRead. */
    public <T> g<T> a(e<T> call) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** doWrite. */
    public <T> g<T> b(e<T> call) {
        throw new UnsupportedOperationException("stand-in");
    }
}
