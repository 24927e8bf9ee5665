package com.solbemex.fleetpro.common.tasks.model;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.GsonBuilder;

/**
 * One position fix as the servers know it. Gson writes it under these field names: latitude,
 * longitude and gpsTime are the names the teamchat gps node uses too, and velocity is its speed.
 * gpsTime is the fix time and deviceTime the device clock when the object was made, both epoch ms.
 */
public class Gps implements IGson {
    private float accuracy;
    private double latitude;
    private double longitude;
    private double altitude;
    private float heading;
    private float velocity;
    private long gpsTime;
    private long deviceTime;

    public Gps() {
    }

    public Gps(float accuracy, double latitude, double longitude, double altitude, float heading,
               float velocity, long gpsTime, long deviceTime) {
        this.accuracy = accuracy;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.heading = heading;
        this.velocity = velocity;
        this.gpsTime = gpsTime;
        this.deviceTime = deviceTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getGpsTime() {
        return gpsTime;
    }

    @Override
    public String toJson() {
        return new GsonBuilder().create().toJson(this);
    }
}
