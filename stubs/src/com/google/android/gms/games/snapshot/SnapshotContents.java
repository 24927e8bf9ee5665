// Stand-in for Play Games' SnapshotContents, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.snapshot;

public interface SnapshotContents {
}
