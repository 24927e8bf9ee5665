/*
 * Unregistration counterpart that only forwards the key to its base class; when it runs it makes
 * no client call and always completes with true.
 */
package com.google.android.gms.games;

final class bm extends com.google.android.gms.games.internal.v<com.google.android.gms.games.multiplayer.realtime.o> {
	bm(w client, com.google.android.gms.common.api.internal.bl key) {
		super(key);
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Boolean> completion) {
		completion.a(Boolean.valueOf(true));
	}
}
