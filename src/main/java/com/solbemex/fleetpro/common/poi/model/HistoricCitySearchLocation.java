/*
 * A city search location with a fixed Coordinate that reports itself as coming from history. It
 * has no brand filter and does not use the current position.
 */
package com.solbemex.fleetpro.common.poi.model;

import com.solbemex.fleetpro.common.poi.model.definition.HistoryLocation;
import com.solbemex.fleetpro.common.poi.model.utility.Coordinate;

/*
    Non current location POI including a Coordinate
 */

public class HistoricCitySearchLocation extends CitySearchLocation implements HistoryLocation
{
    /**
     * Package-private, so outside code gets instances from SearchLocationFactory or the copy
     * constructor.
     */
    HistoricCitySearchLocation(int identity,  String displayText, Coordinate coordinate, int locationTypeIdentifier)
    {
        super(identity, displayText, coordinate, locationTypeIdentifier);
    }

    public HistoricCitySearchLocation(HistoricCitySearchLocation src)
    {
        super(src);
    }

    @Override
    public boolean hasBrandFilter() { return false; }

    @Override
    public boolean existsInHistory() { return true; }

    @Override
    public boolean usesCurrentLocation() { return false; }
}
