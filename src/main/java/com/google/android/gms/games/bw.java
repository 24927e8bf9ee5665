/*
 * Unwraps a snapshot result of type c_2 to its c() value, passing a null result through as null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class bw implements com.google.android.gms.common.internal.ar {
	@Override
	public final Object a(@android.support.annotation.ae r result) {
		com.google.android.gms.games.snapshot.c.c_2 typedResult = (com.google.android.gms.games.snapshot.c.c_2)result;
		return typedResult == null ? null : typedResult.c();
	}
}
