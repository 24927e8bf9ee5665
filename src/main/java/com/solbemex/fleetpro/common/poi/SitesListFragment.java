/*
 * Shows a list of sites: either the user's favorite sites unfiltered, or all provider sites
 * filtered by category, fuel type and amenity. onCreateView reads the FLAG_FAV_KEY argument,
 * inflates a custom layout and installs an empty adapter. onActivityCreated then calls
 * populateTheListView, which fills the list directly for favorites or delegates to updateList.
 * setSite picks the category that updateList reads. Local broadcasts, registered in onStart and
 * removed in onStop, rebuild the list. A row click opens PoiDetailActivity with the site at that
 * row.
 */
package com.solbemex.fleetpro.common.poi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.poi.model.CFNSite;
import com.solbemex.fleetpro.common.poi.model.Site;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fleetpro.common.poi.utility.SearchUtil;

import java.util.ArrayList;

public class SitesListFragment extends ListFragment {

    /**
     * Argument key read in onCreateView; when true the fragment shows favorite sites and skips the
     * category, fuel and amenity filtering.
     */
    public static final String FLAG_FAV_KEY = "FLAG_FAV_KEY";
    /**
     * These three ids replace the layout's own ids in onCreateView. They are the values the
     * support ListFragment uses to find its empty view, progress container and list container, so
     * base-class calls such as setEmptyText work with this custom layout.
     */
    static final int INTERNAL_EMPTY_ID = 0x00ff0001;
    static final int INTERNAL_PROGRESS_CONTAINER_ID = 0x00ff0002;
    static final int INTERNAL_LIST_CONTAINER_ID = 0x00ff0003;
    public ListView mList;
    SearchUtil searchUtil;
    View mProgressContainer;
    View mListContainer;
    /**
     * Records which of the two containers is visible; it starts true in onCreateView, so a first
     * setListShown(true) does nothing.
     */
    boolean mListShown;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it.
     */
    private final Handler handler = new Handler();
    private Boolean favoriteVersion = false;
    /**
     * Category flags set by setSite and read by updateList. setSite keeps at most one of them
     * true, and while all three are false updateList keeps no site.
     */
    private boolean fuelsitesSelected = false;
    private boolean maintenaceSitesSelected = false;
    private boolean allsitesSelected = false;
    private SiteDataUpdateSuccessBroadcastReceiver siteDataUpdateSuccessBroadcastReceiver;
    private FavoriteUpdateBroadcastReceiver siteFavoriteUpdateBroadcastReceiver;
    /**
     * The list last given to the adapter. onListItemClick indexes into it by row position, so it
     * must stay in step with the adapter's contents.
     */
    private ArrayList<CFNSite> sites;
    private SiteArrayAdapter siteArrayAdapter;

    public SitesListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateTheListView(MobileNowApp.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, before onActivityCreated calls populateTheListView, so
        // favoriteVersion is settled by the time the list is filled.
        if (getArguments() != null) {
            favoriteVersion = getArguments().getBoolean(FLAG_FAV_KEY, false);
        }

        View result = inflater.inflate(R.layout.list_fragment_content, container, false);

        // Renumbered so the ListFragment base class finds this empty view; the setEmptyText calls
        // in populateTheListView and updateList depend on it.
        result.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);

        mProgressContainer = result.findViewById(R.id.progressContainer);
        mProgressContainer.setId(INTERNAL_PROGRESS_CONTAINER_ID);

        mListContainer = result.findViewById(R.id.listContainer);
        mListContainer.setId(INTERNAL_LIST_CONTAINER_ID);

        mList = (ListView) result.findViewById(android.R.id.list);
        // The list container starts visible, matching this initial value.
        mListShown = true;


        searchUtil = new SearchUtil(getContext());
        // An empty adapter keeps the list usable until populateTheListView installs an adapter
        // with data.
        siteArrayAdapter = new SiteArrayAdapter(getActivity(), R.layout.fr_site_list_item, new ArrayList<>());
        setListAdapter(siteArrayAdapter);

