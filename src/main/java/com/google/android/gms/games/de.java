/*
 * Maps a video result to its b() flag, returning false rather than failing when the result is
 * null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class de implements com.google.android.gms.common.internal.ar {
    @Override
    public final Object a(r result) {
        com.google.android.gms.games.video.b.a typedResult = (com.google.android.gms.games.video.b.a) result;
        return typedResult == null ? Boolean.valueOf(false) : Boolean.valueOf(typedResult.b());
    }
}
