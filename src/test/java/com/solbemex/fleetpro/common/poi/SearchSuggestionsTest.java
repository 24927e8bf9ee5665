/*
 * Checks the search suggestions the content provider returns for typed text, and what the
 * site-locator activity shows for a picked suggestion or a submitted query. openWithSuggestions
 * waits for the broadcast that announces the suggestion database. suggestions() queries the
 * provider the way the search dialog does, and pick() opens the activity with the data of one row,
 * the way the search system would. Picks are written to a history that is listed before the typed
 * matches and holds five entries.
 */
package com.solbemex.fleetpro.common.poi;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.c;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.poi.provider.LocationSearchSuggestionContentProvider;
import com.solbemex.fleetpro.common.poi.provider.LocationSearchSuggestionProvider;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fleetpro.common.poi.provider.SiteProvider;
import com.solbemex.fuelmansitelocator.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;

/** J9: city and brand suggestions for the platform search, with the history of picks, and submitted queries. */
public class SearchSuggestionsTest extends PoiSteps {

    /** Opens the site locator, which builds the suggestion database, and waits until it is ready. */
    private static SitedealMainFragment openWithSuggestions() throws Exception {
        // Set by the receiver below; the receiver is registered before the locator opens, so the
        // notification cannot be sent before anyone is listening.
        final boolean[] ready = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ready[0] = true;
            }
        }, new IntentFilter(LocationSearchSuggestionProvider.SEARCH_AVAILABLE_NOTIFICATION));
        SitedealMainFragment locator = openSiteLocator(logIn("walt@acme.example", "secret2"));
        waitFor(() -> ready[0]);
        return locator;
    }

    /** What the search dialog lists for the typed text: "text|data" of each suggestion. */
    private static List<String> suggestions(String typed) {
        Uri.Builder uri = Uri.parse("content://" + LocationSearchSuggestionContentProvider.AUTHORITY).buildUpon()
                .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        if (typed != null) uri.appendPath(typed);
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri.appendQueryParameter("limit", "10").build(), null, null, new String[]{typed}, null);
        List<String> shown = new ArrayList<String>();
        // The null check covers a query that returns no cursor; each row becomes text|data/id, for
        // example "Springfield, IL|1/30".
        while (rows != null && rows.moveToNext()) {
            shown.add(rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) + "|"
                    + rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)) + "/"
                    + rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
        }
        return shown;
    }

    /** Picks a suggestion: the search system sends its data to the searchable activity. */
    private static SiteDealMainActivity pick(String suggestion) {
        // Keeps everything after '|' as the intent's data URI, so "Springfield, IL|1/30" gives
        // "1/30".
        Intent picked = new Intent(Intent.ACTION_VIEW, Uri.parse(suggestion.substring(suggestion.indexOf('|') + 1)))
                .setClass(RuntimeEnvironment.getApplication(), SiteDealMainActivity.class);
        // setup() takes the activity through create, start and resume, so the pick is handled
        // before this returns.
        return Robolectric.buildActivity(SiteDealMainActivity.class, picked).setup().get();
    }

    @Test
    public void typedLettersSuggestCitiesAndBrandsAndAPickedCityShowsItsSites() throws Exception {
        openWithSuggestions();
        assertEquals(Arrays.asList("Springfield, IL|1/30", "Springfield, MO|1/31"), suggestions("Spr"));
        assertEquals(Collections.singletonList("Meineke|2/34"), suggestions("mei"));

        // The site provider's cache key changes when a new result set arrives, so the old key is
        // saved and the test waits for it to change.
        UUID before = ProviderFactory.getSiteProvider().getCacheKey();
        SiteDealMainActivity screen = pick(suggestions("Atl").get(0));
        waitFor(() -> !ProviderFactory.getSiteProvider().getCacheKey().equals(before));
        MapTabFragment page = (MapTabFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(SiteDealMainActivity.MAP_FRAGMENT_TAG);
        final c[] map = new c[1];
        page.mapFragment.a(ready -> map[0] = ready);
        // Three markers appear only once the picked city's results are drawn.
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == 3);
        assertEquals("Peachtree Shell", map[0].getMarkers().get(0).getTitle());
        screen.findViewById(R.id.list).performClick();
        // The rows are read only after the list fragment is resumed.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("LIST_FRAGMENT_TAG").isResumed());
        assertEquals(Arrays.asList("Shell", "Chevron", "Meineke"),
                names(rows(screen.getSupportFragmentManager().findFragmentByTag("LIST_FRAGMENT_TAG"))));

        // The pick comes first from now on, as history.
        assertEquals(Collections.singletonList("Atlanta, GA|3/1"), suggestions(null));
        // The history row comes before the typed matches even when it does not begin with the
        // typed letters.
        assertEquals(Arrays.asList("Atlanta, GA|3/1", "Boston, MA|1/3"), suggestions("Bo"));
    }

    @Test
    public void aPickedBrandShowsOnlyItsSitesAroundTheDevice() throws Exception {
        // Places the device at a fix and grants the location permission, so the brand's sites are
        // looked up around that fix.
        deviceAt(33.7500, -84.3900);
        openWithSuggestions();
        SiteDealMainActivity screen = pick(suggestions("mei").get(0));
        waitFor(() -> map(screen).getMarkers().size() > 0);
        screen.findViewById(R.id.list).performClick();
        // Marker titles and list names are joined into one string, so a single assertion requires
        // one marker and one row.
        assertEquals("[Southside Service] [Meineke]", titles(map(screen)) + " "
                + names(rows(screen.getSupportFragmentManager().findFragmentByTag("LIST_FRAGMENT_TAG"))));
    }

    @Test
    public void aPickedCityKeepsItsSitesWhenTheDeviceIsElsewhere() throws Exception {
        // The device sits at Atlanta's coordinates while the pick is Austin, so a search around
        // the fix would produce different sites.
        deviceAt(ATLANTA_LAT, ATLANTA_LON);
        SearchFragment search = openWithSuggestions().searchFragment;
        // The locator's own search for the street at the fix has ended, so it cannot overwrite the pick.
        waitFor(() -> search.geoTask != null && search.geoTask.getStatus() == AsyncTask.Status.FINISHED
                && ProviderFactory.getSiteProvider().getSiteProviderState() == SiteProvider.SiteProviderState.READY);
        SiteDealMainActivity screen = pick(suggestions("Aus").get(0));
        // The wait also requires the location layer to be on and the provider to be READY, so the
        // single marker is read after the location work is done.
        waitFor(() -> map(screen).isMyLocationEnabled() && map(screen).getMarkers().size() > 0
                && ProviderFactory.getSiteProvider().getSiteProviderState() == SiteProvider.SiteProviderState.READY);
        assertEquals(Collections.singletonList("Congress Valero"), titles(map(screen)));
    }

    @Test
    public void aSubmittedQueryShowsTheSitesAroundThatPlace() throws Exception {
        openWithSuggestions();
        // ACTION_SEARCH with QUERY "Austin" follows the submit path; the Places shadow resolves
        // "austin" to 30.2672, -97.7431.
        Intent submitted = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Austin")
                .setClass(RuntimeEnvironment.getApplication(), SiteDealMainActivity.class);
        SiteDealMainActivity screen = Robolectric.buildActivity(SiteDealMainActivity.class, submitted).setup().get();
        waitFor(() -> map(screen).getMarkers().size() > 0);
        assertEquals(Collections.singletonList("Congress Valero"), titles(map(screen)));
    }

    @Test
    public void historyKeepsTheFiveLatestPicks() throws Exception {
        openWithSuggestions();
        // Each typed text has one match, listed after the history.
        for (String typed : new String[]{"Atl", "Aus", "Bos", "Cha", "Chi", "Mei"}) {
            List<String> shown = suggestions(typed);
            // Earlier picks are listed first, so the last row is always the single new match.
            pick(shown.get(shown.size() - 1));
        }
        List<String> history = new ArrayList<String>();
        // Keeps the text, the '|' and the first character of the data, so "Austin, TX|3/..."
        // becomes "Austin, TX|3".
        for (String row : suggestions(null)) history.add(row.substring(0, row.indexOf('|') + 2));
        // Six picks and five entries: the first pick, Atlanta, is gone, and the others remain in
        // the order they were picked.
        assertEquals(Arrays.asList("Austin, TX|3", "Boston, MA|3", "Charlotte, NC|3", "Chicago, IL|3", "Meineke|4"),
                history);
    }
}
