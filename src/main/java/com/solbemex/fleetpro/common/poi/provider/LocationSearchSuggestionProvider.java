/*
 * Serves location search suggestions from a local SQLite database of cities and brands, plus a
 * short history of picked locations. initialize opens the database on a background thread,
 * building and filling it on first run. It then sets the availability flag and sends a local
 * broadcast. Until then, the query methods return an empty list, null or false. The history table
 * is mirrored in an in-memory list that is reloaded after each insert and stamped with a new
 * random key on every reload or clear. cacheLock guards the list and table while history changes,
 * and at most five entries are kept by deleting the oldest row first.
 */
package com.solbemex.fleetpro.common.poi.provider;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.content.LocalBroadcastManager;

import com.solbemex.fleetpro.common.Globals;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.poi.model.BrandedSearchLocation;
import com.solbemex.fleetpro.common.poi.model.CitySearchLocation;
import com.solbemex.fleetpro.common.poi.model.SearchLocation;
import com.solbemex.fleetpro.common.poi.model.SearchLocationFactory;
import com.solbemex.fleetpro.common.poi.model.SearchTextPotentialMatch;
import com.solbemex.fleetpro.common.poi.utility.SearchUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LocationSearchSuggestionProvider {

    /**
     * Action names for the local broadcasts sent when the database opens or fails to open;
     * listeners register for these to learn when suggestions can be queried.
     */
    public static final String SEARCH_AVAILABLE_NOTIFICATION = "com.solbemex.fuelman.android.provider.SearchAvailable";
    public static final String SEARCH_UNAVAILABLE_NOTIFICATION = "com.solbemex.fuelman.android.provider.SearchUnAvailable";

    private static final String SEARCH_ITEMS_TABLE_NAME = "SearchItems";
    private static final String HISTORY_ITEMS_TABLE_NAME = "SearchHistory";
    private static final String IDENTITY_COLUMN_NAME = "id";
    private static final String DISPLAY_TEXT_COLUMN_NAME = "displayText";
    private static final String TERM_TYPE_COLUMN_NAME = "termType";
    private static final String LATITUDE_COLUMN_NAME = "lat";
    private static final String LONGITUDE_COLUMN_NAME = "lon";
    private static final String FETCH_ITEM_WHERE_CLAUSE = "id = ?";
    private static final String LIST_ITEMS_ORDER_BY_COLUMN = DISPLAY_TEXT_COLUMN_NAME;
    /**
     * The caller's text gets a trailing % so this is a prefix match on searchTerm; SQLite's LIKE
     * ignores case for ASCII letters by default, matching the nocase index built in onCreate.
     */
    private static final String LIST_ITEMS_WHERE_CLAUSE = "searchTerm LIKE ?";
    private static final String DELETE_HISTORY_ITEM_WHERE_CLAUSE = "id = ?";
    private static final String INSERT_CITY_HISTORY_ITEM =
            "INSERT INTO " + HISTORY_ITEMS_TABLE_NAME + "(" + DISPLAY_TEXT_COLUMN_NAME +
            ", " + LATITUDE_COLUMN_NAME + ", " +
            LONGITUDE_COLUMN_NAME + ", " + TERM_TYPE_COLUMN_NAME +
            ") VALUES(?, ?, ?, ?)";
    /**
     * Brand rows carry no coordinate, so lat and lon are NULL; the readers below turn NULL into
     * 0.0.
     */
    private static final String INSERT_BRAND_HISTORY_ITEM =
            "INSERT INTO " + HISTORY_ITEMS_TABLE_NAME + "(" + DISPLAY_TEXT_COLUMN_NAME +
            ", " + LATITUDE_COLUMN_NAME + ", " +
            LONGITUDE_COLUMN_NAME + ", " + TERM_TYPE_COLUMN_NAME +
            ") VALUES(?, NULL, NULL, ?)";

    /**
     * History ids come from AUTOINCREMENT, so ordering by id puts the oldest entry at index 0 of
     * historyCache, which is the one clearOldestCacheMember removes.
     */
    private static final String LIST_HISTORY_ORDER_BY_COLUMN = IDENTITY_COLUMN_NAME;

    private static final int MAX_HISTORY_COUNT = 5;

    private Context applicationContext = null;
    private SQLiteDatabase searchDB = null;
    private boolean isSearchDataAvailable = false;
    /**
     * Null means the history list has never been loaded; each reload or clear assigns a fresh
     * random UUID, so a caller holding an older key can tell that the history changed.
     */
    private UUID historyCacheKey = null;
    private List<SearchLocation> historyCache = null;
    /**
     * Reentrant, so a method that already holds it can call another that calls tryLock again and
     * succeed at once; every use waits at most 500 ms and otherwise skips its work without error.
     */
    ReentrantLock cacheLock = new ReentrantLock();

    /**
     * Does not open the database; initialize must run before any query returns data.
     */
    public LocationSearchSuggestionProvider(Context context) {
        applicationContext = context;
        isSearchDataAvailable = false;
        historyCache = new ArrayList<SearchLocation>();
    }

    public UUID getHistoryCacheKey() {
        return historyCacheKey;
    }

    public synchronized boolean getIsSearchAvailable() {
        return isSearchDataAvailable;
    }

    private synchronized void setIsSearchAvailable(boolean isAvailable) {
        isSearchDataAvailable = isAvailable;
    }

    @Override
    public void finalize() {
        if (searchDB != null) searchDB.close();
    }

    /**
     * Opening the database, and building it on first run, happens on a new thread; the outcome
     * arrives only through the two broadcasts.
     */
    public void initialize() {
        Thread dbOpenThread = new Thread(new InitializationRunnable());
        dbOpenThread.start();
    }

    /**
     * A maxResults of -1 means no LIMIT clause; any other value is passed as the LIMIT text.
     * Example: "San" with 10 returns at most ten rows whose searchTerm starts with "San", sorted
     * by displayText. Any exception is swallowed, so the caller may get an empty or partly filled
     * list.
     */
    public ArrayList<SearchTextPotentialMatch> listSearchTextPotentialMatches(String searchText, int maxResults) {
        Cursor c = null;
        // This is only the starting capacity, not a cap on the results; -1 falls back to 20.
        ArrayList<SearchTextPotentialMatch> resultList = new ArrayList<SearchTextPotentialMatch>((maxResults == -1) ? 20 : maxResults);

        if (isSearchDataAvailable) {
            try {

                if (maxResults == -1) {
                    c = searchDB.query(SEARCH_ITEMS_TABLE_NAME,
                            new String[]{IDENTITY_COLUMN_NAME, DISPLAY_TEXT_COLUMN_NAME, TERM_TYPE_COLUMN_NAME},
                            LIST_ITEMS_WHERE_CLAUSE,
                            new String[]{searchText + "%"},
                            null,
                            null,
                            LIST_ITEMS_ORDER_BY_COLUMN);
                } else {
                    c = searchDB.query(SEARCH_ITEMS_TABLE_NAME,
                            new String[]{IDENTITY_COLUMN_NAME, DISPLAY_TEXT_COLUMN_NAME, TERM_TYPE_COLUMN_NAME},
                            LIST_ITEMS_WHERE_CLAUSE,
                            new String[]{searchText + "%"},
                            null,
                            null,
                            LIST_ITEMS_ORDER_BY_COLUMN,
                            Integer.toString(maxResults));
                }

                if (c.moveToFirst()) {
                    do {
                        // Column indexes follow the projection above: 0 is id, 1 is displayText, 2
                        // is termType.
                        resultList.add(new SearchTextPotentialMatch(c.getInt(0), c.getString(1), c.getInt(2)));
                    } while (c.moveToNext());
                }
            }
            catch (Exception e) {}
            finally {
                if (c != null) c.close();
            }
        }

        return resultList;
    }

    /**
     * Loads the history list from the database on the first call only; later calls convert the
     * cached entries, oldest first.
     */
    public ArrayList<SearchTextPotentialMatch> listHistoricSearchTextPotentialMatches() {
        ArrayList<SearchTextPotentialMatch> resultList;

        if (historyCacheKey == null) {
            updateLocalHistoryCache();
        }

        resultList = new ArrayList<SearchTextPotentialMatch>(historyCache.size());
        for (SearchLocation sl : historyCache) {
            resultList.add(sl.toSearchTextPotentialMatch());
        }

        return resultList;
    }

    /**
     * Returns false when search is unavailable, when the lock is not obtained within 500 ms, or
     * when the delete throws; then the list and key are left as they were.
     */
    public boolean clearSearchHistory() {
        boolean returnStatus = false;

        if (isSearchDataAvailable) {
            try {
                if (cacheLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                    try {
                        searchDB.delete(HISTORY_ITEMS_TABLE_NAME, null, null);
                        historyCache.clear();
                        // A new key tells holders of the old one that the history now differs.
                        historyCacheKey = UUID.randomUUID();
                        returnStatus = true;
                    }
                    catch (Exception e) {
                        // Do nothing.
                    }
                    finally {
                        cacheLock.unlock();
                    }
                }
            }
            catch (InterruptedException e) {
                // Do nothing.
            }
        }

        return returnStatus;
    }

    /**
     * Dispatches on the type identifier to the matching private overload; a location of any other
     * type is ignored.
     */
    public void updateSearchHistory(SearchLocation sl) {
        if (sl.getLocationTypeIdentifier() == SearchLocationFactory.getBrandLocationTypeIdentifier()) {
            updateSearchHistory((BrandedSearchLocation) sl);
        }
        else if (sl.getLocationTypeIdentifier() == SearchLocationFactory.getCityLocationTypeIdentifier()) {
            updateSearchHistory((CitySearchLocation) sl);
        }
    }

    /**
     * Historic types are looked up in the cached history list, and plain brand or city types in
     * SearchItems. Any other identifier throws IllegalArgumentException, even when the database is
     * not yet available.
     */
    public SearchLocation fetchSearchLocation(int identity, int locationTypeIdentifier) {
        SearchLocation sl;

        if ((locationTypeIdentifier == SearchLocationFactory.getHistoricBrandLocationTypeIdentifier()) ||
            (locationTypeIdentifier == SearchLocationFactory.getHistoricCityLocationTypeIdentifier())) {
            sl = fetchHistoricalSearchLocation(identity);
        }
        else if ((locationTypeIdentifier == SearchLocationFactory.getBrandLocationTypeIdentifier()) ||
                 (locationTypeIdentifier == SearchLocationFactory.getCityLocationTypeIdentifier())) {
            sl = fetchSearchLocation(identity);
        }
        else {
            throw new IllegalArgumentException("Received an unknown locationTypeIdentifier");
        }

        return sl;
    }

    /**
     * Returns null when search is unavailable or no row has this id; NULL coordinates, as stored
     * for brands, become 0.0.
     */
    private SearchLocation fetchSearchLocation(int identity) {
        SearchLocation sl = null;

        if (isSearchDataAvailable) {

            Cursor c = searchDB.query(SEARCH_ITEMS_TABLE_NAME,
                                      new String[] {IDENTITY_COLUMN_NAME, DISPLAY_TEXT_COLUMN_NAME, LATITUDE_COLUMN_NAME, LONGITUDE_COLUMN_NAME, TERM_TYPE_COLUMN_NAME},
                                      FETCH_ITEM_WHERE_CLAUSE,
                                      new String[] {Integer.toString(identity)},
                                      null,
                                      null,
                                      null,
                                      "1");

            if (c.moveToFirst()) {

                double latitude, longitude;
                
                if (c.isNull(2)) {
                    latitude = 0.0;
                }
                else {
                    latitude = c.getDouble(2);
                }
                
                if (c.isNull(3)) {
                    longitude = 0.0;
                }
                else {
                    longitude = c.getDouble(3);
                }

                // Arguments go in the order id, latitude, longitude, display text, term type,
                // matching the factory call used for history rows.
                sl = SearchLocationFactory.createInstance(c.getInt(0),
                                                          latitude,
                                                          longitude,
                                                          c.getString(1),
                                                          c.getInt(4));
            }

            c.close();
        }

        return sl;
    }

    /**
     * Searches the in-memory history rather than the table and returns
     * SearchLocationFactory.copyInstance of the match. It returns null when nothing matches,
     * search is unavailable, or the lock is not obtained within 500 ms.
     */
    private SearchLocation fetchHistoricalSearchLocation(int identity) {
        SearchLocation sl = null;

        if (isSearchDataAvailable) {
            try {
                if (cacheLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                    // The lock is already held here, and because it is reentrant the tryLock
                    // inside updateLocalHistoryCache succeeds at once.
                    if (historyCacheKey == null) {
                        updateLocalHistoryCache();
                    }
                    for (SearchLocation historySL : historyCache) {
                        if (historySL.getIdentity() == identity) {
                            sl = SearchLocationFactory.copyInstance(historySL);
                            break;
                        }
                    }
                    cacheLock.unlock();
                }
            }
            catch (InterruptedException e) {
                // Do nothing.
            }
        }

        return sl;
    }

    private void processDatabaseAvailable() {
        // The flag is set before the broadcast so receivers that query right away see search as
        // available.
        setIsSearchAvailable(true);
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent(SEARCH_AVAILABLE_NOTIFICATION));
    }

    private void processDatabaseOpenFailure(Exception e) {
        // Clears the flag before telling listeners, so queries made in response return empty
        // results.
        setIsSearchAvailable(false);
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent(SEARCH_UNAVAILABLE_NOTIFICATION));
    }

    /**
     * Replaces the whole history list with the rows of SearchHistory ordered by id. It returns
     * false when search is unavailable or the query or a read throws.
     */
    private boolean updateLocalHistoryCache() {
        boolean returnStatus = false;

        if (isSearchDataAvailable) {
            returnStatus = true;
            Cursor c = null;
            try {
                if (cacheLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                    try {
                        double latitude;
                        double longitude;
                        c = searchDB.query(HISTORY_ITEMS_TABLE_NAME,
                                new String[]{IDENTITY_COLUMN_NAME, DISPLAY_TEXT_COLUMN_NAME, LATITUDE_COLUMN_NAME, LONGITUDE_COLUMN_NAME, TERM_TYPE_COLUMN_NAME},
                                null,
                                null,
                                null,
                                null,
                                LIST_HISTORY_ORDER_BY_COLUMN);

                        // The list is emptied and the key replaced before rows are read, so a
                        // failure partway through leaves a partial list under the new key.
                        historyCache.clear();
                        historyCacheKey = UUID.randomUUID();

                        if (c.moveToFirst()) {
                            do {
                                if (c.isNull(2)) {
                                    latitude = 0.0;
                                }
                                else {
                                    latitude = c.getDouble(2);
                                }

                                if (c.isNull(3)) {
                                    longitude = 0.0;
                                }
                                else {
                                    longitude = c.getDouble(3);
                                }

                                historyCache.add(SearchLocationFactory.createInstance(c.getInt(0), latitude, longitude, c.getString(1), c.getInt(4)));

                            } while (c.moveToNext());
                        }
                    }
                    catch (Exception e) {
                        returnStatus = false;
                    }
                    finally {
                        if (c != null) c.close();
                        cacheLock.unlock();
                    }
                }
            }
            catch (InterruptedException e) {}
        }

        return returnStatus;
    }

    /**
     * When the list already holds five entries, the oldest is deleted first, and the insert
     * happens only if there was room or that delete succeeded. Example: five cached entries, the
     * row at index 0 is deleted, the list drops to four, the new row is inserted and the reload
     * brings it back to five.
     */
    private void updateSearchHistory(CitySearchLocation sl) {
        if (isSearchDataAvailable) {
            try {
                SQLiteStatement stmt;
                if (cacheLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                    // Short-circuit: clearOldestCacheMember runs only when the list is at or above
                    // the cap.
                    if ((historyCache.size() < MAX_HISTORY_COUNT) || (clearOldestCacheMember())) {
                        stmt = searchDB.compileStatement("INSERT INTO SearchHistory(displayText, lat, lon, termType) VALUES(?, ?, ?, ?)");
                        stmt.bindString(1, sl.getDisplayText());
                        stmt.bindDouble(2, sl.getCoordinate().getLat());
                        stmt.bindDouble(3, sl.getCoordinate().getLon());
                        // Stored with the historic city type so a later fetchSearchLocation routes
                        // its id to the history list, not to SearchItems.
                        stmt.bindLong(4, SearchLocationFactory.getHistoricCityLocationTypeIdentifier());
                        long pk = stmt.executeInsert();
                        stmt.close();
                        // executeInsert returns -1 on failure; on success the reload picks up the
                        // id that AUTOINCREMENT assigned.
                        if (pk != -1) {
                            updateLocalHistoryCache();
                        }
                    }
                    cacheLock.unlock();
                }
            }
            catch (InterruptedException e) {}
        }
    }

    /**
     * Same flow as the city overload, but stores only the text, with the historic brand type and
     * no coordinate.
     */
    private void updateSearchHistory(BrandedSearchLocation sl) {
        if (isSearchDataAvailable) {
            try {
                SQLiteStatement stmt;

                if (cacheLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                    if ((historyCache.size() < MAX_HISTORY_COUNT) || (clearOldestCacheMember())) {
                        stmt = searchDB.compileStatement("INSERT INTO SearchHistory(displayText, lat, lon, termType) VALUES(?, NULL, NULL, ?)");
                        stmt.bindString(1, sl.getDisplayText());
                        stmt.bindLong(2, SearchLocationFactory.getHistoricBrandLocationTypeIdentifier());
                        long pk = stmt.executeInsert();
                        stmt.close();
                        if (pk != -1) {
                            updateLocalHistoryCache();
                        }
                    }
                    cacheLock.unlock();
                }
            }
            catch (InterruptedException e) {}
        }
    }

    /**
     * Deletes the table row whose id matches the entry at index 0 of the list, and drops that
     * entry from the list only when exactly one row was deleted. It does not change the cache key;
     * the reload after the following insert does.
     */
    private boolean clearOldestCacheMember() {
        boolean returnStatus = false;

        if (isSearchDataAvailable) {
            try {
                if (cacheLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                    if (historyCache.size() >= MAX_HISTORY_COUNT) {
                        int rowsDeleted = searchDB.delete(HISTORY_ITEMS_TABLE_NAME, DELETE_HISTORY_ITEM_WHERE_CLAUSE, new String[] {Integer.toString(historyCache.get(0).getIdentity())});
                        if (rowsDeleted == 1) {
                            historyCache.remove(0);
                            returnStatus = true;
                        }
                    }
                    cacheLock.unlock();
                }
            }
            catch (InterruptedException e) {}
        }

        return returnStatus;
    }

    /**
     * Runs on the thread started by initialize. getReadableDatabase calls SearchDBManager.onCreate
     * when the database file does not yet exist, so the first launch also does the full data load
     * here.
     */
    private class InitializationRunnable implements Runnable {

        @Override
        public void run() {
            SearchDBManager searchDBManager = new SearchDBManager(applicationContext);
            // The database stays open for the queries that follow; finalize closes it.
            try {
                // The handle is kept in the outer field and reused by every query method.
                searchDB = searchDBManager.getReadableDatabase();
            }
            catch (SQLiteException e) {
                // Only SQLiteException is caught here; the failure is reported by broadcast and
                // availability is not signalled.
                processDBInitializationFailure(e);
                return;
            }

            processDatabaseAvailable();
        }

        void processDBInitializationFailure(Exception e) {
            processDatabaseOpenFailure(e);
        }

        private class SearchDBManager extends SQLiteOpenHelper {

            private static final String DATABASE_NAME = "search_terms";
            private static final int currentDBVersion = 1;

            /**
             * Built with nocase collation on searchTerm so the prefix LIKE in
             * listSearchTextPotentialMatches can use it.
             */
            private static final String SEARCH_TERM_INDEX_CREATE = "CREATE INDEX searchTermIndex ON SearchItems(searchTerm collate nocase)";

            private static final String SEARCH_ITEMS_TABLE_CREATE = "CREATE TABLE \"SearchItems\" (" +
                    "\"id\" INTEGER PRIMARY KEY  NOT NULL  UNIQUE , " +
                    "\"searchTerm\" VARCHAR NOT NULL , " +
                    "\"displayText\" VARCHAR NOT NULL COLLATE NOCASE, " +
                    "\"lat\" DOUBLE, " +
                    "\"lon\" DOUBLE, " +
                    "\"termType\" INTEGER NOT NULL)";

            /**
             * String.format fills %d once with the city type id, leaving the ? slots for binding:
             * 1 id, 2 displayText, 3 searchTerm, 4 lat, 5 lon.
             */
            private static final String CITY_ITEM_DATA_INSERT_STATEMENT =
                    "INSERT INTO SearchItems(id, displayText, searchTerm, termType, lat, lon) " +
                            "VALUES(?, ?, ?, %d, ?, ?)";

            private static final String BRAND_ITEM_DATA_INSERT_STATEMENT =
                    "INSERT INTO SearchItems(id, displayText, searchTerm, termType, lat, lon) " +
                            "VALUES(?, ?, ?, %d, NULL, NULL)";

            private static final String SEARCH_HISTORY_TABLE_CREATE = "CREATE TABLE \"SearchHistory\" (" +
                    "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE , " +
                    "\"displayText\" VARCHAR NOT NULL, " +
                    "\"lat\" DOUBLE, " +
                    "\"lon\" DOUBLE, " +
                    "\"termType\" INTEGER NOT NULL)";

            private Context applicationContext;

            public SearchDBManager(Context context) {
                super(context, DATABASE_NAME, null, currentDBVersion);
                applicationContext = context;
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                BufferedReader listReader = null;
                SQLiteStatement stmt;
                // Marks through Globals that the search database is being built.
                Globals.setIsSearchDBBeingBuilt(true);
                db.execSQL(SEARCH_ITEMS_TABLE_CREATE);
                db.execSQL(SEARCH_TERM_INDEX_CREATE);
                db.execSQL(SEARCH_HISTORY_TABLE_CREATE);
                int i;
                listReader = new BufferedReader(new InputStreamReader(applicationContext.getResources().openRawResource(R.raw.city_data)));
                String line = null;
                // One counter numbers both kinds of row: valid city lines get ids from 1 upward,
                // and brands continue after the last city. For example, three valid city lines
                // take ids 1 to 3 and the first brand gets 4.
                int pk = 1;
                StringBuilder displayText;
                ArrayList<String> parts = new ArrayList<String>(5);
                int foundAt;
                try {
                    stmt = db.compileStatement(String.format(CITY_ITEM_DATA_INSERT_STATEMENT, SearchLocationFactory.getCityLocationTypeIdentifier()));

                    // Each line holds colon-separated fields: city, state, latitude, longitude
                    while ((line = listReader.readLine()) != null) {
                        parts.clear();
                        // Splits on every colon, the last field being the text after the final
                        // colon. Example: "Town:ST:10.5:-20.25" gives Town, ST, 10.5 and -20.25.
                        // Each pass moves i to just past the colon found, and the loop ends after
                        // the pass where indexOf returns -1.
                        for (i = 0, foundAt = 0; foundAt != -1; ) {

                            foundAt = line.indexOf(':', i);

                            if (foundAt != -1)
                                parts.add(line.substring(i, foundAt));
                            else
                                parts.add(line.substring(i));

                            i = foundAt + 1;
                        }

                        // Built before the size check, so a line with fewer than two fields makes
                        // parts.get(1) throw; the catch below then reports failure and no further
                        // lines or brands are loaded.
                        displayText = new StringBuilder(parts.get(0)).append(", ").append(parts.get(1));

                        // Lines without exactly four fields are skipped and use no id.
                        if (parts.size() == 4) {
                            stmt.bindLong(1, pk);
                            stmt.bindString(2, displayText.toString());
                            // Only the city name is stored as searchTerm, so prefix searches match
                            // the city and not the state in displayText.
                            stmt.bindString(3, parts.get(0)); // City
                            stmt.bindDouble(4, Double.parseDouble(parts.get(2)));
                            stmt.bindDouble(5, Double.parseDouble(parts.get(3)));
                            stmt.executeInsert();
                            // Clears the values before the compiled statement is reused for the
                            // next row.
                            stmt.clearBindings();
                            ++pk;
                        }
                    }
                    listReader.close();
                    listReader = null;

                    // Brands use the same text as both display text and search term, with NULL
                    // coordinates.
                    stmt = db.compileStatement(String.format(BRAND_ITEM_DATA_INSERT_STATEMENT, SearchLocationFactory.getBrandLocationTypeIdentifier()));
                    String[] brands = SearchUtil.getBrands();
                    for (i = 0; i < brands.length; ++i, ++pk) {
                        stmt.bindLong(1, pk);
                        stmt.bindString(2, brands[i]);
                        stmt.bindString(3, brands[i]);
                        stmt.executeInsert();
                        stmt.clearBindings();
                    }
                }
                catch (Exception e) {
                    // The exception is not rethrown, so getReadableDatabase in run still returns
                    // normally, and run then also reports the database as available.
                    processDBInitializationFailure(e);
                }
                finally {
                    // Closes the reader when the loop ended early by an exception; on the normal
                    // path it was already closed and set to null.
                    if (listReader != null) {
                        try {
                            listReader.close();
                        }
                        catch (Exception ex) {}
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // This is version 1. No need to do anything here yet.
            }
        }
    }
}
