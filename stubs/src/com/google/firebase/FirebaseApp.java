// Stand-in for Firebase's FirebaseApp, named as the decompiled library files call it (not served by any registry).
package com.google.firebase;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

public class FirebaseApp {
    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getUid() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void addIdTokenListener(IdTokenListener listener) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void removeIdTokenListener(IdTokenListener listener) {
        throw new UnsupportedOperationException("stand-in");
    }

    public interface IdTokenListener {
    }

    public interface IdTokenListenersCountChangedListener {
        void onListenerCountChanged(int count);
    }
}
