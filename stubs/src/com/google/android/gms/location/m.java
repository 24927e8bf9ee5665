// Stand-in for Play services' LocationServices (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.location;

import android.content.Context;

/**
 * Entry points: field {@code a} the API to add to a client, field {@code d} the settings check,
 * {@code c(Context)} a fused location client.
 */
public final class m {

    public static final com.google.android.gms.common.api.a<Void> a =
            new com.google.android.gms.common.api.a<Void>("LocationServices.API", null, null);

    public static final SettingsApi d = new SettingsApi();

    private m() {
    }

    public static e c(Context context) {
        return new e(context);
    }
}
