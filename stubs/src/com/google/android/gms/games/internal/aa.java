// Stand-in for Play Games' IGamesService (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.internal;

import android.os.IInterface;

public interface aa extends IInterface {
    int a(byte[] data, String roomId, String[] participantIds);

    void a(b callbacks, String requestId);
}
