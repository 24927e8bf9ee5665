/*
 * Completes the Bundle task with the Bundle returned by the service's e method when the step runs.
 */
package com.google.android.gms.games;

import android.os.Bundle;

final class dv extends com.google.android.gms.games.internal.a.e<Bundle> {
    dv(h client) {}

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Bundle> task) { task.a(service.e()); }
}
