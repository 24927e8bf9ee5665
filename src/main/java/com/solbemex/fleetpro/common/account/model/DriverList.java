package com.solbemex.fleetpro.common.account.model;

import java.util.HashMap;
import java.util.List;

/**
 * Applies the new driver ids (PINs) of the account.resetDriverIds reply to a shown driver list.
 */
public class DriverList
{
	/**
	 * newPins maps a driver's id to its new PIN, which becomes the driver's shown driverid.
	 * Drivers not in the map keep theirs.
	 */
	public static void resetDriverId(List<Driver> list, HashMap<Integer, String> newPins){
		if (list == null || newPins == null) return;
		for (Driver d : list){
			if (d != null && newPins.containsKey(d.id)){
				d.driverid = newPins.get(d.id);
			}
		}
	}
}
