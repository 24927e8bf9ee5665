/*
 * Turns a result into its first Game. When the buffer holds entries, b() of entry 0 is returned. A
 * null result, a null buffer or an empty buffer gives null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;
import com.google.android.gms.common.data.a;

final class dy implements com.google.android.gms.common.internal.ar {
    private static Game a(@android.support.annotation.ae j.a result) {
        Game game = null;
        if (result != null) {
            a buffer = result.c();
            if (buffer != null) {
                try {
                    if (buffer.a() > 0) {
                        game = (Game) buffer.a(0);
                        // b() runs on the entry before the finally block calls buffer.b(), so its
                        // value is taken while the buffer is still untouched.
                        return game.b();
                    }
                    return game;
                } finally {
                    // buffer.b() runs on both return paths of the try, and also when reading entry
                    // 0 throws.
                    buffer.b();
                }
            }
        }
        return null;
    }

    @Override
    public final Object a(@android.support.annotation.ae r result) { return a((j.a) result); }
}
