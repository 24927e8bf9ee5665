/*
 * Fixed network identifiers, a distance conversion factor, an Earth radius in kilometres and the
 * Intent extra key for passing a site.
 */
package com.solbemex.fleetpro.common;

public class Constants {
    public static final int CFN_NETWORK_IDENTIFIER = 97;
    public static final int CFN_FLEETWIDE_NETWORK_IDENTIFIER = 195;
    public static final int FLEETWIDE_NETWORK_IDENTIFIER = 98;
    public static final int FUELMAN_NETWORK_IDENTIFIER = 99;
    /**
     * Multiply miles by this to get kilometres: 10 miles gives 16.09 km.
     */
    public static final double MILES_TO_KM_CONVERSION = 1.609;

    public static final double EARTH_RADIUS_KM = 6371;        // In KM

    public static final String SITE_EXTRA_KEY_NAME = "com.sesc.android.cfn.sitedetailactivity.cfnsite";
}
