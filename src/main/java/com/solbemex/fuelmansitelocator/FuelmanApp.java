package com.solbemex.fuelmansitelocator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.BaseSlideMainActivity;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.tasks.autocomplete.AutoCompleteRequest;
import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;

/**
 * The Fuelman application: fills the profile that the shared start-up reads, names the main
 * screen, and logs the user out. The system property "fleet.server" (a base URL such as
 * http://127.0.0.1:8080) points every service at that server; without it the built-in URLs stay.
 */
public class FuelmanApp extends MobileNowApp {

    public static final String SERVER_PROPERTY = "fleet.server";

    @Override
    public void onCreate() {
        AppProfile profile = AppProfile.getInstance();
        profile.setAppId("fuelman-android");
        profile.setAppSecrete("fuelman-site-locator");
        profile.setAppVersion(VERSION);
        profile.setFlurryID("FUELMAN_FLURRY");
        profile.setNetwork("FUELMAN");
        profile.setAppPoiNetworkName("FUELMAN");
        profile.setAppSupportUrl("/fuelman");
        profile.setAppIcon(R.drawable.app_icon);
        profile.setEmailPtnLogin(true);
        profile.setInvoiceAvaialble(true);
        GCM_SENDER_ID = "fuelman-gcm";
        BaseSlideMainActivity.instanceClass = MainActivity.class;
        initCustomFont();
        super.onCreate();
        useServer(System.getProperty(SERVER_PROPERTY));
    }

    /**
     * Points every service URL at one server with the paths the built-in hosts use.
     */
    public static void useServer(String base) {
        if (base == null || base.length() == 0) return;
        Proxyer.serverTeamchatURL = base + "/messageserver/rest/jsonrpc.do";
        Proxyer.serverForgotPwdURL = base + "/messageserver/rest/verify.do?action=forgotpassword";
        Proxyer.serverPOIURL = base + "/poi/rest/jsonrpc.do";
        Proxyer.serverAccountingURL = base + "/account/rest/jsonrpc.do";
        Proxyer.serverJobURL = base + "/task/rest/jsonrpc.do";
        Proxyer.serverLoginURL = base + "/auth/rest/jsonrpc.do";
        Proxyer.serverProfileURL = base + "/prov/rest/jsonrpc.do";
        AutoCompleteRequest.PLACES_API_BASE = base + "/maps/api/place";
    }

    @Override
    protected void initCustomFont() {
        CustomFont.FONT = Typeface.SANS_SERIF;
        CustomFont.FONT_BOLD = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    @Override
    public void teamChatLogout(Activity activity) {
        Proxyer.getInstance().logout(new RequestManager.RequestListener() {
            @Override
            public void requestSuccessed(String json) {
            }

            @Override
            public void requestFailed(String error) {
            }
        });
        sessionExpired(activity);
    }

    /**
     * Forgets the session and the user's data and shows the login screen.
     */
    @Override
    public void sessionExpired(Activity activity) {
        stopTrackingService();
        LoginManager.getInstance().setLoginFlag(false);
        UserDataManager.getInstance().setSessionID(null);
        clearAllData();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
