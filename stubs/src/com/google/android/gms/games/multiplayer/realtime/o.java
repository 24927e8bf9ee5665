// Stand-in for Play Games' RoomUpdateCallback (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.multiplayer.realtime;

public abstract class o {
    /** onLeftRoom. */
    public abstract void a(int statusCode, String roomId);
}
