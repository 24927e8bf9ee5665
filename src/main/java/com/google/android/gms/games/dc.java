/*
 * Step built from a bl holder that calls the service's al method, then completes the Boolean task
 * with true after al returns.
 */
package com.google.android.gms.games;

final class dc extends com.google.android.gms.games.internal.v<com.google.android.gms.games.video.b.c> {
    dc(z resultCallback, com.google.android.gms.common.api.internal.bl holder) { super(holder); }

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Boolean> task) {
        service.al();
        task.a(Boolean.valueOf(true));
    }
}
