/*
 * Compares the versionName of the installed package with the one stored at the previous start. On
 * any difference it logs an APP_START analytics event and stores the current name, so the event
 * fires once for each change.
 */
package com.solbemex.fleetpro.common.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.log.LogConstant;

/**
 * Checks at start whether this install runs a newer version than the last start did, and records
 * the running version.
 */
public class UpgradeManager {

    private static final UpgradeManager instance = new UpgradeManager();

    public static UpgradeManager getInstance() {
        return instance;
    }

    public void startCheck() {
        Context context = MobileNowApp.getInstance();
        String current;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            current = info.versionName;
        } catch (Exception e) {
            Log.w("UpgradeManager", "version: " + e);
            return;
        }
        String last = DataManager.getInstance().getString(DataManager.KEY_LAST_APP_VERSION);
        // A null versionName is skipped. With nothing stored yet, the detail reads "new " and the
        // current name; otherwise it reads the old name, " -> ", and then the new one.
        if (current != null && !current.equals(last)) {
            FlurryLog.addLog(LogConstant.APP_START, "version", (last == null ? "new " : last + " -> ") + current);
            DataManager.getInstance().put(DataManager.KEY_LAST_APP_VERSION, current);
        }
    }
}
