// Stand-in for Play Games' TurnBasedMultiplayer result holder (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.r;

public final class f {
    /** CancelMatchResult. */
    public interface a extends r {
        Object b();
    }

    /** InitiateMatchResult. */
    public interface b extends r {
        TurnBasedMatch c();
    }

    /** LeaveMatchResult. */
    public interface c extends r {
        TurnBasedMatch c();
    }

    /** LoadMatchResult. */
    public interface d extends r {
        TurnBasedMatch c();
    }

    /** LoadMatchesResult. */
    public interface e extends r {
        LoadMatchesResponse c();
    }

    /** UpdateMatchResult. */
    public interface f_2 extends r {
        TurnBasedMatch c();
    }
}
