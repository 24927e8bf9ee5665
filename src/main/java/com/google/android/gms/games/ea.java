/*
 * Completes the Intent task with the Intent the service's J method returns, fetched when run.
 */
package com.google.android.gms.games;

import android.content.Intent;

final class ea extends com.google.android.gms.games.internal.a.e<Intent> {
    ea(m client) {}

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Intent> task) { task.a(service.J()); }
}
