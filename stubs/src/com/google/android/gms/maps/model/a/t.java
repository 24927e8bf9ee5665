// Stand-in for the Maps SDK's IMarkerDelegate.Stub (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.maps.model.a;

import android.os.IBinder;

public abstract class t {
    /** asInterface. */
    public static s a(IBinder binder) {
        throw new UnsupportedOperationException("stand-in");
    }
}
