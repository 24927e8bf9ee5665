// Stand-in for Play services' TaskUtil (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.h;

public final class cg {
    /** setResultOrApiException. */
    public static <T> void a(Status status, T result, h<T> completion) {
        throw new UnsupportedOperationException("stand-in");
    }
}
