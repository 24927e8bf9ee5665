// Stand-in for Firebase's FirebaseOptions, named as the decompiled library files call it (not served by any registry).
package com.google.firebase;

public final class FirebaseOptions {
}
