/*
 * Stores a key and an int value and passes both to the service's two-argument a method when the
 * step runs.
 */
package com.google.android.gms.games;

final class di extends com.google.android.gms.games.internal.a.e<Void> {
    private String a;
    private int b;

    di(c client, String key, int value) {
        this.a = key;
        this.b = value;
    }

    @Override
    protected final void a(com.google.android.gms.games.internal.a_2 service, com.google.android.gms.tasks.h<Void> task) { service.a(a, b); }
}
