/*
 * Sends a byte payload for a match through client.a(data, matchId) with no recipient list,
 * completing with null on a zero return.
 */
package com.google.android.gms.games;

final class bf extends com.google.android.gms.games.internal.a.e<Void> {
	private byte[] a;
	private String b;

	bf(w client, byte[] data, String matchId) {
		super();
		this.a = data;
		this.b = matchId;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Void> completion) {
		if(client.a(this.a, this.b) == 0) {
			completion.a((Void)null);
		} else {
			// Any nonzero return fails with code 26601.
			completion.b(com.google.android.gms.common.internal.ac.a(i.a(26601)));
		}

	}
}
