/*
 * Builds and copies SearchLocation objects. createInstance chooses the subclass from an integer
 * type identifier, and copyInstance chooses it from the exact runtime class. The identifier
 * getters forward to Constants, so only values taken from these getters are recognized by
 * createInstance. City kinds get a Coordinate built from the latitude and longitude, while branded
 * kinds ignore those two arguments.
 */
package com.solbemex.fleetpro.common.poi.model;

import com.solbemex.fleetpro.common.poi.model.utility.Constants;
import com.solbemex.fleetpro.common.poi.model.utility.Coordinate;

public class SearchLocationFactory
{
    public static int getCityLocationTypeIdentifier()
    {
        return Constants.getCityLocationTypeIdentifier();
    }

    public static int getBrandLocationTypeIdentifier()
    {
        return Constants.getBrandLocationTypeIdentifier();
    }

    public static int getHistoricCityLocationTypeIdentifier()
    {
        return Constants.getHistoricCityLocationTypeIdentifier();
    }

    public static int getHistoricBrandLocationTypeIdentifier()
    {
        return Constants.getHistoricBrandLocationTypeIdentifier();
    }

    // Throws IllegalArgumentException for an unsupported location type
    public static SearchLocation createInstance(int searchAlertIdentity, Double latitude, Double longitude, String displayText, int locationTypeIdentifier)
    {
        SearchLocation instance = null;

        // Branches are tried in order, and the first identifier that matches decides the subclass.
        if (locationTypeIdentifier == getBrandLocationTypeIdentifier())
        {
            // Latitude and longitude are not used for this type.
            instance = new BrandedSearchLocation(searchAlertIdentity, displayText, getBrandLocationTypeIdentifier());
        }
        else if (locationTypeIdentifier == getCityLocationTypeIdentifier())
        {
            // The stored identifier comes from the getter, which equals the argument in this
            // branch.
            instance = new CitySearchLocation(searchAlertIdentity, displayText, new Coordinate(latitude, longitude), getCityLocationTypeIdentifier());
        }
        else if (locationTypeIdentifier == getHistoricBrandLocationTypeIdentifier())
        {
            instance = new HistoricBrandedSearchLocation(searchAlertIdentity, displayText, getHistoricBrandLocationTypeIdentifier());
        }
        else if (locationTypeIdentifier == getHistoricCityLocationTypeIdentifier())
        {
            instance = new HistoricCitySearchLocation(searchAlertIdentity, displayText, new Coordinate(latitude, longitude), getHistoricCityLocationTypeIdentifier());
        }
        else
        {
            throw new IllegalArgumentException("Received an unrecognized locationTypeIdentifier");
        }

        return instance;
    }

    /**
     * Uses getClass() equality rather than instanceof. The historic classes extend the city and
     * branded ones, so an instanceof test would send historic objects into the plain branches and
     * copy them as non-historic. A null src throws NullPointerException, and any other subclass
     * throws IllegalArgumentException.
     */
    public static SearchLocation copyInstance(SearchLocation src)
    {
        SearchLocation instance = null;

        if (src.getClass() == CitySearchLocation.class)
        {
            instance = new CitySearchLocation((CitySearchLocation)src);
        }
        else if (src.getClass() == HistoricCitySearchLocation.class)
        {
            instance = new HistoricCitySearchLocation((HistoricCitySearchLocation) src);
        }
        else if (src.getClass() == BrandedSearchLocation.class)
        {
            instance = new BrandedSearchLocation ((BrandedSearchLocation)src);
        }
        else if (src.getClass() == HistoricBrandedSearchLocation.class)
        {
            instance = new HistoricBrandedSearchLocation((HistoricBrandedSearchLocation) src);
        }
        else
        {
            throw new IllegalArgumentException("Type of src is not recognized");
        }

        return instance;
    }
}
