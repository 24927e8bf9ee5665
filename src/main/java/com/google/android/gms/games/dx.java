/*
 * Completes the Game task with the Game returned by the service's D method.
 */
package com.google.android.gms.games;

final class dx extends com.google.android.gms.games.internal.a.e<Game> {
    dx(k client) {}

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Game> task) { task.a(service.D()); }
}
