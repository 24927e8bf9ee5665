/*
 * Continuation that ignores the finished task, passes the listener holder's c() value to the
 * stored client's a method, and returns whatever that call returns.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.a;

final class bs implements a {
	private w b;
	private com.google.android.gms.common.api.internal.bj a;

	bs(w client, com.google.android.gms.common.api.internal.bj listener) {
		this.b = client;
		this.a = listener;
	}

	@Override
	public final Object a(@android.support.annotation.ad com.google.android.gms.tasks.g task) {
		return this.b.a(this.a.c());
	}
}
