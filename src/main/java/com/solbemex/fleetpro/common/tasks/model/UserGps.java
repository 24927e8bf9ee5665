package com.solbemex.fleetpro.common.tasks.model;

/**
 * The latest known position of one user: an element of userGpsList in the
 * location.getLatestLocation reply, {"userId":n,"gps":{...}}.
 */
public class UserGps {
    private long userId;
    private Gps gps;

    public UserGps() {
    }

    public long getUserId() {
        return userId;
    }

    public Gps getGps() {
        return gps;
    }
}
