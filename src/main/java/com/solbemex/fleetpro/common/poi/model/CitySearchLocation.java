/*
 * A search location for a city, given its coordinates when it is created. Only code in the model
 * package can construct one directly. It converts to a SearchTextPotentialMatch that carries its
 * identity, display text and type id. It reports no history entry, no use of the current location
 * and no brand filter.
 */
package com.solbemex.fleetpro.common.poi.model;

import com.solbemex.fleetpro.common.poi.model.utility.Coordinate;

public class CitySearchLocation extends SearchLocation {

    CitySearchLocation(int identity, String displayText, Coordinate currentLocation, int locationTypeIdentifier) {
        super(identity, displayText, currentLocation, locationTypeIdentifier);
    }

    public CitySearchLocation(CitySearchLocation foo) {
        super(foo);
    }

    @Override
    public SearchTextPotentialMatch toSearchTextPotentialMatch() {
        return new SearchTextPotentialMatch(getIdentity(), getDisplayText(), getLocationTypeIdentifier());
    }

    @Override
    public boolean existsInHistory() {
        return false;
    }

    @Override
    public boolean usesCurrentLocation() {
        return false;
    }

    @Override
    public boolean hasBrandFilter() {
        return false;
    }

}
