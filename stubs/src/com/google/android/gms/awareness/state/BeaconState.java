// Stand-in for Awareness' BeaconState, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.awareness.state;

public interface BeaconState {
    abstract class TypeFilter {
    }
}
