// Stand-in for Awareness' FenceQueryRequest, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.awareness.fence;

public class FenceQueryRequest {
}
