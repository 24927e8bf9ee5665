/*
 * A branded search location that reports itself as coming from history and as not using the
 * current position.
 */
package com.solbemex.fleetpro.common.poi.model;

import com.solbemex.fleetpro.common.poi.model.definition.HistoryLocation;

/*
    Historic POI Location with brand filtering
 */
public class HistoricBrandedSearchLocation extends BrandedSearchLocation implements HistoryLocation
{
    /**
     * Package-private, so outside code gets instances from SearchLocationFactory or the copy
     * constructor.
     */
    HistoricBrandedSearchLocation(int identity, String displayText, int locationTypeIdentifier)
    {
        super(identity, displayText, locationTypeIdentifier);
    }

    public HistoricBrandedSearchLocation(HistoricBrandedSearchLocation src)
    {
        super(src);
    }

    @Override
    public boolean existsInHistory() { return true; }

    @Override
    public boolean usesCurrentLocation() { return false; }
}
