/*
 * Completes the Integer task with the value returned by the service's Y method, boxed via
 * Integer.valueOf.
 */
package com.google.android.gms.games;

final class cw extends com.google.android.gms.games.internal.a.e<Integer> {
    cw(y client) {}

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Integer> task) { task.a(Integer.valueOf(service.Y())); }
}
