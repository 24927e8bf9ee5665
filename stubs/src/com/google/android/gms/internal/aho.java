// Stand-in for Awareness' FenceApi implementation (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.internal;

import com.google.android.gms.awareness.d;
import com.google.android.gms.awareness.fence.FenceQueryRequest;
import com.google.android.gms.awareness.fence.f;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.l;

public final class aho implements d {
    @Override
    public l<com.google.android.gms.awareness.fence.d> a(j client, FenceQueryRequest request) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public l<Status> a(j client, f request) {
        throw new UnsupportedOperationException("stand-in");
    }
}
