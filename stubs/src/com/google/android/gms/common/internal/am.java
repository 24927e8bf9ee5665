// Stand-in for Play services' PendingResultUtil (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.l;
import com.google.android.gms.tasks.g;

public final class am {
    /** toResponseTask. */
    public static <T> g<T> a(l<?> pending, T response) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** toVoidTask. */
    public static g<Void> a(l<?> pending) {
        throw new UnsupportedOperationException("stand-in");
    }
}
