// Stand-in for Play Games' Events result holder (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.r;

public final class b {
    /** LoadEventsResult. */
    public interface a extends r {
        com.google.android.gms.games.event.a c();
    }
}
