/*
 * Registration step for a realtime listener shaped like bl but calling client.c: the holder goes
 * to the base class, and when this runs the listener, passed three times, and the room config go
 * to client.c before completion with null.
 */
package com.google.android.gms.games;

final class bn extends com.google.android.gms.games.internal.u<com.google.android.gms.games.multiplayer.realtime.o> {
	private com.google.android.gms.common.api.internal.bj a;
	private com.google.android.gms.games.multiplayer.realtime.d b;

	bn(w client, com.google.android.gms.common.api.internal.bj holder, com.google.android.gms.common.api.internal.bj listener,
			com.google.android.gms.games.multiplayer.realtime.d roomConfig) {
		super(holder);
		this.a = listener;
		this.b = roomConfig;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Void> completion) {
		client.c(this.a, this.a, this.a, this.b);
		completion.a((Void)null);
	}
}
