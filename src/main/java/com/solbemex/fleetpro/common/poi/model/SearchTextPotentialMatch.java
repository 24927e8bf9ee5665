package com.solbemex.fleetpro.common.poi.model;

/*
Represents a SearchLocation for use during a search
 */
public class SearchTextPotentialMatch
{
    private int identity;
    // localized text for searching and display
    private String displayText;
    // Used to identify the real object. There are only a fixed number (4) types of objects so use an identifier
    private int codedIdentifier;

    public final String getDisplayText() { return displayText; }
    public final int getIdentity() { return identity; }

    /**
     * Holds the location type identifier of the SearchLocation it came from, the same kind of
     * value SearchLocationFactory.createInstance uses to pick a class.
     */
    public int getCodedIdentifier() { return codedIdentifier; }

    public SearchTextPotentialMatch(int identity, String displayText, int codedIdentifier)
    {
        this.displayText = displayText;
        this.identity = identity;
        this.codedIdentifier = codedIdentifier;
    }
}
