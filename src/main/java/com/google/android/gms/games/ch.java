/*
 * Unwraps a turn-based result of type f.e to its c() value; a null input gives null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class ch implements com.google.android.gms.common.internal.ar {
	@Override
	public final Object a(@android.support.annotation.ae r result) {
		com.google.android.gms.games.multiplayer.turnbased.f.e typedResult = (com.google.android.gms.games.multiplayer.turnbased.f.e)result;
		return typedResult == null ? null : typedResult.c();
	}
}
