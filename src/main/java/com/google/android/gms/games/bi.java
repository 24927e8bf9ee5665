/*
 * Asks the interface from client.x() for a String result for the stored request ID; the answer
 * comes back through a bj callback, which completes the task.
 */
package com.google.android.gms.games;

final class bi extends com.google.android.gms.games.internal.a.e<String> {
	private String a;

	bi(w client, String requestId) {
		super();
		this.a = requestId;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<String> completion) {
		bj callback = new bj(this, completion);
		((com.google.android.gms.games.internal.aa)client.x()).a(callback, this.a);
	}
}
