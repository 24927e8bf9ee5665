/*
 * Keeps a listener handle apart from the holder handed to the superclass.
 */
package com.google.android.gms.games;

final class db extends com.google.android.gms.games.internal.u<com.google.android.gms.games.video.b.c> {
    private com.google.android.gms.common.api.internal.bj a;

    db(z client, com.google.android.gms.common.api.internal.bj holder, com.google.android.gms.common.api.internal.bj listener) {
        super(holder);
        this.a = listener;
    }

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Void> task) {
        // The listener, not the holder, goes to the service's g method; the task completes with
        // null only after that call returns.
        service.g(a);
        task.a((Void) null);
    }
}
