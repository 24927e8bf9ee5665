/*
 * Converter that ignores its input and always returns null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class cc implements com.google.android.gms.common.internal.ar {
	@Override
	public final Object a(r result) {
		return null;
	}
}
