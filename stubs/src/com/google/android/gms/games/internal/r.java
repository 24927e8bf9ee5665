// Stand-in for Play Games' status-to-exception converter (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;

public interface r {
    com.google.android.gms.common.api.b a(Status status, Object result);
}
