/*
 * Serves search suggestions to Android's SearchManager through a read-only ContentProvider. The
 * UriMatcher sorts each URI into a suggestion query, with or without typed text, or a shortcut
 * refresh. Suggestion queries take matches from the location search suggestion provider, with past
 * searches first and then matches for the typed text, up to a limit. marshallListToCursor turns
 * the matches into a MatrixCursor whose rows carry an icon URI chosen from the match's location
 * type. Shortcut refreshes return no cursor, and any write operation throws.
 */
package com.solbemex.fleetpro.common.poi.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.poi.model.SearchLocationFactory;
import com.solbemex.fleetpro.common.poi.model.SearchTextPotentialMatch;
import com.solbemex.fleetpro.common.poi.utility.BrandImageFactory;

import java.util.List;

public class LocationSearchSuggestionContentProvider extends ContentProvider {

	/**
	 * Used when the URI has no usable "limit" parameter.
	 */
	private static final int DEFAULT_COUNT_LIMIT = 50;
	private static final String QUERY_COUNT_LIMIT_PARAMETER = "limit";
	
    private static final int SEARCH_SUGGEST_EMPTY = 0;
    private static final int SEARCH_SUGGEST = 1;
    private static final int SHORTCUT_REFRESH_EMPTY = 2;
    private static final int SHORTCUT_REFRESH = 3;

    public static String AUTHORITY = "com.solbemex.fuelman.android.locationsearchsuggestioncontentprovider";

    /**
     * Built once when the class loads, from AUTHORITY as it is at that moment.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

	private static final String[] COLUMNS = {
		BaseColumns._ID,
		SearchManager.SUGGEST_COLUMN_TEXT_1,
		SearchManager.SUGGEST_COLUMN_INTENT_DATA,
		SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
		SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
		SearchManager.SUGGEST_COLUMN_ICON_1
	};

    /**
     * Builds up a UriMatcher for search suggestion and shortcut refresh
     * queries.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        // to get suggestions...
    	    matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST_EMPTY);
    	    matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
       
        // shortcut refresh queries, answered with no cursor
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_REFRESH_EMPTY);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SHORTCUT_REFRESH);
        return matcher;
    }

	@Override
	public boolean onCreate() {

		// Sets up the factory that query relies on, before any query can arrive.
		ProviderFactory.initialize(this.getContext().getApplicationContext());
		return true;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

		List<SearchTextPotentialMatch> searchTextMatchList;
		LocationSearchSuggestionProvider provider;
		Cursor cursor = null;

        switch (sURIMatcher.match(uri)){
        	
        	case SEARCH_SUGGEST_EMPTY:  
        		
                // With no typed text, only past searches are offered.
                provider = ProviderFactory.getLocationSearchSuggestionProvider();
        		searchTextMatchList = provider.listHistoricSearchTextPotentialMatches();
                cursor = marshallListToCursor(searchTextMatchList);
                
                break;

        	case SEARCH_SUGGEST:
        		
                String query = uri.getLastPathSegment();

				String queryCountLimitString = uri.getQueryParameter(QUERY_COUNT_LIMIT_PARAMETER);
				int queryCountLimit = DEFAULT_COUNT_LIMIT;

				if (queryCountLimitString != null) {
					
					try {
						
						// A value that is not a number keeps the default of 50. A negative value
						// is clamped to zero requests below.
						queryCountLimit = Integer.parseInt(queryCountLimitString);
					}
					catch (NumberFormatException e) {
						// ignore, just use default
					}
				}

                provider = ProviderFactory.getLocationSearchSuggestionProvider();
				searchTextMatchList = 
					provider.listHistoricSearchTextPotentialMatches();
				// Past searches count toward the limit. With the default 50 and 12 past searches,
				// up to 38 text matches are requested. With 50 or more past searches, zero are
				// requested.
				searchTextMatchList.addAll(provider.listSearchTextPotentialMatches(query, Math.max(0, queryCountLimit - searchTextMatchList.size())));
        		cursor = marshallListToCursor(searchTextMatchList);
                break;
                
            // Shortcut refreshes are matched so they do not fall into the default case, but they
            // return a null cursor.
            case SHORTCUT_REFRESH_EMPTY:
            		
            		cursor = null;
            		break;

            case SHORTCUT_REFRESH:            	
            	
            		cursor = null;
            		break;

            // A URI under another path or authority is rejected.
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);

        }
        
        return cursor;
    }
    
    /**
     * Returns null rather than an empty cursor when there are no matches, so callers must handle
     * null.
     */
    private Cursor marshallListToCursor(List<SearchTextPotentialMatch> searchTextPotentialMatchList) {
    	
    		Cursor toCursor = null;
	
		if (searchTextPotentialMatchList.size() > 0) {
			
			toCursor = new MatrixCursor(COLUMNS);

			for (SearchTextPotentialMatch searchTextPotentialMatch : searchTextPotentialMatchList) {
				
				String identifier = 
					Integer.toString(searchTextPotentialMatch.getIdentity());
				Uri.Builder builder = new Uri.Builder();
				builder.scheme("android.resource");
				builder.authority(this.getContext().getPackageName());

				// Past brand or city searches all get the favorite icon, whatever brand they name.
				if (searchTextPotentialMatch.getCodedIdentifier() == SearchLocationFactory.getHistoricBrandLocationTypeIdentifier() 
						|| searchTextPotentialMatch.getCodedIdentifier() == SearchLocationFactory.getHistoricCityLocationTypeIdentifier()) {
					
					builder.appendPath(Integer.toString(R.drawable.search_favorite));
				
				} else {
				
					if (searchTextPotentialMatch.getCodedIdentifier() == SearchLocationFactory.getBrandLocationTypeIdentifier()) {
					
						// A brand with no image of its own, resolved to the unbranded drawable, is
						// shown with the unknown-search icon instead.
						int resourceID = BrandImageFactory.resolveResourceId(searchTextPotentialMatch.getDisplayText());																
						if (resourceID == R.drawable.unbranded)
							resourceID = R.drawable.search_unknown;
						
						builder.appendPath(Integer.toString(resourceID));
						
					} else {
					
						// Cities get the location icon. Any other location type gets the unknown
						// icon.
						if (searchTextPotentialMatch.getCodedIdentifier() == SearchLocationFactory.getCityLocationTypeIdentifier()) {
							
							builder.appendPath(Integer.toString(R.drawable.search_location));
								
						} else {
							
							builder.appendPath(Integer.toString(R.drawable.search_unknown));
						}
					}
				}

				// The id is used both as the row _ID and as the intent data id, and the coded
				// location type becomes the intent data. "_-1" is the value of
				// SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT, so the search UI does not store these
				// rows as shortcuts.
				Object[] columnValues = {
					identifier,
					searchTextPotentialMatch.getDisplayText(),
					searchTextPotentialMatch.getCodedIdentifier(),
					identifier,
					"_-1",
					builder.build().toString()};
	        	    	((MatrixCursor)toCursor).addRow(columnValues);
			}
	    }
	    
	    return toCursor;
    }
    
    

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType(Uri uri) {
        // Only the forms with a trailing segment have a type. The empty suggest and shortcut URIs
        // throw here even though query accepts them.
        switch (sURIMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case SHORTCUT_REFRESH:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL: " + uri);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only, so inserts, deletes and updates all throw.
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
