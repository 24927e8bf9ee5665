// Stand-in for Play services' DataHolder, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.data;

public final class DataHolder {
}
