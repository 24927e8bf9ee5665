package com.solbemex.fleetpro.common.tasks.model;

import java.io.Serializable;

/**
 * The phone as the servers know it: the push registration id, the hardware id (ANDROID_ID) and
 * the platform (0 = Android).
 */
public class Device implements Serializable {
    private String deviceRegistryToken;
    private String deviceHardwareCode;
    private int platformId;

    public void setDeviceRegistryToken(String deviceRegistryToken) {
        this.deviceRegistryToken = deviceRegistryToken;
    }

    public void setDeviceHardwareCode(String deviceHardwareCode) {
        this.deviceHardwareCode = deviceHardwareCode;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }
}
