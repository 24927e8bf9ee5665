// Stand-in for Play Games' SnapshotsClient (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

public class x {
    /** DataOrConflict. */
    public static final class a<T> {
        public a(T data, b conflict) {
        }
    }

    /** SnapshotConflict. */
    public static final class b {
        public b(Snapshot snapshot, String conflictId, Snapshot conflictingSnapshot, SnapshotContents resolutionContents) {
        }
    }

    /** SnapshotContentUnavailableApiException. */
    public static final class c extends com.google.android.gms.common.api.b {
        public c(Status status, SnapshotMetadata metadata) {
            super(status);
        }
    }
}
