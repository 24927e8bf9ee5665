/*
 * A listener-count callback that ignores every change, for callers that must supply a listener but
 * need no reaction.
 */
package com.google.firebase.internal;

import com.google.android.gms.common.internal.Hide;
import com.google.firebase.FirebaseApp;

@Hide
public final class NoOpListener implements FirebaseApp.IdTokenListenersCountChangedListener {
    @Override
    public final void onListenerCountChanged(int status) {
        // no op
    }
}
