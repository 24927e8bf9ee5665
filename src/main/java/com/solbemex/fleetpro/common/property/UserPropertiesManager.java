/*
 * Keeps a process-wide snapshot of user settings and notifies java.util.Observable observers when
 * it is replaced. The single instance is built in the static initializer; its constructor parses
 * the JSON returned by load(), which comes from the in-memory cache or from the string stored in
 * DataManager under USER_PROPERTY_KEY. saveData swaps the snapshot and notifies observers, and
 * save persists raw JSON and refreshes the cache. The getters read whichever snapshot is current.
 */
package com.solbemex.fleetpro.common.property;

import com.solbemex.fleetpro.common.database.DataManager;

import java.util.Observable;

import org.json.JSONObject;

public class UserPropertiesManager extends Observable {
    public static final String USER_PROPERTY_KEY = "USER_PROPERTY_KEY";
    static UserPropertiesManager instance;
    Observable observable;
    UserProperties up;
    JSONObject cache ;

    private UserPropertiesManager()
    {
        // If nothing is stored or the stored text won't parse, load() returns null and every
        // setting keeps its default.
        up = new UserProperties(load());
    }
    public static UserPropertiesManager getInstance() {
        return UserPropertiesManager.instance;
    }

    public void saveData(JSONObject jsonObject)
    {
        // This does not write to storage or the cache, and save does not rebuild this snapshot, so
        // persisting and applying the same data takes a call to each.
        up = new UserProperties(jsonObject);
        this.setChanged();
        this.notifyObservers();
    }
    public JSONObject load() {

        // The cache check and fill run under one lock. A string that fails to parse is logged and
        // not cached, so the next call reads and parses it again.
        synchronized(this) {
            if (this.cache != null) {
                return this.cache;
            }
            String json = (String) DataManager.getInstance().get(USER_PROPERTY_KEY);
            if (json == null)
            {
                return null;
            }
            try {
                cache = new JSONObject(json);
                return cache;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    public void save(JSONObject data)
    {
        // After this, load() returns this same object without reading storage again.
        cache = data;
        DataManager.getInstance().put(USER_PROPERTY_KEY, data.toString());
    }

    public Observable getObservable() {
        // Returns the manager itself, which is the object saveData notifies.
        return this;
    }
    static {

        // This runs when the class is first initialized, so DataManager must already be able to
        // serve the stored settings at that moment.
        instance = new UserPropertiesManager();
    }

    public boolean isMandatoryLogin()
    {
        // Only 2 gives true. The default 0, 1 and any other value give false.
        return  up.mandatoryLogin == 2;
    }
    public boolean isAllowMultipleJob()
    {
        return  up.isAllowMultipleJob;
    }
    public boolean isDisableTracking()
    {
        return  up.isDisableTracking;
    }
    public boolean isDisableGPSBreak()
    {
        return  up.isDisableGPSBreak;
    }
    public boolean isDisableGPSClockOut()
    {
        return  up.isDisableGPSClockOut;
    }
    public int getRecordingInterval()
    {
        return  up.recordingInterval;
    }
    public int getSendingInterval()
    {
        return  up.sendingInterval;
    }

    public boolean isEnableMileage()
    {
        return  up.isEnableMileage;
    }
    public int getMotionBasedThreshold()
    {
        return  up.motionBasedThreshold;
    }
    public int getMaxMotionTimeThreshold()
    {
        return  up.maxMotionTimeThreshold;
    }
    public int getMinMotionTimeThreshold()
    {
        return  up.minMotionTimeThreshold;
    }

    public boolean isExitDisabled()
    {
        // Only a stored value of exactly 1 gives true. The default 0 and any other number give
        // false.
        return up.disableExit==0x1;

    }

}
