/*
 * Base for search locations. It holds the identity, type identifier, coordinate and display text
 * that every kind shares. Subclasses answer the three abstract questions about history, brand
 * filtering and current-position use. toSearchTextPotentialMatch reduces an instance to the
 * lighter form used while matching typed search text.
 */
package com.solbemex.fleetpro.common.poi.model;

import com.solbemex.fleetpro.common.poi.model.utility.Coordinate;

/*
    A singular POI (point of interest)
 */
public abstract class SearchLocation
{
    private int identity;
    private int locationTypeIdentifier;
    private Coordinate coordinate;
    // localized text for searching and display
    private String displayText;

    public int getIdentity()                { return this.identity; }
    public Coordinate getCoordinate()       { return this.coordinate; }
    public int getLocationTypeIdentifier()  { return this.locationTypeIdentifier; }
    public String getDisplayText()          { return this.displayText; }

    // Locations that search around the current position (branded ones) get their coordinate late.
    protected void setCurrentLocation(Coordinate currentLocation) { this.coordinate = currentLocation; }

    protected SearchLocation(int identity, String displayText, Coordinate coordinate, int locationTypeIdentifier)
    {
        this.identity = identity;
        this.displayText = displayText;
        this.coordinate = coordinate;
        this.locationTypeIdentifier = locationTypeIdentifier;
    }

    public abstract boolean existsInHistory();

    public abstract boolean hasBrandFilter();

    public abstract boolean usesCurrentLocation();

    /**
     * Copies field by field. The Coordinate reference is shared with src rather than duplicated.
     */
    public SearchLocation(SearchLocation src)
    {
        coordinate = src.getCoordinate();
        identity = src.getIdentity();
        locationTypeIdentifier = src.getLocationTypeIdentifier();
        displayText = src.getDisplayText();

    }

    /**
     * The type identifier becomes the match's coded identifier, so a match can still be tied back
     * to one of the SearchLocationFactory type identifiers.
     */
    public SearchTextPotentialMatch toSearchTextPotentialMatch()
    {
        return new SearchTextPotentialMatch(this.getIdentity(), this.getDisplayText(), this.getLocationTypeIdentifier());
    }
}
