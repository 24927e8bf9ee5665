/*
 * Obtains an Intent from client.c using the stored minimum and maximum player counts and the
 * auto-match flag, and completes with it directly, without any result check.
 */
package com.google.android.gms.games;

import android.content.Intent;

final class bk extends com.google.android.gms.games.internal.a.e<Intent> {
	private int a;
	private int b;
	private boolean c;

	bk(w client, int minPlayers, int maxPlayers, boolean autoMatch) {
		super();
		this.a = minPlayers;
		this.b = maxPlayers;
		this.c = autoMatch;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Intent> completion) {
		completion.a(client.c(this.a, this.b, this.c));
	}
}
