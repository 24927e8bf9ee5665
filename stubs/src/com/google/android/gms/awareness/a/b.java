// Stand-in for Awareness' snapshot BeaconStateResult (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.awareness.a;

import com.google.android.gms.common.api.r;

public interface b extends r {
}
