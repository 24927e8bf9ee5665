/*
 * Keeps at most one process-wide holder in an atomic reference, created by the first initialize
 * call and read back through getInstance. The static lookups return fixed empty results, and
 * register keeps nothing.
 */
package com.google.firebase.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class FirebaseTokenHolder {

    private static final AtomicReference<FirebaseTokenHolder> instance =
            new AtomicReference<>();

    private FirebaseTokenHolder(Context context) {
    }

    @Nullable
    public static FirebaseTokenHolder getInstance() {
        // Null until initialize has run at least once.
        return instance.get();
    }

    public static FirebaseTokenHolder initialize(Context context) {
        // compareAndSet installs only when nothing is stored, so repeated or concurrent calls all
        // get the first holder and ignore later Context arguments.
        instance.compareAndSet(null, new FirebaseTokenHolder(context));
        return instance.get();
    }

    public static FirebaseOptions getAppByName(@NonNull String name) {
        return null;
    }

    public static void register(@NonNull FirebaseApp app) {
    }

    public static Set<String> getNames() {
        return Collections.emptySet();
    }
}
