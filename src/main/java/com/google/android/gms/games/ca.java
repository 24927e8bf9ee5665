/*
 * Builds the exception for a failed snapshot open: status 26572 with a non-null c().a() gives an
 * x.c carrying a().b(), and every other case uses ac.a(status).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.r;

final class ca implements r {
	@Override
	public final com.google.android.gms.common.api.b a(@android.support.annotation.ad Status status,
			@android.support.annotation.ad Object result) {
		com.google.android.gms.games.snapshot.c.d openResult = (com.google.android.gms.games.snapshot.c.d)result;
		com.google.android.gms.common.api.b exception;
		if(status.g() == 26572 && openResult.c() != null && openResult.c().a() != null) {
			exception = new x.c(status, openResult.c().a().b());
		} else {
			exception = com.google.android.gms.common.internal.ac.a(status);
		}

		return exception;
	}
}
