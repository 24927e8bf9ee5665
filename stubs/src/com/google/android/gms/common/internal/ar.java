// Stand-in for Play services' PendingResultUtil.ResultConverter (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.r;

public interface ar<R extends r, T> {
    T a(R result);
}
