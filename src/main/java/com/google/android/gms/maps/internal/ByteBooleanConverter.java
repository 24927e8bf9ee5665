/*
 * Encodes a nullable Boolean as a byte and back: true maps to 1, false to 0 and null to -1.
 */
package com.google.android.gms.maps.internal;

@com.google.android.gms.common.internal.a
public final class ByteBooleanConverter {
    public static byte toByte(Boolean bool) {
        return bool != null ? bool.booleanValue() ? (byte) 1 : (byte) 0 : (byte) -1;
    }

    /**
     * Any byte other than 0 or 1 decodes to null, so the -1 written for null comes back as null.
     */
    public static Boolean toBoolean(byte b) {
        switch (b) {
            case 0:
                return Boolean.FALSE;
            case 1:
                return Boolean.TRUE;
            default:
                return null;
        }
    }
}
