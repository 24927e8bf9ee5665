// Stand-in for Awareness' snapshot BeaconStateResponse (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.awareness.a;

public class a {
}
