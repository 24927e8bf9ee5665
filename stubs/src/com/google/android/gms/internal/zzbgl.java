// Stand-in for Play services' AbstractSafeParcelable (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.internal;

import android.os.Parcelable;

public abstract class zzbgl implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
