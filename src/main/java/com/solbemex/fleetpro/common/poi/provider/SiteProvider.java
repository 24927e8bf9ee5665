/*
 * Runs one site search at a time. fetchSites moves from READY to PROCESSING_REQUEST and sends a
 * SiteFetch request through ServiceProxy. SiteFetchResultHandler parses a successful reply on a
 * new thread, then posts to the Handler so processNewData filters the sites by SearchUtil
 * settings, replaces the cache, renews cacheKey and broadcasts success. Failures broadcast a
 * failure intent instead, and every outcome returns the state to READY. cancel only marks the
 * latest request, so a successful reply is then dropped.
 */
package com.solbemex.fleetpro.common.poi.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.solbemex.fleetpro.common.poi.model.CFNSite;
import com.solbemex.fleetpro.common.poi.model.utility.Coordinate;
import com.solbemex.fleetpro.common.poi.network.SolbeMexApplicationException;
import com.solbemex.fleetpro.common.poi.network.OperationFailure;
import com.solbemex.fleetpro.common.poi.network.OperationSuccess;
import com.solbemex.fleetpro.common.poi.network.RESTOperationResultHandler;
import com.solbemex.fleetpro.common.poi.network.ServiceProxy;
import com.solbemex.fleetpro.common.poi.utility.SearchUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class SiteProvider extends BaseContextProvider {

    /**
     * The center is taken from each accepted fetchSites call, even if that request later fails.
     */
    double centerLatitude = 0;
    double centerLongitude = 0;
    double currentLatitude = 0;
    double currentLongitude = 0;
    Context context;
    // Properties
    private CFNSiteCache sites;
    /**
     * The pending coordinate belongs to the request in flight and becomes lastSearchCoordinate
     * only on success; processError leaves it as it is.
     */
    private Coordinate lastSearchCoordinate;
    private Coordinate pendingSearchCoordinate;
    /**
     * A new random UUID is drawn whenever the cached sites are replaced, so callers can compare
     * keys to see that the data changed.
     */
    private UUID cacheKey;
    private SiteProviderState siteProviderState;
    private boolean latestRequestIsCancelled;
    // Request Processing Members
    private ServiceProxy fetchServiceProxy;
    private Handler handler;

    // CONSTRUCTOR
    public SiteProvider(Context context) {
        super(context);

        this.context = context;

        // Init members that need it
        sites = new CFNSiteCache();
        lastSearchCoordinate = Coordinate.invalidCoordinate();
        pendingSearchCoordinate = Coordinate.invalidCoordinate();
        // A Handler made with no arguments binds to the Looper of the constructing thread, and
        // every result path posts back to it, so processNewData and processError run on that
        // thread.
        handler = new Handler();

        setSiteProviderState(SiteProviderState.READY);

        cacheKey = UUID.randomUUID();
    }

    // Site Provider State
    public synchronized SiteProviderState getSiteProviderState() {
        return siteProviderState;
    }

    private synchronized void setSiteProviderState(SiteProviderState siteProviderState) {
        this.siteProviderState = siteProviderState;
    }

    private synchronized boolean isLatestRequestIsCancelled() {
        return latestRequestIsCancelled;
    }

    private synchronized void setLatestRequestIsCancelled(boolean latestRequestIsCancelled) {
        this.latestRequestIsCancelled = latestRequestIsCancelled;
    }

    // Site Cache Properties
    public Coordinate getLastSearchCoordinate() {
        return lastSearchCoordinate;
    }

    public UUID getCacheKey() {
        return cacheKey;
    }

    // Get Cached Sites
    public ArrayList<CFNSite> getSites() {
        return sites.getSites();
    }

    public void setCurrentLocation(LatLng location) {
          currentLatitude = location.a;
          currentLongitude = location.b;
    }

    // Fetch Sites
    public boolean fetchSites(Coordinate coordinate, int radius, int filterFuel, int filterDriver, int filterSite,
                              int filterTruck, int filters, int brands) {

        boolean success = false;
        // Only one request may be in flight: while PROCESSING_REQUEST, the call starts nothing and
        // returns false.
        if (getSiteProviderState() == SiteProviderState.READY) {
            success = true;
            setSiteProviderState(SiteProviderState.PROCESSING_REQUEST);
            // a new request is not affected by an earlier cancel
            setLatestRequestIsCancelled(false);

            centerLatitude = coordinate.getLat();
            centerLongitude = coordinate.getLon();

            // A copy is kept, so later changes to the caller's Coordinate do not alter the pending
            // search.
            pendingSearchCoordinate = new Coordinate(coordinate);
            // The network id is fixed at 99. The filter arguments go to SiteFetch, while the local
            // filtering in processNewData reads SearchUtil settings instead.
            SiteFetch siteFetch = new SiteFetch(coordinate.getLat(), coordinate.getLon(), 99, radius, filterFuel,
                    filterDriver, filterSite, filterTruck, filters, brands);
            SiteFetchResultHandler siteFetchResultHandler = new SiteFetchResultHandler();
            this.fetchServiceProxy = new ServiceProxy(siteFetch.getHttpRequest(), siteFetchResultHandler);
            this.fetchServiceProxy.invoke();
        }
        return success;
    }

    // Cancel Any Pending Requests
    public void cancel() {
        // The network call is not stopped; only the success callback checks the flag, and it then
        // just returns to READY without a broadcast.
        this.setLatestRequestIsCancelled(true);
    }

    private void processNewData(ArrayList<CFNSite> newSites) {

        // create new search util
        SearchUtil searchUtil = new SearchUtil(context);

        ArrayList<CFNSite> sitesForAddAllOp = new ArrayList<>();

        // Filter out any entries not matching search util criteria
        for (int i = 0; i < newSites.size(); i++) {
            CFNSite site = newSites.get(i);

            // fuel filter
            boolean fuelFilterMet = true;
            // Each filter is a bit mask that a site must fully contain, and a mask of 0 disables
            // it: with mask 5 (0101), fuel types 7 (0111) give 7&5=5 and pass, while 6 (0110)
            // gives 4 and fails.
            if ((searchUtil.getFilterFuel() != 0)) {
                int localFuelTypes = site.getFuelTypes();
                int localFuelFilter = searchUtil.getFilterFuel();
                fuelFilterMet = ((localFuelTypes & localFuelFilter) == localFuelFilter);
            }

            // truck filter
            boolean truckFilterMet = true;
            if ((searchUtil.getFilterTruck() != 0)) {
                int localTruckSpecifics = site.getTruckSpecifics();
                int localTruckFilter = searchUtil.getFilterTruck();
                truckFilterMet = ((localTruckSpecifics & localTruckFilter) == localTruckFilter);
            }

            // driver filter
            boolean driverFilterMet = true;
            if ((searchUtil.getFilterDriver() != 0)) {
                int localDriverComforts = site.getDriveComforts();
                int localDriverFilter = searchUtil.getFilterDriver();
                driverFilterMet = ((localDriverComforts & localDriverFilter) == localDriverFilter);
            }

            // brand filter
            boolean brandFilterMet = true;

            // A branded site whose brand has its own filter entry uses that entry, any other brand
            // uses the all-other-brands setting, and unbranded sites use the Independent_Locations
            // entry.
            if (site.getIsBranded()) {
                String localBrandName = site.getBrand();
                if (searchUtil.isBrandFilterAvailable(localBrandName)) {
                    brandFilterMet = searchUtil.getHasBrand(localBrandName);
                } else {
                    brandFilterMet = searchUtil.getHasAllOtherBrands();
                }
            } else {
                brandFilterMet = searchUtil.getHasBrand("Independent_Locations");
            }

            // either add to new list or skip it (dont add to new list)
            if (fuelFilterMet && truckFilterMet && driverFilterMet && brandFilterMet) {
                sitesForAddAllOp.add(site);
            }
        }
        // proceed to work with the sitesForAddAllOp array
        this.sites.clearSites();
        this.sites.add(sitesForAddAllOp);
        this.cacheKey = UUID.randomUUID();
        this.lastSearchCoordinate = new Coordinate(this.pendingSearchCoordinate);
        this.pendingSearchCoordinate = Coordinate.invalidCoordinate();
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("com.solbemex.fleetpro.common.sites_update_success"));
        setSiteProviderState(SiteProviderState.READY);
    }

    /**
     * The cached sites, key and last coordinate are left unchanged; only a failure intent is sent
     * before the provider becomes free again.
     */
    private void processError(SolbeMexApplicationException exception) {
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("com.solbemex.fleetpro.common.sites_update_failure"));
        setSiteProviderState(SiteProviderState.READY);
    }

    public int getSiteCount() {
        return this.sites.getSites().size();
    }

    public double getCenterLatitude() {
        return centerLatitude;
    }

    public double getCenterLongitude() {
        return centerLongitude;
    }

    //////////////////////////////
