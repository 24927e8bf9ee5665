/*
 * Ignores its argument and returns an immutable one-element list holding e.d.
 */
package com.google.android.gms.games;

import java.util.Collections;
import java.util.List;

final class dl extends e.d {
    dl() { super(); }

    @Override
    public final List a(Object obj) { return Collections.singletonList(e.d); }
}
