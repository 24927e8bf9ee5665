/*
 * Stores a View and, when run, passes it to the service's one-argument a method before completing
 * the task with null.
 */
package com.google.android.gms.games;

import android.view.View;

final class dr extends com.google.android.gms.games.internal.a.e<Void> {
    private View a;

    dr(h client, View view) { this.a = view; }

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Void> task) {
        service.a(a);
        task.a((Void) null);
    }
}
