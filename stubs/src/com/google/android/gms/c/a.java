// Stand-in for Play services' IObjectWrapper (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.c;

import android.os.IBinder;
import android.os.IInterface;

public interface a extends IInterface {
    /** IObjectWrapper.Stub. */
    abstract class a_2 {
        /** asInterface. */
        public static a a(IBinder binder) {
            throw new UnsupportedOperationException("stand-in");
        }
    }
}
