/*
 * Returns the result itself, cast to an open-result type; null stays null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class ce implements com.google.android.gms.common.internal.ar {
	@Override
	public final Object a(@android.support.annotation.ae r result) {
		return (com.google.android.gms.games.snapshot.c.d)result;
	}
}
