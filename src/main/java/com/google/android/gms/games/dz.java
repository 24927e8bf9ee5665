/*
 * Calls b() on the result's buffer when the result has one; a null buffer is skipped.
 */
package com.google.android.gms.games;

final class dz implements com.google.android.gms.games.internal.s {
    @Override
    public final void a(@android.support.annotation.ad Object obj) {
        j.a result = (j.a) obj;
        if (result.c() != null) {
            result.c().b();
        }
    }
}
