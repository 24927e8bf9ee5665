/*
 * Receives a status code and a string, runs the code through i.d and then i.a, and hands the pair
 * to cg.a together with the stored completion.
 */
package com.google.android.gms.games;

final class bj extends com.google.android.gms.games.internal.b {
	private com.google.android.gms.tasks.h a;

	bj(bi operation, com.google.android.gms.tasks.h completion) {
		super();
		this.a = completion;
	}

	@Override
	public final void a(int statusCode, String value) {
		com.google.android.gms.common.api.internal.cg.a(i.a(i.d(statusCode)), value, this.a);
	}
}
