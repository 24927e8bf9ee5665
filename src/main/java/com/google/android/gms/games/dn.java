/*
 * Keeps an id and, when run, casts the client to a_2 and passes the id and this operation to its a
 * method.
 */
package com.google.android.gms.games;

final class dn extends e.e_2 {
    private String a;

    dn(com.google.android.gms.common.api.j apiClient, String id) {
        super(apiClient);
        this.a = id;
    }

    @Override
    protected final void a(com.google.android.gms.common.api.a.c client) {
        ((com.google.android.gms.games.internal.a_2) client).a(a, this);
    }
}
