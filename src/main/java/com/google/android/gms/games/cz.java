/*
 * Completes the Intent task with the Intent returned by the service's ah method at the time the
 * step runs.
 */
package com.google.android.gms.games;

import android.content.Intent;

final class cz extends com.google.android.gms.games.internal.a.e<Intent> {
    cz(z client) {}

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Intent> task) {
        task.a(service.ah());
    }
}
