// Stand-in for Play Games' Snapshot, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    /** getMetadata. */
    SnapshotMetadata a();

    /** freeze. */
    Snapshot b();
}
