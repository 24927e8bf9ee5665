/*
 * Runs by casting the client to a_2 and passing this operation to its b method.
 */
package com.google.android.gms.games;

final class do_ extends e.f {
    do_(com.google.android.gms.common.api.j apiClient) { super(apiClient); }

    @Override
    protected final void a(com.google.android.gms.common.api.a.c client) { ((com.google.android.gms.games.internal.a_2) client).b(this); }
}
