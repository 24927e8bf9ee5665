/*
 * Treats a status as acceptable when d() holds on it or its code is 3003.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;

final class dh implements com.google.android.gms.games.internal.t {
    @Override
    public final boolean a(@android.support.annotation.ad Status status) { return status.d() || status.g() == 3003; }
}
