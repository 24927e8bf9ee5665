/*
 * Converts a snapshot open result into an x.a that holds either a snapshot or a conflict; a null
 * result, or any status other than 0 or 4004, gives null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;
import com.google.android.gms.games.snapshot.Snapshot;

final class bv implements com.google.android.gms.common.internal.ar {
	@Override
	public final Object a(@android.support.annotation.ae r result) {
		x.a converted = null;
		com.google.android.gms.games.snapshot.c.d openResult = (com.google.android.gms.games.snapshot.c.d)result;
		if(openResult != null) {
			Snapshot snapshot = null;
			// If c() is null, snapshot stays null, even when the status is 0.
			if(openResult.c() != null) {
				snapshot = openResult.c().b();
			}

			if(openResult.t_().g() == 0) {
				converted = new x.a<>(snapshot, null);
			} else if(openResult.t_().g() == 4004) {
				x.b conflict = null;
				// The conflict is built only when all four parts are present; otherwise status
				// 4004 also yields null.
				if(snapshot != null && openResult.d() != null && openResult.e() != null && openResult.f() != null) {
					conflict = new x.b(snapshot, openResult.d(), openResult.e().b(), openResult.f());
				}

				if(conflict != null) {
					converted = new x.a<>(null, conflict);
				}
			}
		}

		return converted;
	}
}
