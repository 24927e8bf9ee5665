// Stand-in for Play Games' Game, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games;

public interface Game {
    /** freeze. */
    Game b();
}
