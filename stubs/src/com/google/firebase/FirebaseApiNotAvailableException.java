// Stand-in for Firebase's FirebaseApiNotAvailableException, named as the decompiled library files call it (not served by any registry).
package com.google.firebase;

public class FirebaseApiNotAvailableException extends FirebaseException {
    public FirebaseApiNotAvailableException(String message) {
        super(message);
    }
}
