/*
 * Deprecated client-based fence interface; both operations take a j client. One runs a
 * FenceQueryRequest and yields an l of fence.d, and the other sends a fence.f request and yields
 * an l of Status. e calls these through a_2.a.
 */
package com.google.android.gms.awareness;

import com.google.android.gms.awareness.fence.FenceQueryRequest;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.l;

@Deprecated
public interface d {
    @Deprecated
    l<com.google.android.gms.awareness.fence.d> a(j client, FenceQueryRequest fenceQueryRequest);

    @Deprecated
    l<Status> a(j client, com.google.android.gms.awareness.fence.f request);
}
