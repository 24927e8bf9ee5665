// Stand-in for Play Games' Videos result holder (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.video;

import com.google.android.gms.common.api.r;

public final class b {
    /** CaptureAvailableResult. */
    public interface a extends r {
        boolean b();
    }

    /** CaptureCapabilitiesResult. */
    public interface b_2 extends r {
        Object b();
    }

    /** CaptureOverlayStateListener. */
    public interface c {
    }

    /** CaptureStateResult. */
    public interface d extends r {
        Object b();
    }
}
