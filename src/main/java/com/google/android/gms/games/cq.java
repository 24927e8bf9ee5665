/*
 * Returns match.b() cast to TurnBasedMatch from an f.b result, and yields null when the result or
 * its c() match is null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

final class cq implements com.google.android.gms.common.internal.ar {
	@Override
	public final Object a(@android.support.annotation.ae r result) {
		com.google.android.gms.games.multiplayer.turnbased.f.b typedResult = (com.google.android.gms.games.multiplayer.turnbased.f.b)result;
		if(typedResult != null) {
			TurnBasedMatch match = typedResult.c();
			if(match != null) {
				return (TurnBasedMatch)match.b();
			}
		}

		return null;
	}
}