//	Inner Classes
    //////////////////////////////

    public static enum SiteProviderState {READY, PROCESSING_REQUEST}

    private class SiteFetchResultHandler implements RESTOperationResultHandler {

        @Override
        public void operationCompleted(OperationSuccess operationSuccess) {
            // Get data
            System.out.println("poi result:" + operationSuccess.getExtendedData());
            // Parsing moves off the callback thread. If the request was cancelled, the state is
            // freed with no broadcast.
            if (!isLatestRequestIsCancelled()) {
                JSONObject JSONContent = operationSuccess.getResponseContent();
                SiteFetchResultProcessor siteFetchResultProcessor = new SiteFetchResultProcessor(JSONContent);
                Thread processingTread = new Thread(siteFetchResultProcessor);
                processingTread.start();
            } else {
                setSiteProviderState(SiteProviderState.READY);
            }
        }

        @Override
        public void operationCompletedWithErrors(OperationFailure operationFailure) {
            System.out.println("poi result:" + operationFailure.getExtendedData());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SolbeMexApplicationException exception = new SolbeMexApplicationException(106);
                    processError(exception);
                }
            });
        }
    }

    /**
     * Runs on its own thread and posts either the parsed list to processNewData or error code 108
     * to processError, both on the Handler thread.
     */
    private class SiteFetchResultProcessor implements Runnable {

        private JSONObject JSONContent;

        public SiteFetchResultProcessor(JSONObject JSONContent) {
            this.JSONContent = JSONContent;
            if (JSONContent != null) {
                System.out.println("poi result: " + JSONContent.toString());
            }
        }

        @Override
        public void run() {
            // A fresh parser per run means the list handed to processNewData is not shared with
            // any other request.
            SiteJSONParser siteParser = new SiteJSONParser();
            if (siteParser.parse(JSONContent)) {
                final ArrayList<CFNSite> sites = siteParser.getSites();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        processNewData(sites);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SolbeMexApplicationException exception = new SolbeMexApplicationException(108);
                        processError(exception);
                    }
                });
            }
        }
    }
}
