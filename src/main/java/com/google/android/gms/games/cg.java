/*
 * Completes directly with the Intent from client.I(), with no result check.
 */
package com.google.android.gms.games;

import android.content.Intent;

final class cg extends com.google.android.gms.games.internal.a.e<Intent> {
	cg(y client) {
	}

	@Override
	protected final void a(com.google.android.gms.games.internal.a_2 client, com.google.android.gms.tasks.h<Intent> completion) {
		completion.a(client.I());
	}
}
