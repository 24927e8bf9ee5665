/*
 * A value wrapper around a possibly null token string; equality, hashing and the string form all
 * depend on that one field.
 */
package com.google.firebase.internal;

import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class Token {
    private String token;

    public Token(@Nullable String token) {
        this.token = token;
    }

    @Nullable
    public final String getToken() {
        return token;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Token)) {
            return false;
        }

        Token other = (Token) o;
        // Objects.equal treats two null tokens as equal, which stays consistent with hashCode
        // because Arrays.hashCode also accepts a null element.
        return Objects.equal(token, other.token);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] {token});
    }

    @Override
    public final String toString() {
        return Objects.toStringHelper(this)
                .add("token", token)
                .toString();
    }
}
