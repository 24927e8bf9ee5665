// Stand-in for Play Games' GameRef, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games;

import com.google.android.gms.common.data.DataHolder;

public final class GameRef implements Game {
    public GameRef(DataHolder holder, int row) {
    }

    @Override
    public Game b() {
        throw new UnsupportedOperationException("stand-in");
    }
}
