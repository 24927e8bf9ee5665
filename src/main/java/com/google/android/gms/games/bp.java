/*
 * Continuation that ignores the finished task and submits a new bq through the stored client's a
 * method; bq and br then read this object's listener, room ID and room config.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.a;

final class bp implements a {
	private w d;
	final com.google.android.gms.common.api.internal.bj a;
	final String b;
	final com.google.android.gms.games.multiplayer.realtime.d c;

	bp(w client, com.google.android.gms.common.api.internal.bj listener, String roomId,
			com.google.android.gms.games.multiplayer.realtime.d roomConfig) {
		this.d = client;
		this.a = listener;
		this.b = roomId;
		this.c = roomConfig;
	}

	@Override
	public final Object a(@android.support.annotation.ad com.google.android.gms.tasks.g task) {
		return this.d.a(new bq(this));
	}
}
