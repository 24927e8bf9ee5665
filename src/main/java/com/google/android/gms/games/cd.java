/*
 * Takes the metadata from a c.a result and returns metadata.b() cast to SnapshotMetadata; it
 * returns null when the result or its metadata is null.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.r;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

final class cd implements com.google.android.gms.common.internal.ar {
	@Override
	public final Object a(@android.support.annotation.ae r result) {
		com.google.android.gms.games.snapshot.c.a typedResult = (com.google.android.gms.games.snapshot.c.a)result;
		if(typedResult != null) {
			SnapshotMetadata metadata = typedResult.c();
			if(metadata != null) {
				return (SnapshotMetadata)metadata.b();
			}
		}

		return null;
	}
}
