/*
 * Unregistration counterpart of cr: when it runs it calls client.M() and then completes with true,
 * whatever that call did.
 */
package com.google.android.gms.games;

final class cs extends com.google.android.gms.games.internal.v<com.google.android.gms.games.multiplayer.turnbased.b> {
	cs(y client, com.google.android.gms.common.api.internal.bl key) {
		super(key);
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Boolean> completion) {
		client.M();
		completion.a(Boolean.valueOf(true));
	}
}
