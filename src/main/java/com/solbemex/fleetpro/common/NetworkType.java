package com.solbemex.fleetpro.common;

/**
 * Network kinds with their stored numeric codes; 0 is UNKNOWN.
 */
public enum NetworkType {
    UNKNOWN(0),
    FLEETWIDE(98),
    CFN(97);

    private int value;
    private NetworkType(int v) {
        value = v;
    }
    public int getValue() {
        return value;
    }

    /**
     * Any code other than 97 or 98 maps to UNKNOWN, e.g. fromInt(5) and fromInt(0) both give
     * UNKNOWN.
     */
    public static NetworkType fromInt(int v) {
        NetworkType result;
        switch(v) {
            case 97:
                result = CFN;
                break;
            case 98:
                result = FLEETWIDE;
                break;
            default:
                result = UNKNOWN;
                break;
        }
        return result;
    }
}
