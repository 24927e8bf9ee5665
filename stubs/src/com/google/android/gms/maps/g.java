// Stand-in for the Maps SDK type the decompiled marker-drag listener takes (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.maps;

public interface g {
}
