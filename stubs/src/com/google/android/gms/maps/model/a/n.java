// Stand-in for the Maps SDK's IIndoorBuildingDelegate.Stub (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.maps.model.a;

import android.os.IBinder;

public abstract class n {
    /** asInterface. */
    public static m a(IBinder binder) {
        throw new UnsupportedOperationException("stand-in");
    }
}
