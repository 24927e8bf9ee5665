// Stand-in for Play Games' EventBuffer (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.event;

public class a {
}
