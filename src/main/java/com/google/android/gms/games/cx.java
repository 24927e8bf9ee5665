/*
 * Hands the stored key to the service's one-argument a method, then completes the void task with
 * null.
 */
package com.google.android.gms.games;

final class cx extends com.google.android.gms.games.internal.a.e<Void> {
    private String a;

    cx(y client, String key) { this.a = key; }

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Void> task) {
        service.a(a);
        task.a((Void) null);
    }
}
