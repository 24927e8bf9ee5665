// Stand-in for Play Games' InvitationCallback (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.multiplayer;

public abstract class e {
}
