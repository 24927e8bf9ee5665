/*
 * Holds one Context for the whole process, reached through getInstance, which creates the holder
 * on first use. getContext returns null until setContext has been called.
 */
package com.solbemex.fleetpro.common.poi.utility;

import android.content.Context;

public class ContextHelper {

    private static ContextHelper self = null;

    /**
     * Both the field and the constructor are protected, so subclasses can read the saved Context
     * and extend the holder.
     */
    protected Context SavedContext;

    protected ContextHelper() {
    }

    public static ContextHelper getInstance() {
        if (self == null) {
            self = new ContextHelper();
        }
        return self;
    }

    public Context getContext() {
        return SavedContext;
    }

    public void setContext(Context context) {
        this.SavedContext = context;
    }

}
