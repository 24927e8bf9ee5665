/*
 * Holds the bounding box and midpoint of a set of member positions in integer microdegrees
 * (degrees times one million). MapUtil.getMapInfo fills it in, and the getters read it back as a
 * LatLng and as latitude and longitude spans.
 */
package com.solbemex.fleetpro.common.map;

import com.google.android.gms.maps.model.LatLng;

public class MapInfo {
	int centerLat;
	int centerLon;
	int maxLat=-90000000;
	int minLat=90000000;
	int maxLon=-180000000;
	int minLon=180000000;
	
	public LatLng getCenter()
	{
		return new LatLng(centerLat / 1E6, centerLon / 1E6);
	}

	public int getSpanWidth()
	{
		return maxLat-minLat;
	}

	public int getSpanHeight()
	{
		return maxLon-minLon;
	}
}
