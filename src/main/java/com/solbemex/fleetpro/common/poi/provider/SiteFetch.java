/*
 * Builds the HTTP request that asks a location service for sites around a point. The public
 * getHttpRequest always takes the NEW path: a POST to Proxyer.serverPOIURL whose UTF-8 body comes
 * from ParamFactory.getFetchPoiParam and which carries a header from Authenticater. The OLD path
 * builds a GET from the inherited base URL plus a query string. The fields are set once in the
 * constructor and are only read when a request is built.
 */
package com.solbemex.fleetpro.common.poi.provider;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.network.Authenticater;
import com.solbemex.fleetpro.common.network.ParamFactory;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.poi.model.adapters.SiteSourceType;
import com.solbemex.fleetpro.common.poi.network.RestServiceResource;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

public class SiteFetch extends RestServiceResource {

    private static final String TRAVELER_AUTHENTICATION_ACTION = "LocationQuery/";

    private static final String NETWORK_ID_CFN = "97";

    private static final String NETWORK_ID_FLEETWIDE = "195";

    private double latitude;

    private double longitude;

    private int radius;

    private int filterFuel;

    private int filterDriver;

    private int filterSite;

    private int filterTruck;

    private int filters;

    private int brands;

    private int networkId;

    public SiteFetch(double latitude, double longitude, int networkId, int radius, int filterFuel, int filterDriver, int filterSite, int filterTruck, int filters, int brands) {
        // The host, service path and action are handed to RestServiceResource, and
        // getHttpRequestOld appends its suffix to the getUrl() result of that class.
        super(false, "sitelocator.example", "slrs2/locatorservice.svc", TRAVELER_AUTHENTICATION_ACTION);
        this.latitude = latitude;
        this.longitude = longitude;

        this.networkId = networkId;
        this.radius = radius;

        this.filterFuel = filterFuel;
        this.filterDriver = filterDriver;
        this.filterSite = filterSite;
        this.filterTruck = filterTruck;
        this.filters = filters;
        this.brands = brands;
    }

    @Override
    public HttpRequestBase getHttpRequest() {
        // The public entry point is fixed to NEW, so the GET request is built only when
        // getHttpRequestOld is called directly.
        return getHttpRequest(SiteSourceType.NEW);
    }

    /**
     * Any type other than NEW, including OLD, falls through to the GET builder.
     */
    private HttpRequestBase getHttpRequest(SiteSourceType type) {
        HttpRequestBase base = null;
        switch (type) {
            case OLD: {
                base = getHttpRequestOld();
                break;
            }
            case NEW: {
                base = getHttpRequestNew();
                break;
            }
            default: {
                base = getHttpRequestOld();
                break;
            }
        }
        return base;
    }

    public HttpRequestBase getHttpRequestOld() {
        String stringNetworkId = new Integer(networkId).toString();
        // Values are appended as their toString text with no URL encoding; networkId 99, lat 45.5,
        // lon -122.6, radius 10 and filters 3 give "99?lat=45.5&lon=-122.6&radius=10&filters=3".
        String suffix = stringNetworkId +
                "?lat=" + new Double(this.latitude).toString() +
                "&lon=" + new Double(this.longitude).toString() +
                "&radius=" + new Integer(this.radius).toString() +
                "&filters=" + new Integer(this.filters).toString();

        String httpAddress = this.getUrl() + suffix;
        HttpRequestBase httpBase = new HttpGet(httpAddress);
        httpBase.setHeader("Accept", "*/*");

        // The JSON content type depends here only on the profile flag.
        if (AppProfile.getInstance().isUseJSONHeadForPOI()) {
            httpBase.setHeader("Content-Type", "application/json");
        }
        return httpBase;
    }

    public HttpRequestBase getHttpRequestNew() {
        Authenticater authenticater = new Authenticater();
        // Only latitude, longitude and radius reach the body, together with the fixed arguments 0
        // and 100.
        String params = ParamFactory.getFetchPoiParam(latitude, longitude, radius, 0, 100);

        String requestURLStr = Proxyer.serverPOIURL;
        System.out.println("poi request url: " + requestURLStr);
        System.out.println("poi params request: " + params);
        HttpPost httpRequest = new HttpPost(requestURLStr);
        // With null params, or if encoding throws (the exception is caught and ignored), the POST
        // goes out with no body.
        if (params != null) {
            try {
                HttpEntity entity = new ByteArrayEntity(params.getBytes("utf-8"));
                httpRequest.setEntity(entity);
            } catch (Exception e) {
            }
        }
        String headerKey = authenticater.getAuthHeader();
        String headerValue = authenticater.getAuthValue();
        // The auth header is added only when both key and value are non-null, and the JSON content
        // type is nested inside that check, so an unauthenticated POST never gets it.
        if ((headerKey != null) && (headerValue != null)) {
            httpRequest.addHeader(headerKey, headerValue);
            if (AppProfile.getInstance().isUseJSONHeadForPOI()) {
                httpRequest.setHeader("Content-Type", "application/json");
            }
        }
        return httpRequest;
    }


}
