/*
 * Holds four fixed integer identifiers for location types: city, brand, historic city and historic
 * brand. They are exposed only through static getters, so callers can read the values but cannot
 * reassign them.
 */
package com.solbemex.fleetpro.common.poi.model.utility;

public class Constants {

    /**
     * Values 1 to 4 are distinct, so each getter identifies exactly one location type.
     */
    private static final int CITY_LOCATION_TYPE_IDENTIFIER = 1;
    private static final int BRAND_LOCATION_TYPE_IDENTIFIER = 2;
    private static final int HISTORIC_CITY_LOCATION_TYPE_IDENTIFIER = 3;
    private static final int HISTORIC_BRAND_LOCATION_TYPE_IDENTIFIER = 4;


    public static int getCityLocationTypeIdentifier() {
        return CITY_LOCATION_TYPE_IDENTIFIER;
    }

    public static int getBrandLocationTypeIdentifier() {
        return BRAND_LOCATION_TYPE_IDENTIFIER;
    }

    public static int getHistoricCityLocationTypeIdentifier() {
        return HISTORIC_CITY_LOCATION_TYPE_IDENTIFIER;
    }

    public static int getHistoricBrandLocationTypeIdentifier() {
        return HISTORIC_BRAND_LOCATION_TYPE_IDENTIFIER;
    }
}
