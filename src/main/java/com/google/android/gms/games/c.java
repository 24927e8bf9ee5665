/*
 * Public client for events: both load methods pass this.k() to e.j.a and turn the result into a
 * task with internal.k.c, mapping it through the dj converter held in b; an increment is passed to
 * b(...) as a di operation.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

public class c extends com.google.android.gms.games.internal.a.dt {
	/**
	 * A single converter instance, shared by both load methods.
	 */
	private static final com.google.android.gms.common.internal.ar<com.google.android.gms.games.event.b.a, com.google.android.gms.games.event.a> b = new dj();

	@com.google.android.gms.common.internal.a
	c(@android.support.annotation.ad Activity activity, @android.support.annotation.ad e.a options) {
		super(activity, options);
	}

	@com.google.android.gms.common.internal.a
	c(@android.support.annotation.ad Context context, @android.support.annotation.ad e.a options) {
		super(context, options);
	}

	public com.google.android.gms.tasks.g<b<com.google.android.gms.games.event.a>> a(boolean forceReload) {
		return com.google.android.gms.games.internal.k.c(e.j.a(this.k(), forceReload), b);
	}

	/**
	 * Works like the one-argument load but also forwards the given event IDs.
	 */
	public com.google.android.gms.tasks.g<b<com.google.android.gms.games.event.a>> a(boolean forceReload,
			@android.support.annotation.ad String... eventIds) {
		return com.google.android.gms.games.internal.k.c(e.j.a(this.k(), forceReload, eventIds), b);
	}

	public void a(@android.support.annotation.ad String eventId, @android.support.annotation.x(a = 0L) int incrementAmount) {
		// Nothing is returned; the di operation is passed to b, and its result is not exposed to
		// the caller.
		this.b(new di(this, eventId, incrementAmount));
	}
}
