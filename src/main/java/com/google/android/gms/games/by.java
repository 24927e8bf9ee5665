/*
 * Gets an Intent from client.a using the stored title, the two flags and the maximum snapshot
 * count, and completes with it directly, without any check.
 */
package com.google.android.gms.games;

import android.content.Intent;

final class by extends com.google.android.gms.games.internal.a.e<Intent> {
	private String a;
	private boolean b;
	private boolean c;
	private int d;

	by(x client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
		super();
		this.a = title;
		this.b = allowAddButton;
		this.c = allowDelete;
		this.d = maxSnapshots;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Intent> completion) {
		completion.a(client.a(this.a, this.b, this.c, this.d));
	}
}
