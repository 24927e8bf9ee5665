/*
 * Passes the stored Snapshot to client.a and completes with null right after, so the task reports
 * no outcome from that call.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;

final class bz extends com.google.android.gms.games.internal.a.e<Void> {
	private Snapshot a;

	bz(x client, Snapshot snapshot) {
		super();
		this.a = snapshot;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Void> completion) {
		client.a(this.a);
		completion.a((Void)null);
	}
}
