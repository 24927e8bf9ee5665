// Stand-in for Play services' Api (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.common.api;

/** Names one Play services API, for {@code j.a.a(...)} (GoogleApiClient.Builder.addApi). */
public final class a<O> {

    private final String name;

    public <C> a(String name, Object clientBuilder, Object clientKey) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
