// Stand-in for Play Games' PendingResult-to-Task helper (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.l;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.internal.ar;
import com.google.android.gms.tasks.g;

public final class k {
    public static <R extends r, T> g<com.google.android.gms.games.b<T>> c(l<R> pending, ar<R, T> converter) {
        throw new UnsupportedOperationException("stand-in");
    }
}
