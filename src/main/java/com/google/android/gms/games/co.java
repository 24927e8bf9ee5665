/*
 * Runs the same test as cl, written as an if: true when d() holds or the code is 5, false
 * otherwise.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;

final class co implements com.google.android.gms.games.internal.t {
	@Override
	public final boolean a(@android.support.annotation.ad Status status) {
		boolean handled;
		if(!status.d() && status.g() != 5) {
			handled = false;
		} else {
			handled = true;
		}

		return handled;
	}
}
