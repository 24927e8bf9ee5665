/*
 * Runs as the operation that bp submits: it hands a br to the listener holder's a method and
 * completes with null without waiting for any notification.
 */
package com.google.android.gms.games;

final class bq extends com.google.android.gms.games.internal.a.e<Void> {
	final bp a;

	bq(bp continuation) {
		super();
		this.a = continuation;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Void> completion) {
		this.a.a.a(new br(this));
		completion.a((Void)null);
	}
}
