/*
 * Decides whether GPSData fixes are plausible, through one shared instance. check refuses null,
 * invalid and all-zero fixes and hands the rest to DeviceAbstraction; check_brief only bounds the
 * error size. check_precise keeps a ring of five earlier fixes and accepts a new fix only once
 * five consistent fixes are stored and the new one passes an age, ordering and distance test
 * against them. The history is shared by every caller of getInstance.
 */
package com.solbemex.fleetpro.common.gpsreader;

import android.util.Log;

import com.solbemex.fleetpro.common.sdklayer.DeviceAbstraction;
import com.solbemex.fleetpro.common.util.TvMath;

public class GPSFilter {
	
	public static final String loginfo = "com.telenav.tnt.gpsreader.GPSFilter";
	
	
    private static final int MAX_ERR_SIZE = 100;
    
    private static final int MAX_SPEED = 450;
    private static final int SPEED_ERROR = 45;
    private static final int METER_DM6_FACTOR = 9; // approximates GPSData.METERS_TO_DM6
    private static final int OLD_FIX_COUNT = 5;
    private static final int MAX_PREV_FIX_AGE_MS = 50000;
    
    
    /**
     * Slots fill from index 0 in order; a slot is in use while its isValid is true.
     */
    private GPSData[] m_oldFixes;
    /**
     * Index of the newest stored fix, or -1 when the history is empty.
     */
    private int m_oldFixIdx;
    private static GPSFilter m_filter = new GPSFilter();
    
    // used for switching uncertainty
    private boolean isUseMaxSpeedOnly;
    
    /**
     * All five slots are allocated once; fixes are copied in with set(GPSData), so callers may
     * reuse their own objects.
     */
    private GPSFilter() {
        this.m_oldFixes = new GPSData[OLD_FIX_COUNT];
        this.m_oldFixIdx = -1;
        this.isUseMaxSpeedOnly = false;
        for (int i = 0; i < OLD_FIX_COUNT; ++i) {
            m_oldFixes[i] = new GPSData();
        }
        resetOldFixes();
    }
    
    public static GPSFilter getInstance() {
        return m_filter;
    }
    
    /**
     * Rejects invalid and all-zero fixes and leaves the rest to the device layer.
     */ 
    public boolean check(GPSData gps) {
        if(gps == null || !gps.isValid) {
            return false;
        }

        Log.v("***GPS(" + gps.timeTag + "," + gps.lat + "," + gps.lon + "," + gps.speed + "," + gps.errSize + ")", loginfo);
        // A fix whose lat, lon, speed and errSize are all 0 is refused without asking the device
        // layer.
        if(gps.lat != 0 || gps.lon != 0 ||
              gps.speed != 0 || gps.errSize != 0) {
            return DeviceAbstraction.getInstance().check(gps);
        }
        return false;
    }
    
