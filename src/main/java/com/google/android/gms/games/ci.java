/*
 * Calls f() on the result's c() value when that value is present; the result itself must be
 * non-null, since it is dereferenced without a check.
 */
package com.google.android.gms.games;

final class ci implements com.google.android.gms.games.internal.s {
	@Override
	public final void a(@android.support.annotation.ad Object result) {
		com.google.android.gms.games.multiplayer.turnbased.f.e typedResult = (com.google.android.gms.games.multiplayer.turnbased.f.e)result;
		if(typedResult.c() != null) {
			typedResult.c().f();
		}

	}
}
