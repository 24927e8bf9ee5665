// Stand-in for Firebase's FirebaseException, named as the decompiled library files call it (not served by any registry).
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
