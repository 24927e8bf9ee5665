// Stand-in for Play Games' TurnBasedMatch, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.multiplayer.turnbased;

public interface TurnBasedMatch {
    /** freeze. */
    TurnBasedMatch b();
}
