// Stand-in for the Maps SDK's IGroundOverlayDelegate.Stub (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.maps.model.a;

import android.os.IBinder;

public abstract class k {
    /** asInterface. */
    public static j a(IBinder binder) {
        throw new UnsupportedOperationException("stand-in");
    }
}
