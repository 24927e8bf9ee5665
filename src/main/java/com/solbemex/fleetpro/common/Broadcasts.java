package com.solbemex.fleetpro.common;

/**
 * Intent action strings. Senders and receivers must use the same constant. The shared package
 * prefix keeps these actions apart from other apps' actions.
 */
public class Broadcasts {

	// Sent when the location information has become available
	public static final String LOCATION_AVAILABLE = "com.solbemex.fleetpro.common.locationavailable";

	// Sent when the location information has been updated
	public static final String LOCATION_UPDATED = "com.solbemex.fleetpro.common.locationupdated";

	// Sent when getting the location has timed out
	public static final String LOCATION_TIMEOUT = "com.solbemex.fleetpro.common.locationtimeout";

	/**
	 * Provider changes come as separate disabled and enabled actions, so a receiver needs both to
	 * track the current state.
	 */
	public static final String LOCATION_GPS_PROVIDER_DISABLED = "com.solbemex.fleetpro.common.locationgpsproviderdisabled";
	public static final String LOCATION_GPS_PROVIDER_ENABLED = "com.solbemex.fleetpro.common.locationgpsproviderenabled";

	public static final String LOCATION_NETWORK_PROVIDER_DISABLED = "com.solbemex.fleetpro.common.locationnetworkproviderdisabled";
	public static final String LOCATION_NETWORK_PROVIDER_ENABLED = "com.solbemex.fleetpro.common.locationnetworkproviderenabled";

	// Sent when the CFN list has been refreshed
	public static final String SITES_UPDATE_SUCCESS = "com.solbemex.fleetpro.common.sites_update_success";
	
	// Sent when the favorite sites have been updated
	public static final String SITES_FAVORITES_UPDATE = "com.solbemex.fleetpro.common.favorites_update_success";

	// Sent when the attempt to refresh the CFN list fails
	public static final String SITES_UPDATE_FAILURE = "com.solbemex.fleetpro.common.sites_update_failure";

	public static final String MAP_UPDATE = "com.solbemex.fleetpro.common.map_update";
	
	// Sent when the account logs out
	public static final String ACCOUNTING_LOGOUT = "com.solbemex.fleetpro.common.account.logout";
}
