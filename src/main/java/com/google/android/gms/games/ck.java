/*
 * Unwraps an f.a result to its b() value, mapping a null result to null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class ck implements com.google.android.gms.common.internal.ar {
	@Override
	public final Object a(r result) {
		com.google.android.gms.games.multiplayer.turnbased.f.a typedResult = (com.google.android.gms.games.multiplayer.turnbased.f.a)result;
		return typedResult == null ? null : typedResult.b();
	}
}
