// Stand-in for Awareness' snapshot DetectedActivityResponse (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.awareness.a;

public class c {
}
