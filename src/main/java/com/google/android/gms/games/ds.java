/*
 * Completes the String task with the value of the service's z method at run time.
 */
package com.google.android.gms.games;

final class ds extends com.google.android.gms.games.internal.a.e<String> {
    ds(h client) {}

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<String> task) { task.a(service.z()); }
}
