/*
 * Unwraps a snapshot result of type c.b to its b() value, and returns null for a null result.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class cb implements com.google.android.gms.common.internal.ar {
	@Override
	public final Object a(@android.support.annotation.ae r result) {
		com.google.android.gms.games.snapshot.c.b typedResult = (com.google.android.gms.games.snapshot.c.b)result;
		return typedResult == null ? null : typedResult.b();
	}
}