    /**
     * Passes only when errSize is below 100; a null argument throws NullPointerException.
     */
    public boolean check_brief(GPSData gps) {
        if(gps.errSize < MAX_ERR_SIZE) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Accepts a fix only once it is consistent with a full history of previous fixes.
     */
    public boolean check_precise(GPSData gps) {
        // Returns true only when the history is full and the new fix has just been stored. From
        // empty, passing fixes A to E fill slots 0 to 4 and only E returns true; each later
        // passing fix overwrites the oldest slot and returns true.
        boolean isValid = true;
        if(isOldFixesEmpty()) {
            m_oldFixIdx++;
            m_oldFixes[m_oldFixIdx].set(gps);
        } else {
            // Age and ordering are checked only against the newest stored fix; distance is checked
            // against every used slot.
            if(passesMaxAgeTest(m_oldFixes[m_oldFixIdx], gps)) {
                if(passesTimeValidityTest(m_oldFixes[m_oldFixIdx],gps)) {
                    isValid = true;
                    // Slots fill in order, so the first unused slot ends the scan.
                    for(int i=0; i<OLD_FIX_COUNT; i++) {
                        if(!m_oldFixes[i].isValid) break;
                        else {
                            if(!passesDistanceTest(m_oldFixes[i], gps)) {
                                isValid = false;
                                break;
                            }
                        }
                    }
                    // Before the ring is full, one failing fix discards the collected ones; once
                    // full, the history is kept so one outlier does not restart collection.
                    if(!isValid) {
                        if(isOldFixesFull()) {
                            // we leave the old fixes untouched as we will need them
                            // for the next gps fix to validate with
                        } else {
                            resetOldFixes();
                        }
                    } else {
                        m_oldFixIdx = (m_oldFixIdx + 1) % OLD_FIX_COUNT;
                        m_oldFixes[m_oldFixIdx].set(gps);
                        if(isOldFixesFull()) {
                            return true;
                        }
                    }
                } else {
                    // A fix earlier in timeTag or localTime than the newest stored one is dropped;
                    // before the ring is full this also clears the history.
                    if(!isOldFixesFull()) {
                        resetOldFixes();
                    }
                }
            } else {
                // Fixes 50 s or more apart make the history stale, so it restarts with this fix
                // alone.
                resetOldFixes();
                m_oldFixIdx++;
                m_oldFixes[m_oldFixIdx].set(gps);
            }
        }

        Log.v("GPSFilter filter fix:"	+ gps.timeTag + ",lat:"+ gps.lat + ",lon:" + gps.lon, "");

        return false;
    }
    
    // if switch is true, only the max speed is used for the filter uncertainty,
    // otherwise the larger of both fixes' speed bounds is used
    public void setIsUseMaxSpeedOnly(boolean isSet) {
        isUseMaxSpeedOnly = isSet;
    }
    
    /////////////////////////////////////////////////////////
    //////////  Private Methods
    /////////////////////////////////////////////////////////
    private boolean passesDistanceTest(GPSData gps1, GPSData gps2) {
        // The allowed distance is the speed bound times elapsed milliseconds. Speeds 20 and 30
        // give bounds 65 and 75, and the larger, 75, is used; 100 timeTag units are 1000 ms, so
        // maxDist is 75000 and the fix passes when dist * 9000 is at most 75000, that is for dist
        // up to 8.
        long time = (gps2.timeTag - gps1.timeTag) * 10;
        
        int maxSpeed1 = MAX_SPEED;
        int maxSpeed2 = MAX_SPEED;
        
        // bound each fix's speed by its own speed plus an error margin,
        // falling back to the max speed when invalid or too high
        if (!isUseMaxSpeedOnly) {
            // An invalid speed, or a bound of 189 or more, falls back to MAX_SPEED.
            maxSpeed1 = gps1.isSpeedValid ? (gps1.speed + SPEED_ERROR) : MAX_SPEED;
            if(maxSpeed1 >= 189) {
                maxSpeed1 = MAX_SPEED;
            }
            maxSpeed2 = gps2.isSpeedValid ? (gps2.speed + SPEED_ERROR) : MAX_SPEED;
            if(maxSpeed2 >= 189) {
                maxSpeed2 = MAX_SPEED;
            }
            maxSpeed1 = Math.max(maxSpeed1, maxSpeed2);
        }
        
        long maxDist = maxSpeed1 * time;

        long dist = 0;

        try {
            // If TvMath.dist throws, dist stays 0 and the test passes.
            dist = TvMath.dist(gps1.lat, gps1.lon, gps2.lat, gps2.lon);
        } catch (Exception exc) { exc.printStackTrace(); }
        return (dist * METER_DM6_FACTOR * 1000L) <= maxDist;
    }

    
    private boolean passesMaxAgeTest(GPSData gps1, GPSData gps2) {
        // Passes when the fixes are under 50000 ms apart in either direction, that is fewer than
        // 5000 timeTag units.
        long timeDiff = (gps2.timeTag - gps1.timeTag) * 10;
        timeDiff = (long)Math.abs(timeDiff);
        if(timeDiff < MAX_PREV_FIX_AGE_MS) {
            return true;
        } else {
            return false;
        }
    }
    
    private boolean passesTimeValidityTest(GPSData gps1, GPSData gps2) {
        if(gps2.timeTag < gps1.timeTag || gps2.localTime < gps1.localTime) {
            return false;
        } else {
            return true;
        }
    }
    
    private void resetOldFixes() {
        m_oldFixIdx = -1;
        for(int i=0; i<OLD_FIX_COUNT; i++) {
            m_oldFixes[i].isValid = false;
        }
    }
    
    private boolean isOldFixesEmpty() {
        return (m_oldFixIdx == -1) ? true : false;
    }
    
    /**
     * Slot 4 is filled last and cleared only by resetOldFixes, so its flag tells whether five
     * fixes have been stored since the last reset.
     */
    private boolean isOldFixesFull() {
        return m_oldFixes[OLD_FIX_COUNT - 1].isValid;
    }
    
}
