// Stand-in for Awareness' FenceQueryResponse (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.awareness.fence;

public class c {
}
