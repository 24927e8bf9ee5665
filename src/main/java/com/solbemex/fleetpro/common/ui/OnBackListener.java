package com.solbemex.fleetpro.common.ui;

/**
 * A screen hosted in the slide menu that says whether the host's back handling may close it.
 */
public interface OnBackListener {
    boolean isEnableBack();
}
