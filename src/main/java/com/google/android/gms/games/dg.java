/*
 * Extracts b() from a video result of type b.b_2, passing null through when no result is given.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class dg implements com.google.android.gms.common.internal.ar {
    @Override
    public final Object a(r result) {
        com.google.android.gms.games.video.b.b_2 typedResult = (com.google.android.gms.games.video.b.b_2) result;
        return typedResult == null ? null : typedResult.b();
    }
}
