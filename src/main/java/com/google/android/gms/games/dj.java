/*
 * Pulls c() from an event result of type b.a, or returns null when the result is null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class dj implements com.google.android.gms.common.internal.ar {
    @Override
    public final Object a(r result) {
        com.google.android.gms.games.event.b.a typedResult = (com.google.android.gms.games.event.b.a) result;
        return typedResult == null ? null : typedResult.c();
    }
}
