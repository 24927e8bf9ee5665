/*
 * Keeps the application-wide Context taken from the Context given to the constructor, for
 * subclasses to use.
 */
package com.solbemex.fleetpro.common.poi.provider;

import android.content.Context;

public class BaseContextProvider {

    protected Context applicationContext;

    public BaseContextProvider(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
