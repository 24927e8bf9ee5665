/*
 * Holds one snapshot of per-user settings read from a JSON object. Each field starts at its
 * declared value and is replaced when the JSON has a usable value under the key of the same name.
 */
package com.solbemex.fleetpro.common.property;

import android.database.Observable;

import org.json.JSONObject;

class UserProperties extends Observable {

    boolean isAllowMultipleJob;
    /**
     * The manager treats only the value 2 as mandatory, so this default of 0, like a missing key,
     * means login is not mandatory.
     */
    int mandatoryLogin = 0;
    boolean isDisableTracking = false;
    boolean isDisableGPSBreak;
    boolean isDisableGPSClockOut;
    int recordingInterval = 1;
    int sendingInterval = 1;
    int disableExit;
    int fleetUser;
    boolean isEnableMileage;
    int motionBasedThreshold;
    int maxMotionTimeThreshold;
    int minMotionTimeThreshold;
    boolean isKeepGPSHot;

    public UserProperties(JSONObject jsonObject)
    {
        // A null or empty object leaves every field at its declared initial value: for example,
        // both intervals stay 1 and the booleans stay false.
        if (jsonObject == null || jsonObject.length() <= 0)
        {
            return;
        }
        // optBoolean and optInt fall back to the current field value when a key is absent or can't
        // be converted, so each key is independent of the others.
        isDisableTracking = jsonObject.optBoolean("isDisableTracking", isDisableTracking);
        recordingInterval = jsonObject.optInt("recordingInterval", recordingInterval);
        sendingInterval = jsonObject.optInt("sendingInterval", sendingInterval);
        isEnableMileage = jsonObject.optBoolean("isEnableMileage", isEnableMileage);
        isAllowMultipleJob = jsonObject.optBoolean("isAllowMultipleJob", isAllowMultipleJob);
        mandatoryLogin = jsonObject.optInt("mandatoryLogin", mandatoryLogin);
        isDisableGPSBreak = jsonObject.optBoolean("isDisableGPSBreak", isDisableGPSBreak);
        isDisableGPSClockOut = jsonObject.optBoolean("isDisableGPSClockOut", isDisableGPSClockOut);
        disableExit = jsonObject.optInt("disableExit", disableExit);
        motionBasedThreshold = jsonObject.optInt("motionBasedThreshold", motionBasedThreshold);
        maxMotionTimeThreshold = jsonObject.optInt("maxMotionTimeThreshold", maxMotionTimeThreshold);
        minMotionTimeThreshold = jsonObject.optInt("minMotionTimeThreshold", minMotionTimeThreshold);
    }
}
