/*
 * Completes the Boolean task with the boxed value of the service's aj method when the step runs.
 */
package com.google.android.gms.games;

final class da extends com.google.android.gms.games.internal.a.e<Boolean> {
    da(z client) {}

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Boolean> task) { task.a(Boolean.valueOf(service.aj())); }
}
