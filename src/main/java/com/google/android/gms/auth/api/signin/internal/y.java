/*
 * Rebuilds a SignInConfiguration from a parcel. It reads field headers until the end offset given
 * by aet.a, keeps field 2 as a string and field 5 as GoogleSignInOptions, and passes every other
 * header to aet.b. aet.F is called with the end offset before construction, and a field absent
 * from the parcel stays null.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.internal.aet;

@com.google.android.gms.common.internal.a
public final class y implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        GoogleSignInOptions googleSignInOptions = null;
        int end = aet.a(parcel);
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header carry the field id.
            switch (0xffff & header) {
                case 2:
                    str = aet.q(parcel, header);
                    break;
                case 5:
                    googleSignInOptions = aet.a(parcel, header, GoogleSignInOptions.CREATOR);
                    break;
                default:
                    aet.b(parcel, header);
                    break;
            }
        }
        aet.F(parcel, end);
        return new SignInConfiguration(str, googleSignInOptions);
    }

    @Override
    public final Object[] newArray(int i) {
        // The array is sized i and its slots start out null.
        return new SignInConfiguration[i];
    }
}
