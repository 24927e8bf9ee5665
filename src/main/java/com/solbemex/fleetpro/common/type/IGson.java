package com.solbemex.fleetpro.common.type;

/**
 * A model that writes itself as Gson JSON.
 */
public interface IGson {
    public String toJson();
}
