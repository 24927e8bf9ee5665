// Stand-in for Play services' GoogleSignInOptions, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Empty options exposed as one shared constant.
 */
public final class GoogleSignInOptions implements Parcelable {
    /** DEFAULT_SIGN_IN. */
    public static final GoogleSignInOptions f = new GoogleSignInOptions();

    public static final Parcelable.Creator<GoogleSignInOptions> CREATOR = new Parcelable.Creator<GoogleSignInOptions>() {
        @Override
        public GoogleSignInOptions createFromParcel(Parcel in) {
            throw new UnsupportedOperationException("stand-in");
        }

        @Override
        public GoogleSignInOptions[] newArray(int size) {
            return new GoogleSignInOptions[size];
        }
    };

    private GoogleSignInOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Throws, unlike Play services, which writes the options into the parcel.
        throw new UnsupportedOperationException("stand-in");
    }
}
