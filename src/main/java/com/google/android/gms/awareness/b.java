/*
 * Options passed when building awareness clients: a required module id, an int number, two
 * optional strings, an int option and an optional Account. Both public factories set number to 1,
 * leave both strings null and set the option to -1, which is the value of constant a. equals and
 * hashCode work over the same six fields, so equal options always hash alike.
 */
package com.google.android.gms.awareness;

import android.accounts.Account;
import android.support.annotation.ae;

import com.google.android.gms.common.internal.a;
import com.google.android.gms.common.internal.aj;
import com.google.android.gms.common.internal.at;

import java.util.Arrays;

@a
public class b implements com.google.android.gms.common.api.a.a_2.f {
    public static final int a = -1;
    private final String b;
    private final int c;
    private final String d;
    private final String e;
    private final int f;
    private final Account g;

    protected b(String moduleId, int number, String name, String extraName, int option, @ae Account account) {
        this.g = account;
        // The id is checked after the account is assigned, with a message that names moduleId.
        at.a((Object) moduleId, "moduleId must not be null");
        this.b = moduleId;
        this.c = number;
        this.d = name;
        this.e = extraName;
        this.f = option;
    }

    @Deprecated
    public static b a(String moduleId) {
        // The factories call at.a on the id, and the constructor then checks it again.
        at.a(moduleId);
        return new b(moduleId, 1, null, null, -1, null);
    }

    public static b a(String moduleId, @ae Account account) {
        at.a(moduleId);
        return new b(moduleId, 1, null, null, -1, account);
    }

    @a
    public final String a() {
        return this.b;
    }

    @a
    public final int b() {
        return this.c;
    }

    @ae
    @a
    public final String c() {
        return this.d;
    }

    @ae
    @a
    public final String d() {
        return this.e;
    }

    @a
    public final int e() {
        return this.f;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        // Because this compares getClass() rather than using instanceof, a subclass instance never
        // equals a plain b, even when every field matches.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        b other = (b) obj;
        // The ints are compared first, then the four object fields through aj.a, which is called
        // with any of them, null included.
        if (!(this.c == other.c && this.f == other.f && aj.a(this.b, other.b) && aj.a(this.d, other.d) && aj.a(this.e, other.e) && aj.a(this.g, other.g))) {
            equal = false;
        }
        return equal;
    }

    @ae
    @a
    public final Account f() {
        return this.g;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes each null entry as 0. Numbers 1 and 2 with all else equal
        // therefore hash differently only through the boxed Integer.
        return Arrays.hashCode(new Object[]{this.b, Integer.valueOf(this.c), this.d, this.e, Integer.valueOf(this.f), this.g});
    }
}
