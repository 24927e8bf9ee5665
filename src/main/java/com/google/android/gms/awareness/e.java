/*
 * Task-based client for fence operations, built by the a_2 factories against the a_2.c API
 * descriptor. Each method passes the client from k() to the matching operation on a_2.a and turns
 * the returned l into a Task through am.a.
 */
package com.google.android.gms.awareness;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ad;
import android.support.annotation.ae;

import com.google.android.gms.awareness.fence.FenceQueryRequest;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.internal.cs;
import com.google.android.gms.common.internal.am;

public class e extends i<b> {
    @com.google.android.gms.common.internal.a
    e(@ad Activity activity, @ae b options) {
        super(activity, a_2.c, null, new cs());
    }

    @com.google.android.gms.common.internal.a
    e(@ad Context context, @ae b options) {
        super(context, a_2.c, null, new cs());
    }

    public com.google.android.gms.tasks.g<com.google.android.gms.awareness.fence.c> a(@ad FenceQueryRequest fenceQueryRequest) {
        // The query form gives am.a a new fence.c as the response object, so the Task yields that
        // type.
        return am.a(a_2.a.a(k(), fenceQueryRequest), new com.google.android.gms.awareness.fence.c());
    }

    public com.google.android.gms.tasks.g<Void> a(@ad com.google.android.gms.awareness.fence.f request) {
        // The single-argument am.a form is used here, giving a Task<Void>.
        return am.a(a_2.a.a(k(), request));
    }
}
