/*
 * Sends a byte payload to a list of participant IDs, which is converted to a String array before
 * the call through the interface from client.x().
 */
package com.google.android.gms.games;

import java.util.List;

final class be extends com.google.android.gms.games.internal.a.e<Void> {
	private List a;
	private byte[] b;
	private String c;

	be(w client, List participantIds, byte[] data, String matchId) {
		super();
		this.a = participantIds;
		this.b = data;
		this.c = matchId;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Void> completion) {
		// A null list is rejected here, before toArray would dereference it.
		com.google.android.gms.common.internal.at.a(this.a, "Participant IDs must not be null");
		String[] participantIds = (String[])this.a.toArray(new String[this.a.size()]);
		// A zero return completes with null; any other return fails with code 26601.
		if(((com.google.android.gms.games.internal.aa)client.x()).a(this.b, this.c, participantIds) == 0) {
			completion.a((Void)null);
		} else {
			completion.b(com.google.android.gms.common.internal.ac.a(i.a(26601)));
		}

	}
}
