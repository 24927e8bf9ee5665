/*
 * Completes the String task with the value returned by the service's W method when run.
 */
package com.google.android.gms.games;

final class dt extends com.google.android.gms.games.internal.a.e<String> {
    dt(h client) {}

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<String> task) { task.a(service.W()); }
}
