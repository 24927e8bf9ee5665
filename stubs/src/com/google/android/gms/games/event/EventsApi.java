// Stand-in for Play Games' Events API, the type of Games' events field, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.l;

public interface EventsApi {
    /** load. */
    l<b.a> a(j client, boolean forceReload);

    /** loadByIds. */
    l<b.a> a(j client, boolean forceReload, String... eventIds);
}
