/*
 * Accumulates travelled distance from successive GPS fixes in one shared instance.
 * calculateMileage measures each fix against the last accepted position and adds the distance only
 * once it reaches SAME_POS_DELTA, so small jitter is not counted. Callers drain the total with
 * getCalculatedMileage, which resets it.
 */
package com.solbemex.fleetpro.common.tracking;

import com.solbemex.fleetpro.common.gpsreader.GPSData;
import com.solbemex.fleetpro.common.util.TvMath;

public class Mileage {

	private Mileage() {
	}

	private static Mileage instance = new Mileage();

	public static Mileage getInstance() {
		if (instance == null) {
			instance = new Mileage();
		}
		return instance;

	}

	/**
	 * -1 in both coordinates means there is no anchor yet; the next fix becomes the anchor without
	 * adding distance.
	 */
	private int lat1 = -1;
	private int lon1 = -1;
	private long currentMileage = 0;
	public boolean mileageTracking = false;
	public static final String loginfo = "com.telenav.tnt.util.Mileage";
	public static final byte SAME_POS_DELTA = 50;

	/**
	 * @return the mileage accumulated since the last call; the counter is reset.
	 */
	public long getCalculatedMileage() {
		final long ret = currentMileage;
		currentMileage = 0;
		return ret;
	}

	public void setMileageTracking(boolean mileageTracking) {
		// Only a switch from off to on clears the anchor, so distance is never counted across a
		// pause.
		if (mileageTracking && !this.mileageTracking) {
			lat1 = -1;
			lon1 = -1;
		}
		this.mileageTracking = mileageTracking;
	}

	public void calculateMileage(GPSData data) {
		if (mileageTracking) {
			if (lat1 == -1 && lon1 == -1) {
				lat1 = data.lat;
				lon1 = data.lon;
			} else {
				long delta = 0;
				try {
					delta = TvMath.dist(data.lat, data.lon, lat1, lon1);
				} catch (Exception e) {

				}
				// Shorter moves keep the old anchor, so drift adds up against it: fixes 30 and
				// then 60 units from the anchor add nothing and then 60, and the second fix
				// becomes the new anchor. If dist throws, delta stays 0 and the fix is ignored.
				if (delta >= SAME_POS_DELTA) {
					lat1 = data.lat;
					lon1 = data.lon;
					currentMileage += delta;
				}
			}
		}
	}

}
