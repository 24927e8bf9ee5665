/*
 * Holds a version number, an int code and a Bundle so they can cross a parcel. The public
 * constructor takes the code and bundle from a signin.d source and fixes the version at 1.
 * writeToParcel writes the three values as fields 1, 2 and 3, between the start marker from
 * aev.a(parcel) and the closing aev.a(parcel, start).
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.aev;
import com.google.android.gms.internal.zzbgl;

@com.google.android.gms.common.internal.a
public final class zzo extends zzbgl {
    public static final Parcelable.Creator<zzo> CREATOR = new o();
    private int a;
    private int b;
    private Bundle c;

    zzo(int versionCode, int code, Bundle bundle) {
        this.a = versionCode;
        this.b = code;
        this.c = bundle;
    }

    public zzo(com.google.android.gms.auth.api.signin.d source) {
        this(1, source.a(), source.b());
    }

    public final int a() {
        return this.b;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = aev.a(parcel);
        aev.a(parcel, 1, this.a);
        aev.a(parcel, 2, this.b);
        aev.a(parcel, 3, this.c, false);
        aev.a(parcel, start);
    }
}
