/*
 * Registration step for a turn-based listener: the holder goes to the base class, and when this
 * runs the stored listener is passed to client.c before the task completes with null.
 */
package com.google.android.gms.games;

final class cr extends com.google.android.gms.games.internal.u<com.google.android.gms.games.multiplayer.turnbased.b> {
	private com.google.android.gms.common.api.internal.bj a;

	cr(y client, com.google.android.gms.common.api.internal.bj holder, com.google.android.gms.common.api.internal.bj listener) {
		super(holder);
		this.a = listener;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Void> completion) {
		client.c(this.a);
		completion.a((Void)null);
	}
}
