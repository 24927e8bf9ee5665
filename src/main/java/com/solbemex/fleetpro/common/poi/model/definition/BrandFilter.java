/*
 * Defines a filter that is given the current coordinate and returns its filter text as a string.
 */
package com.solbemex.fleetpro.common.poi.model.definition;

import com.solbemex.fleetpro.common.poi.model.utility.Coordinate;

public interface BrandFilter {
    public void setCurrentLocation(Coordinate coordinate);

    public String getBrandFilter();
}
