/*
 * Process-wide singleton for two settings: whether the device shares its position, and which
 * server base URL to use. Turning position sharing on or off starts or stops map syncing, logs the
 * change to analytics, and stores the choice through DataManager; reading it defaults to on when
 * nothing was stored. The base URL starts at production and switches only when the staging key is
 * given.
 */
package com.solbemex.fleetpro.common.settings;

import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.map.MapSyncManager;

public class Perference {
	public final static String URL_BASE_PRODUCTION = "http://www.production-server.example/app";
	public final static String URL_BASE_STAGING = "http://staging-server.example:8088/app";
	private final String SETTING_SHARE_POSITION = "SETTING_SHARE_POSITION";
	public String baseUrl = URL_BASE_PRODUCTION;

	private static Perference instance = new Perference();

	public static Perference getInstance() {
		return instance;
	}

	public void enablePosition(boolean enable) {
		if (enable) {
			MapSyncManager.getInstance().startSync();
			FlurryLog.addLog("ACTION_SETTING_SHARE_LOCATION", "TYPE", "ON");
		} else {
			MapSyncManager.getInstance().exit();
			FlurryLog.addLog("ACTION_SETTING_SHARE_LOCATION", "TYPE", "OFF");
		}
		// Stored after the sync change, so the saved value follows the action already taken.
		DataManager.getInstance().put(SETTING_SHARE_POSITION, enable);
	}

	public boolean isEnablePosition() {
		Object isEnablePosition = DataManager.getInstance().get(SETTING_SHARE_POSITION);
		if (isEnablePosition != null) {
			return (Boolean)isEnablePosition;
		} else {
			// No stored value means sharing has never been turned off, so it counts as enabled.
			return true;
		}
	}
	
	public void updateSupportBaseURl(String serverURL) {
        // Any value other than the staging key, including unknown ones, selects production.
        if(serverURL.equals("SERVER_STAGING")){
            baseUrl  = URL_BASE_STAGING;
        }else if(serverURL.equals("SERVER_PRODUCTION")){
        	baseUrl  = URL_BASE_PRODUCTION;
        }else {
        	baseUrl  = URL_BASE_PRODUCTION;
        }
    }
	
	public String getSupportBaseUrl() {
		return baseUrl;
	}

}
