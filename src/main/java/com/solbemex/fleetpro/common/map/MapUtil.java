/*
 * Derives a MapInfo bounding box and midpoint from member locations, and supplies one fixed sample
 * coordinate through Util.getGeoPoint.
 */
package com.solbemex.fleetpro.common.map;

import com.solbemex.fleetpro.common.util.Util;
import com.google.android.gms.maps.model.LatLng;

import java.util.Vector;

public class MapUtil {
	static LatLng getFakeCoordinate(){
		LatLng geoPoint = Util.getGeoPoint(37.374235,-122.020855);	
		return geoPoint;
	}
	
	public static MapInfo getMapInfo(Vector<MemberLocation> locations)
	{
		
		MapInfo mapInfo = null;
		int size = locations.size();
		// An empty list gives null, which getCurMapInfo passes straight to its callers.
		if(size == 0)
		{
			return null;
		}
		
		mapInfo = new MapInfo();
		
		for(int i=0; i < locations.size(); i++)
		{
			MemberLocation loc = locations.get(i);
			// Entries whose JSON had no usable coordinates report 0 here, so they stretch the box
			// toward 0,0.
			int latE6 = loc.getLatE6();
			int lonE6 = loc.getLonE6();
			if(latE6 > mapInfo.maxLat)
			{
				mapInfo.maxLat = latE6;
			}
			if(lonE6 > mapInfo.maxLon)
			{
				mapInfo.maxLon = lonE6;
			}
			
			if(latE6 < mapInfo.minLat)
			{
				mapInfo.minLat = latE6;
			}
			if(lonE6 < mapInfo.minLon)
			{
				mapInfo.minLon = lonE6;
			}
		}
		
		// Midpoint by arithmetic shift. Example: latitudes 10000000 and 20000000 give 15000000.
		// Odd negative sums round down: -3 >> 1 is -2.
		mapInfo.centerLat = (mapInfo.maxLat + mapInfo.minLat) >> 1;
		mapInfo.centerLon = (mapInfo.maxLon + mapInfo.minLon) >> 1;
		
		return mapInfo;
	}
	

}
