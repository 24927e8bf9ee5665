/*
 * Contract for fetching an ID token asynchronously, optionally forcing a refresh, and for reading
 * a possibly null user id.
 */
package com.google.firebase.internal;

import android.support.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

@KeepForSdk
public interface TokenProvider {

    Task<GetTokenResult> getToken(boolean forceRefresh);

    @Nullable
    String getUid();
}
