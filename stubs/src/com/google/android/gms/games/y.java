// Stand-in for Play Games' TurnBasedMultiplayerClient (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class y {
    /** MatchOutOfDateApiException. */
    public static final class a extends com.google.android.gms.common.api.b {
        public a(Status status, TurnBasedMatch match) {
            super(status);
        }
    }
}
