/*
 * Sends a byte payload to one participant via the interface from client.x(), wrapping the single
 * ID in a one-element array so it fits the array-taking call.
 */
package com.google.android.gms.games;

final class bd extends com.google.android.gms.games.internal.a.e<Void> {
	private byte[] a;
	private String b;
	private String c;

	bd(w client, byte[] data, String matchId, String participantId) {
		super();
		this.a = data;
		this.b = matchId;
		this.c = participantId;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Void> completion) {
		// A zero return completes with null; any other return fails the completion with code
		// 26601.
		if(((com.google.android.gms.games.internal.aa)client.x()).a(this.a, this.b, new String[]{this.c}) == 0) {
			completion.a((Void)null);
		} else {
			completion.b(com.google.android.gms.common.internal.ac.a(i.a(26601)));
		}

	}
}
