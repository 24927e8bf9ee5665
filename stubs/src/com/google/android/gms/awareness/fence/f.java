// Stand-in for Awareness' FenceUpdateRequest (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.awareness.fence;

public interface f {
}
