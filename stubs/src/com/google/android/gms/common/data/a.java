// Stand-in for Play services' AbstractDataBuffer (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.data;

public abstract class a<T> {
    protected final DataHolder a_4;

    protected a(DataHolder dataHolder) {
        this.a_4 = dataHolder;
    }

    /** getCount. */
    public int a() {
        throw new UnsupportedOperationException("stand-in");
    }

    /** get. */
    public abstract T a(int position);

    /** release. */
    public void b() {
        throw new UnsupportedOperationException("stand-in");
    }
}
