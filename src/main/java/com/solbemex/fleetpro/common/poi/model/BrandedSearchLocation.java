/*
 * A search location that filters by brand, using its display text as the brand name. It is created
 * without coordinates and reports that it relies on the current location, which is set later
 * through setCurrentLocation. It is never treated as a history entry.
 */
package com.solbemex.fleetpro.common.poi.model;

import com.solbemex.fleetpro.common.poi.model.definition.BrandFilter;
import com.solbemex.fleetpro.common.poi.model.utility.Coordinate;

public class BrandedSearchLocation extends SearchLocation implements BrandFilter {

    public BrandedSearchLocation(int identity, String displayText, int locationTypeIdentifier) {
        // The coordinate is null here; a caller supplies the position later through
        // setCurrentLocation.
        super(identity, displayText, null, locationTypeIdentifier);
    }

    public BrandedSearchLocation(BrandedSearchLocation foo) {
        super(foo);
    }

    @Override
    public boolean existsInHistory() {
        return false;
    }

    @Override
    public boolean usesCurrentLocation() {
        return true;
    }

    @Override
    public boolean hasBrandFilter() {
        return true;
    }

    @Override
    public String getBrandFilter() {
        // The brand used for filtering is exactly the displayed text.
        return getDisplayText();
    }

    @Override
    public void setCurrentLocation(Coordinate currentLocation) {
        super.setCurrentLocation(currentLocation);
    }

}
