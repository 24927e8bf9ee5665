// Stand-in for Play Games' status check (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;

public interface t {
    boolean a(Status status);
}
