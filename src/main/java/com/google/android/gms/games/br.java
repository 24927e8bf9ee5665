/*
 * Reports status 0 with the room ID: a() sends it to the object from the room config's c(), and
 * a(listener) sends it to the realtime listener.
 */
package com.google.android.gms.games;

final class br implements com.google.android.gms.common.api.internal.bm {
	private bq a;

	br(bq operation) {
		this.a = operation;
	}

	@Override
	public final void a() {
		this.a.a.c.c().a(0, this.a.a.b);
	}

	@Override
	public final void a(Object listener) {
		((com.google.android.gms.games.multiplayer.realtime.o)listener).a(0, this.a.a.b);
	}
}