        return result;
    }

    /**
     * Swaps the progress and list containers. A call with the current state returns at once, so
     * repeated calls don't restart the fades. Hiding the list uses INVISIBLE, which keeps its
     * space in the layout, while showing it removes the progress view with GONE.
     */
    public void setListShown(boolean shown, boolean animate) {
        if (mListShown == shown) {
            return;
        }
        mListShown = shown;
        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            }
            mProgressContainer.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            }
            mProgressContainer.setVisibility(View.VISIBLE);
            mListContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both base-class variants route here, so mListShown stays the only record of which container
     * is showing.
     */
    @Override
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    /**
     * Favorites go to the adapter as the provider returns them. Otherwise the fuel type stored in
     * SiteDealManager drives updateList. Both paths assign sites and the adapter from the same
     * list.
     */
    protected void populateTheListView(Context ctx) {
        if (favoriteVersion) {
            sites = ProviderFactory.getFavoriteSiteProvider().getSites();
            setListAdapter(new SiteArrayAdapter(getActivity(), R.layout.fr_site_list_item, sites));
            setEmptyText(getString(R.string.NoSites));
        } else {
            String selectedFuelType = SiteDealManager.getInstance().getFuelType();
            updateList(selectedFuelType);
        }
    }

    /**
     * Maps the category picker position to a flag: 0 keeps non-maintenance sites, 1 keeps
     * maintenance sites, 2 keeps sites of either kind. Any other position leaves the flags
     * unchanged, and nothing is redrawn until updateList runs again.
     */
    public void setSite(int positionIndex) {
        switch (positionIndex) {
            case 0:
                fuelsitesSelected = true;
                maintenaceSitesSelected = false;
                allsitesSelected = false;
                break;
            case 1:
                maintenaceSitesSelected = true;
                fuelsitesSelected = false;
                allsitesSelected = false;
                break;
            case 2:
                allsitesSelected = true;
                fuelsitesSelected = false;
                maintenaceSitesSelected = false;
                break;
        }
    }

    /**
     * A site is kept only when it fits the selected category, carries the DSL tag if fuelType is
     * DIESEL (in any case), passes filter when an amenity string is stored, and is of the brand
     * picked on a SiteDealMainActivity host. A null provider
     * result is passed to the adapter unfiltered.
     */
    public void updateList(String fuelType) {
        sites = ProviderFactory.getSiteProvider().getSites();

        // An empty stored string is turned into null, so it means no amenity filtering, the same
        // as having no stored value.
        String isSuperPremiumSearch = DataManager.getInstance().getString("KEY_AMENITES");
        if (isSuperPremiumSearch != null && isSuperPremiumSearch.isEmpty()) {
            isSuperPremiumSearch = null;
        }

        if (sites != null) {
            // Every category branch applies the same nested tests in the same order. For example,
            // with the maintenance flag set and fuelType "diesel", a maintenance site without the
            // DSL tag is dropped before filter is ever called.
            ArrayList<CFNSite> temp_sites = new ArrayList<CFNSite>();
            for (CFNSite site : sites) {
                // A brand picked from the search suggestions keeps only that brand's sites.
                if (!SiteDealMainActivity.showsSite(getActivity(), site)) {
                    continue;
                }
                if ((maintenaceSitesSelected) && (site.isMaintenance())) {
                    if ("DIESEL".equalsIgnoreCase(fuelType)) {
                        if (site.isHasDSLTag()) {
                            if (isSuperPremiumSearch != null) {
                                if (filter(isSuperPremiumSearch, site)) {
                                    temp_sites.add(site);
                                }
                            } else {
                                temp_sites.add(site);
                            }
                        }
                    } else {
                        if (isSuperPremiumSearch != null) {
                            if (filter(isSuperPremiumSearch, site)) {
                                temp_sites.add(site);
                            }
                        } else {
                            temp_sites.add(site);
                        }
                    }
                } else if (fuelsitesSelected && (!site.isMaintenance())) {
                    if ("DIESEL".equalsIgnoreCase(fuelType)) {
                        if (site.isHasDSLTag()) {
                            if (isSuperPremiumSearch != null) {
                                if (filter(isSuperPremiumSearch, site)) {
                                    temp_sites.add(site);
                                }
                            } else {
                                temp_sites.add(site);
                            }
                        }
                    } else {
                        if (isSuperPremiumSearch != null) {
                            if (filter(isSuperPremiumSearch, site)) {
                                temp_sites.add(site);
                            }
                        } else {
                            temp_sites.add(site);
                        }
                    }
                } else if (allsitesSelected) {
                    if ("DIESEL".equalsIgnoreCase(fuelType)) {
                        if (site.isHasDSLTag()) {
                            if (isSuperPremiumSearch != null) {
                                if (filter(isSuperPremiumSearch, site)) {
                                    temp_sites.add(site);
                                }
                            } else {
                                temp_sites.add(site);
                            }
                        }
                    } else {
                        if (isSuperPremiumSearch != null) {
                            if (filter(isSuperPremiumSearch, site)) {
                                temp_sites.add(site);
                            }
                        } else {
                            temp_sites.add(site);
                        }
                    }
                }
            }
            // The filtered copy replaces the provider's list, so row positions in onListItemClick
            // refer to the filtered order.
            sites = temp_sites;
        }

        // A new adapter is installed on every call rather than updating the old one. A null sites
        // list is passed through as it is.
        setListAdapter(new SiteArrayAdapter(getActivity(),
                R.layout.fr_site_list_item, sites));
        setEmptyText(getString(R.string.NoSites));
    }

    /**
     * Every amenity whose label string resource occurs in selectedAmenity is required, and the
     * first one the site lacks returns false at once. The result is true only if at least one
     * listed amenity matched, so a string naming none of them gives false. Matching uses contains,
     * so several labels can sit in one stored string in any order. Example: a string holding the
     * atm and cstore labels, checked against a site with an ATM but no C-store, returns false at
     * the cstore check.
     */
    private boolean filter(String selectedAmenity, Site site) {
        boolean retval = false;
        if (selectedAmenity.contains(getString(R.string.atm))) {
            if (site.isHasAtm()) {
                retval = true;
            } else {
                return false;
            }
        }
        if (selectedAmenity.contains(getString(R.string.eighteenwheelaccess))) {
            if (site.isHas18WheelAccess()) {
                retval = true;
            } else {
                return false;
            }
        }
        if (selectedAmenity.contains(getString(R.string.cstore))) {
            if (site.isHasCStore()) {
                retval = true;
            } else {
                return false;
            }
        }
        if (selectedAmenity.contains(getString(R.string.payatpump))) {
            if (site.isHasPayAtPump()) {
                retval = true;
            } else {
                return false;
            }
        }
        if (selectedAmenity.contains(getString(R.string.twentyfourhourservice))) {
            if (site.isHas24HrService()) {
                retval = true;
            } else {
                return false;
            }
        }
        if (selectedAmenity.contains(getString(R.string.highwayaccess))) {
            if (site.isHasHighWayAccess()) {
                retval = true;
            } else {
                return false;
            }
        }
        // When the conv_site label is present, it overwrites any earlier true, so a convenience
        // site is rejected even if it had every other required amenity.
        if (selectedAmenity.contains(getString(R.string.conv_site))) {
            // this selection alone decides the result
            retval = !site.isConvSite();
        }
        return retval;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The detail activity starts even when sites is null or the position is out of range; it
        // then gets no FUELMAN_KEY_POI_DETAIL extra.
        Intent intent = new Intent(getActivity(), PoiDetailActivity.class);
        if (sites != null) {
            if ((sites.size() > 0) && (position >= 0) && (position < sites.size())) {
                // The site is passed as a Parcelable extra, using CFNSite's parcel format.
                intent.putExtra("FUELMAN_KEY_POI_DETAIL", sites.get(position));
            }
        }
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fresh receivers are made on each start and dropped in onStop, so broadcasts sent while
        // the fragment is stopped never reach it.
        siteDataUpdateSuccessBroadcastReceiver = new SiteDataUpdateSuccessBroadcastReceiver();
        siteFavoriteUpdateBroadcastReceiver = new FavoriteUpdateBroadcastReceiver();

        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        bm.registerReceiver(
                siteDataUpdateSuccessBroadcastReceiver,
                new IntentFilter("com.solbemex.fleetpro.common.sites_update_success")
        );

        bm.registerReceiver(
                siteFavoriteUpdateBroadcastReceiver,
                new IntentFilter("com.solbemex.fleetpro.common.favorites_update_success")
        );
    }

    @Override
    public void onStop() {
        // Pairs with onStart: the receiver fields are non-null only between the two calls.
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        bm.unregisterReceiver(siteDataUpdateSuccessBroadcastReceiver);
        bm.unregisterReceiver(siteFavoriteUpdateBroadcastReceiver);

        siteDataUpdateSuccessBroadcastReceiver = null;
        siteFavoriteUpdateBroadcastReceiver = null;

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills only when nothing has been loaded. sites stays null when the provider returned
        // null, so each resume retries the load.
        if (sites == null) {
            populateTheListView(MobileNowApp.getInstance());
        }
    }

    private class SiteDataUpdateSuccessBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The rebuild is posted to handler rather than run inside onReceive, so it happens in
            // a later pass of the handler's looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("++++", "*******");
                    populateTheListView(MobileNowApp.getInstance());
                }
            });
        }
    }

    private class FavoriteUpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Rebuilds directly, and for the non-favorite list this also re-runs the full
            // filtering.
            populateTheListView(MobileNowApp.getInstance());
        }
    }
}
