/*
 * Result holding only the status it was built with; its b() always returns null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;

final class dp implements e.b {
    private Status a;

    dp(e.e_2 operation, Status status) { this.a = status; }

    @Override
    public final String b() { return null; }

    @Override
    public final Status t_() { return a; }
}
