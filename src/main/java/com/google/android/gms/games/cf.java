/*
 * Returns true when status.d() is true or the status code equals 4004.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;

final class cf implements com.google.android.gms.games.internal.t {
	@Override
	public final boolean a(@android.support.annotation.ad Status status) {
		return status.d() || status.g() == 4004;
	}
}
