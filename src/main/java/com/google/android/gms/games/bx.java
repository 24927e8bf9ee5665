/*
 * Completes with the int from client.af(), boxed as an Integer, with no status check.
 */
package com.google.android.gms.games;

final class bx extends com.google.android.gms.games.internal.a.e<Integer> {
	bx(x client) {
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Integer> completion) {
		completion.a(Integer.valueOf(client.af()));
	}
}
