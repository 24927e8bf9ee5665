// Stand-in for Play services' ApiExceptionUtil (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.b;

public final class ac {
    /** fromStatus. */
    public static b a(Status status) {
        return new b(status);
    }
}
