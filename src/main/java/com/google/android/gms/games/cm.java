/*
 * Converter that always returns null, whatever result it receives.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class cm implements com.google.android.gms.common.internal.ar {
	@Override
	public final Object a(@android.support.annotation.ae r result) {
		return null;
	}
}
