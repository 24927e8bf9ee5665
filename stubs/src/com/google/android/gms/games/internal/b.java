// Stand-in for Play Games' service callbacks base (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.internal;

public abstract class b {
    public b() {
    }

    public abstract void a(int statusCode, String value);
}
