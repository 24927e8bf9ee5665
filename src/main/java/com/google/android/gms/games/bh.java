/*
 * Passes the stored invitation ID, with a fixed 0, to client.b and completes with null at once,
 * with nothing from that call inspected.
 */
package com.google.android.gms.games;

final class bh extends com.google.android.gms.games.internal.a.e<Void> {
	private String a;

	bh(w client, String invitationId) {
		super();
		this.a = invitationId;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Void> completion) {
		client.b(this.a, 0);
		completion.a((Void)null);
	}
}
