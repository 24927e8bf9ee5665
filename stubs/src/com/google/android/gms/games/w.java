// Stand-in for Play Games' RealTimeMultiplayerClient (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games;

import com.google.android.gms.common.api.internal.bl;
import com.google.android.gms.tasks.g;

public class w {
    /** doWrite. */
    public <T> g<T> a(com.google.android.gms.games.internal.a.e<T> call) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** doUnregisterEventListener. */
    public g<Boolean> a(bl<?> key) {
        throw new UnsupportedOperationException("stand-in");
    }
}
