/*
 * Sends a byte payload to one participant with a listener attached; client.a returns an Integer,
 * which is passed on as the task result.
 */
package com.google.android.gms.games;

final class bt extends com.google.android.gms.games.internal.a.e<Integer> {
	private com.google.android.gms.common.api.internal.bj a;
	private byte[] b;
	private String c;
	private String d;

	bt(w client, com.google.android.gms.common.api.internal.bj listener, byte[] data, String matchId, String participantId) {
		super();
		this.a = listener;
		this.b = data;
		this.c = matchId;
		this.d = participantId;
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Integer> completion) {
		Integer sendResult = client.a(this.a, this.b, this.c, this.d);
		// Only -1 fails, with code 26601; every other value, including 0, becomes the result.
		if(sendResult.intValue() == -1) {
			completion.b(com.google.android.gms.common.internal.ac.a(i.a(26601)));
		} else {
			completion.a(sendResult);
		}

	}
}
