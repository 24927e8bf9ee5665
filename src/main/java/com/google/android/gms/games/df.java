/*
 * Extracts b() from a video result of type b.d, or yields null when no result is present.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class df implements com.google.android.gms.common.internal.ar {
    @Override
    public final Object a(r result) {
        com.google.android.gms.games.video.b.d typedResult = (com.google.android.gms.games.video.b.d) result;
        return typedResult == null ? null : typedResult.b();
    }
}
