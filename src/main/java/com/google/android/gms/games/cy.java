/*
 * Builds a result from a status and a turn-based match taken from the result object.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.r;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

final class cy implements r {
    @Override
    public final com.google.android.gms.common.api.b a(@android.support.annotation.ad Status status, @android.support.annotation.ad Object result) {
        TurnBasedMatch match = (TurnBasedMatch) result;
        // Only status code 26593 keeps the match, wrapped with the status in y.a; any other code
        // goes through ac.a with the status alone.
        return status.g() == 26593 ? new y.a(status, match) : com.google.android.gms.common.internal.ac.a(status);
    }
}
