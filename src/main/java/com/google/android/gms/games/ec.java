/*
 * Step built from a bl holder that calls the service's K method, then completes the Boolean task
 * with true after K returns.
 */
package com.google.android.gms.games;

final class ec extends com.google.android.gms.games.internal.v<com.google.android.gms.games.multiplayer.e> {
    ec(m resultCallback, com.google.android.gms.common.api.internal.bl holder) { super(holder); }

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Boolean> task) {
        service.K();
        task.a(Boolean.valueOf(true));
    }
}
