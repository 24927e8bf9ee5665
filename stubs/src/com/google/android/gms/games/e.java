// Stand-in for Play Games' Games entry points (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games;

import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.r;
import com.google.android.gms.games.event.EventsApi;
import java.util.List;

public final class e {
    /** A sign-in scope. */
    public static final Object d = null;
    /** A sign-in scope. */
    public static final Object g = null;
    /** Events. */
    public static final EventsApi j = null;

    private e() {
    }

    /** GamesOptions. */
    public static final class a {
    }

    /** GetServerAuthCodeResult. */
    public interface b extends r {
        String b();
    }

    /** Supplies the scopes an API implies. */
    public abstract static class d {
        public abstract List<?> a(Object options);
    }

    /** A sign-in API call. */
    public abstract static class e_2 {
        public e_2(j client) {
        }

        protected abstract void a(com.google.android.gms.common.api.a.c client);
    }

    /** A sign-out API call. */
    public abstract static class f {
        public f(j client) {
        }

        protected abstract void a(com.google.android.gms.common.api.a.c client);
    }
}
