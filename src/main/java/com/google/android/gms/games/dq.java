/*
 * Passes the stored gravity int to the service's c method, then completes the void task with null.
 */
package com.google.android.gms.games;

final class dq extends com.google.android.gms.games.internal.a.e<Void> {
    private int a;

    dq(h client, int gravity) { this.a = gravity; }

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Void> task) {
        service.c(a);
        task.a((Void) null);
    }
}
