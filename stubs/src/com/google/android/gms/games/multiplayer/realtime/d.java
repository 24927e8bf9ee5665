// Stand-in for Play Games' RoomConfig (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.multiplayer.realtime;

public abstract class d {
    /** The room update callback. */
    public abstract o c();
}
