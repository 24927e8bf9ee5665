// Stand-in for Play Games' LoadMatchesResponse, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.multiplayer.turnbased;

public final class LoadMatchesResponse {
    /** release. */
    public void f() {
        throw new UnsupportedOperationException("stand-in");
    }
}
