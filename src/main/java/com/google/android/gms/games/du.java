/*
 * Completes the Intent task with the Intent returned by the service's S method at run time.
 */
package com.google.android.gms.games;

import android.content.Intent;

final class du extends com.google.android.gms.games.internal.a.e<Intent> {
    du(h client) {}

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Intent> task) { task.a(service.S()); }
}
