/*
 * Passes the stored key with the value 1 to the service's d method, then completes the task with
 * null.
 */
package com.google.android.gms.games;

final class cu extends com.google.android.gms.games.internal.a.e<Void> {
    private String a;

    cu(y client, String key) { this.a = key; }

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Void> task) {
        service.d(a, 1);
        task.a((Void) null);
    }
}
