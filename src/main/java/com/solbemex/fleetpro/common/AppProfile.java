/*
 * Mutable holder of per-app settings and feature flags, reached through the static getInstance. A
 * default instance exists from class load, and setInstance can swap in another one, such as a
 * subclass. Most accessors only get or set a field. A group of methods near the end return fixed
 * values (locale, country, search distance, version switches), so only an overriding subclass can
 * change them. Anything read during startup, such as the ID that MobileNowApp.onCreate reads, must
 * be set on the installed instance before that read.
 */
package com.solbemex.fleetpro.common;

import android.util.Log;

import java.util.Locale;

public class AppProfile {
    private String appId;
    private String appVersion;
    private String flurryID;
    private String appSecrete;
    private String appPoiNetworkName;
    private String externalSystem;
    private String network;
    /**
     * Defaults apply until a setter runs: invoice, email login, card name parsing, card account
     * info and customer IDs start true; card number starts false.
     */
    private boolean isInvoiceAvaialble = true;
    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public int getAppIcon() {
        return appicon;
    }

    public void setAppIcon(int appicon) {
        this.appicon = appicon;
    }

    /**
     * Package-private, unlike the other fields, and 0 until setAppIcon is called.
     */
    int appicon;
    private boolean isEmailPtnLogin = true;
    private boolean isCardNameNeedParse = true;
    private String supportUrl;
    private boolean hasCardNumber = false;
    private boolean hasCardAccountInfo = true;
    boolean isNeedCustomerIds = true;

    public void setEnableCustomerIds(boolean isEnable) {
        isNeedCustomerIds = isEnable;
    }
    public boolean isNeedCustomerIds() {
        return isNeedCustomerIds;
    }
    /**
     * The field starts non-null, so the error is logged only after setInstance(null). Null is
     * still returned, so callers must cope with it.
     */
    public static AppProfile getInstance() {
        if (instance == null) {
            Log.e("AppProfile", "AppProfile is not initilized correctly!!!");
        }

        return instance;
    }

    public static void setInstance(AppProfile instance) {
        AppProfile.instance = instance;
    }

    private static AppProfile instance = new AppProfile();

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecrete() {
        return appSecrete;
    }

    public void setAppSecrete(String appSecrete) {
        this.appSecrete = appSecrete;
    }

    public String getAppPoiNetworkName() {
        return appPoiNetworkName;
    }

    public void setAppPoiNetworkName(String appPoiNetworkName) {
        this.appPoiNetworkName = appPoiNetworkName;
    }

    public boolean isInvoiceAvaialble() {
        return isInvoiceAvaialble;
    }

    public void setInvoiceAvaialble(boolean isInvoiceAvaialble) {
        this.isInvoiceAvaialble = isInvoiceAvaialble;
    }
    public boolean isEmailPtnLogin() {
        return isEmailPtnLogin;
    }

    public void setEmailPtnLogin(boolean isEmailPtnLogin) {
        this.isEmailPtnLogin = isEmailPtnLogin;
    }

    public String getFlurryID() {
        return flurryID;
    }

    public void setFlurryID(String flurryID) {
        this.flurryID = flurryID;
    }
    public boolean isCardNameNeedParse() {
        return isCardNameNeedParse;
    }

    public void setCardNameNeedParse(boolean isCardNameNeedParse) {
        this.isCardNameNeedParse = isCardNameNeedParse;
    }

    /**
     * Reads the same flag that setCardNumber writes, which defaults to false.
     */
    public boolean hasNoVehID() {
        return hasCardNumber;
    }

    public void setCardNumber(boolean hasCardNumber) {
        this.hasCardNumber = hasCardNumber;
    }

    public boolean hasCardAccountInfo() { return this.hasCardAccountInfo; }

    public void enableCardAccountInfo(boolean hasCardAccountInfo) {
        this.hasCardAccountInfo= hasCardAccountInfo;
    }

    public void setAppSupportUrl(String url) {
        supportUrl = url;
    }

    public String getAppSupportUrl() {
        return supportUrl;
    }

    public void setExternalSystem(String system) {
        externalSystem = system;
    }

    public String getExternalSystem() {
        return externalSystem;
    }

    /**
     * Always null here, so callers must handle a missing URL unless a subclass overrides it.
     */
    public String getAccountWebviewUrl() {
        return null;
    }

    public boolean isPOIUseV1Version(){
        return false;
    }
    public boolean isEnableSetFuelType(){ return false;}
    public boolean isUseJSONHeadForPOI(){
        return false;
    }
    public boolean isUseKM(){return false;}
    /**
     * Returned as a string, not a number, so callers parse it themselves.
     */
    public String getDefaultSearchDistance() {return "2";}

    public Locale getLocale(){
        return Locale.US;
    }
    public String getCountry() {
        return "USA";
    }
    /**
     * Returns a drawable resource ID, not an image.
     */
    public int getDefaultGasPNG(){
        return R.drawable.atms;
    }
}
