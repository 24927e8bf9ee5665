// Stand-in for Play Games' Snapshots result holder (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.r;

public final class c {
    /** CommitSnapshotResult. */
    public interface a extends r {
        SnapshotMetadata c();
    }

    /** DeleteSnapshotResult. */
    public interface b extends r {
        Object b();
    }

    /** LoadSnapshotsResult. */
    public interface c_2 extends r {
        Object c();
    }

    /** OpenSnapshotResult. */
    public interface d extends r {
        Snapshot c();

        String d();

        Snapshot e();

        SnapshotContents f();
    }
}
