/*
 * Presents entries of a DataHolder as Game objects; the generic a(position) forwards to b.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.data.a;

public final class d extends a {
    @com.google.android.gms.common.internal.a
    public d(DataHolder dataHolder) { super(dataHolder); }

    @Override
    public final Object a(int position) { return b(position); }

    /**
     * Each call builds a new GameRef over the inherited a_4 and the given position.
     */
    public final Game b(int position) { return new GameRef(a_4, position); }
}
