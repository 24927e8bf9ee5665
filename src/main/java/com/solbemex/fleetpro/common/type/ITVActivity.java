/*
 * Exposes the underlying activity and whether it is currently in the foreground.
 */
package com.solbemex.fleetpro.common.type;

import android.app.Activity;

public interface ITVActivity {
    public Activity getActivity();

    public boolean isVisiable();
}
