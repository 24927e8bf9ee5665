// Stand-in for a Play services binder interface the decompiled marker listeners extend (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.c;

public interface b {
}
