// Stand-in for Play Games' TurnBasedMatchUpdateCallback (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.multiplayer.turnbased;

public abstract class b {
}
