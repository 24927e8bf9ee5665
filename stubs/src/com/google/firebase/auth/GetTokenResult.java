// Stand-in for Firebase Auth's GetTokenResult, named as the decompiled library files call it (not served by any registry).
package com.google.firebase.auth;

public class GetTokenResult {
}
