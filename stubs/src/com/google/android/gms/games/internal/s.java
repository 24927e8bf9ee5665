// Stand-in for Play Games' result releaser (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.internal;

public interface s<R> {
    void a(R result);
}
