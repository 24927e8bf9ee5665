/*
 * Maps a result to a Boolean that is true only for a non-null achievement result whose status code
 * is 3003.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;

final class dd implements com.google.android.gms.common.internal.ar {
    @Override
    public final Object a(r result) {
        com.google.android.gms.games.achievement.b.b_2 typedResult = (com.google.android.gms.games.achievement.b.b_2) result;
        return Boolean.valueOf(typedResult != null && typedResult.t_().g() == 3003);
    }
}
