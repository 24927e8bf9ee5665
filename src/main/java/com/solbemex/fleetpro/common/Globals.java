/*
 * Fixed service host settings and one flag telling whether the search database is being built.
 * Both flag accessors synchronize on the Globals class, so a read sees the latest write from any
 * thread.
 */
package com.solbemex.fleetpro.common;

public class Globals {
	
	public static final String SERVICE_HOST = "locator-service.example";
	public static final String SERVICE_PATH = "slrs2/locatorservice.svc";
	public static final boolean SERVICE_HOST_IS_SECURE = false;

	// Private data members
	private static boolean isSearchDBBeingBuilt = false;
	
	public static synchronized boolean getIsSearchDBBeingBuilt() {
		return isSearchDBBeingBuilt;
	}
	
	public static synchronized void setIsSearchDBBeingBuilt(boolean isDBBeingBuilt) {
		Globals.isSearchDBBeingBuilt = isDBBeingBuilt;
	}
}
