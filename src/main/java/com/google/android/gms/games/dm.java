/*
 * Ignores its argument and returns an immutable one-element list holding e.g.
 */
package com.google.android.gms.games;

import java.util.Collections;
import java.util.List;

final class dm extends e.d {
    dm() { super(); }

    @Override
    public final List a(Object obj) { return Collections.singletonList(e.g); }
}
