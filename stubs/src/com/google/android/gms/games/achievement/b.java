// Stand-in for Play Games' Achievements result holder (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.r;

public final class b {
    /** UpdateAchievementResult. */
    public interface b_2 extends r {
    }
}
