// Stand-in for Play Games' GamesMetadata result holder (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

public final class j {
    /** LoadGamesResult. */
    public interface a extends r {
        com.google.android.gms.common.data.a c();
    }
}
