/*
 * Static pass-throughs that let SDK code fetch tokens, read the user id, and attach or detach
 * ID-token listeners on a given FirebaseApp, adding no state or logic of their own.
 */
package com.google.firebase.internal;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.GetTokenResult;

@KeepForSdk
@Hide
public class TokenUtil {

    @KeepForSdk
    @Hide
    public static Task<GetTokenResult> getTokenTask(
            FirebaseApp firebaseApp, boolean forceRefresh) {
        return firebaseApp.getToken(forceRefresh);
    }

    @KeepForSdk
    @Hide
    public static String getToken(FirebaseApp firebaseApp)
            throws FirebaseApiNotAvailableException {
        // Despite the method name, this returns the app's uid rather than a token string, and
        // callers must handle FirebaseApiNotAvailableException.
        return firebaseApp.getUid();
    }

    @KeepForSdk
    @Hide
    public static void addListener(FirebaseApp firebaseApp, FirebaseApp.IdTokenListener listener) {
        firebaseApp.addIdTokenListener(listener);
    }

    @KeepForSdk
    @Hide
    public static void removeListener(FirebaseApp firebaseApp, FirebaseApp.IdTokenListener listener) {
        firebaseApp.removeIdTokenListener(listener);
    }
}
