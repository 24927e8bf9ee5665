/*
 * A FirebaseException subtype that adds no fields or behaviour and passes its message straight to
 * the parent constructor.
 */
package com.google.firebase.internal.exceptions;

import android.support.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.firebase.FirebaseException;

@KeepForSdk
@com.google.android.gms.common.internal.Hide
public class TokenException extends FirebaseException {
    public TokenException(@NonNull String message) {
        super(message);
    }
}
