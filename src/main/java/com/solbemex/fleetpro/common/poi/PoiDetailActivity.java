/*
 * Shows one fuel site, passed in as a parcelable CFNSite, with its brand image, name, address,
 * distance, selected fuel type and price. It also offers a favorite toggle and buttons to call the
 * site or get directions. onCreate fills the header views once from the site. If the site reports
 * deals, loadDeals asks the proxy for them; the callback parses the JSON, keeps each deal's detail
 * URL in a parallel array and, through the shared handler, binds the list and opens a pager of
 * deal details at the tapped position. The site is written to the saved state, so a recreated
 * activity without intent extras can restore it.
 */
package com.solbemex.fleetpro.common.poi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.poi.model.CFNSite;
import com.solbemex.fleetpro.common.poi.model.GasPrice;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fleetpro.common.poi.model.utility.TelephoneFormatter;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fleetpro.common.poi.utility.BrandImageFactory;
import com.solbemex.fleetpro.common.type.BaseListActivity;
import com.solbemex.fleetpro.common.ui.UIUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class PoiDetailActivity extends BaseListActivity {
    /**
     * Key used both for the intent extra that brings the site in and for the saved-state entry
     * that keeps it across recreation.
     */
    public static final String KEY_POI_DETAIL = "FUELMAN_KEY_POI_DETAIL";
    private ListView dealListView;
    private View progressIndicator;
    private CFNSite site;
    private ImageView favButton;
    /**
     * Created with the activity, so it is bound to the main looper; network callbacks post their
     * view changes through it.
     */
    private Handler handler = new Handler();
    /**
     * Deals from the last successful response; reset to null when the request fails or its result
     * cannot be parsed.
     */
    private ArrayList<SiteDeal> deals;
    /**
     * Detail URLs in the same order as deals, so one list position indexes both; the whole array
     * is handed to the pager.
     */
    private String[] dealDetailUrls;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poidetail);
        setTitle(R.string.actionbar_title);
        Util.setUpActionBar(this);
        // Intent extras take precedence: the saved site is read only when the intent carries no
        // extras at all.
        Bundle bundleData = getIntent().getExtras();
        if (bundleData != null) {
            site = (CFNSite) bundleData.getParcelable(KEY_POI_DETAIL);
        } else if (savedInstanceState != null){
            // restore site info saved before the activity was recreated
            site = (CFNSite) savedInstanceState.getParcelable(KEY_POI_DETAIL);
        }
        progressIndicator = (View) findViewById(R.id.progressindicator);
        dealListView = getListView();
        ImageView siteBrandImage = (ImageView) findViewById(R.id.siteListItem_BrandImage);
        TextView nameTextView = (TextView) findViewById(R.id.siteListItem_Name);
        TextView distanceTextView = (TextView) findViewById(R.id.siteListItem_Distance);
        TextView addressLine1TextView = (TextView) findViewById(R.id.siteListItem_Address1);
        TextView addressLine2TextView = (TextView) findViewById(R.id.siteListItem_Address2);
        TextView fuelTypeTextView = (TextView) findViewById(R.id.siteListItem_Fueltype);
        TextView fuelPriceTextView = (TextView) findViewById(R.id.siteListItem_Gasprice);

        // Each header view is null-checked, so a layout without a given view still works.
        TextView convSite = (TextView)findViewById(R.id.tv_conv_site_poi);
        if(convSite != null){
            if(site.isConvSite()){
                convSite.setVisibility(View.VISIBLE);
            }else {
                convSite.setVisibility(View.INVISIBLE);
            }
        }
        // Branded sites show their brand's image resource; unbranded sites fall back to the
        // default drawable.
        if (siteBrandImage != null && site.getIsBranded()) {
            siteBrandImage.setImageResource(BrandImageFactory.resolveResourceId(site.getBrand()));
        } else if (siteBrandImage != null) {
            siteBrandImage.setImageResource(R.drawable.fuelman);
        }
        if(nameTextView != null) {
            nameTextView.setText(site.getName());
        }
        if (addressLine1TextView != null){
            addressLine1TextView.setText(site.getAddress());
        }
        if (addressLine2TextView != null){
            addressLine2TextView.setText(site.getCity());
        }
        if (distanceTextView != null) {
            // Distance is requested in the unit the profile selects. A null distance shows a
            // dashed placeholder; otherwise two decimals are shown, e.g. 3.456 with kilometres on
            // gives "(3.46 Km)".
            Double distance = site.getDistance(AppProfile.getInstance().isUseKM());
            if (AppProfile.getInstance().isUseKM()) {
                if (distance == null) {
                    distanceTextView.setText("-- Km");
                } else {
                    distanceTextView.setText(String.format("(%.2f Km)", distance));
                }
            } else {
                if (distance == null) {
                    distanceTextView.setText("-- Mi");
                } else {
                    distanceTextView.setText(String.format("(%.2f Mi)", distance));
                }
            }
        }
        if (addressLine1TextView != null){
            addressLine1TextView.setText(site.getAddress());
        }
        if (addressLine2TextView != null){
            addressLine2TextView.setText(site.getCity());
        }
        if (fuelTypeTextView != null) {
            fuelTypeTextView.setText(SiteDealManager.getInstance().getFuelType());
            // The fuel-type label is hidden when the V1 POI flow is on and setting a fuel type is
            // disabled.
            if (AppProfile.getInstance().isPOIUseV1Version() && !AppProfile.getInstance().isEnableSetFuelType()) {
                fuelTypeTextView.setVisibility(View.GONE);
            }
        }

        if (fuelPriceTextView != null){
            // Price is looked up for the fuel type held by SiteDealManager. A site with no price
            // for that type shows the unknown-price string; otherwise, e.g., 3.199 becomes the
            // dollar sign followed by "3.20".
            String fuelType = SiteDealManager.getInstance().getFuelType();
            String unknownPrice = getResources().getString(R.string.fuel_price_unknown);
            GasPrice gp = site.getGasPriceByType(fuelType);
            String price = gp != null ?  getString(R.string.dollar_sign)
                    + String.format("%.2f", gp.price)
                    : unknownPrice;
            fuelPriceTextView.setText(price);
        }
        
        // update the favorite button according to selected site
        favButton = (ImageView) findViewById(R.id.favButton);
        // The star shows the stored favorite state as the screen opens.
        if (ProviderFactory.getFavoriteSiteProvider().isSiteAFavorite(site)) {
            favButton.setImageDrawable(getResources().getDrawable(R.drawable.star_on));
        } else {
            favButton.setImageDrawable(getResources().getDrawable(R.drawable.star_off));
        }
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		FlurryLog.addLog("ACTION_POI_DETAIL",
        						"TYPE",
        						"FAVORITE");
                // Membership is re-read from the provider on every tap rather than cached, so each
                // tap toggles against the provider's current state.
                if (ProviderFactory.getFavoriteSiteProvider().isSiteAFavorite(site)) {
                    ProviderFactory.getFavoriteSiteProvider().removeFavorite(site);
                    favButton.setImageDrawable(getResources().getDrawable(R.drawable.star_off));
                } else {
                    ProviderFactory.getFavoriteSiteProvider().addFavorite(site);
                    favButton.setImageDrawable(getResources().getDrawable(R.drawable.star_on));
                }
            }
        });
        
        Button driveToButton = (Button) findViewById(R.id.driveButton); 
        driveToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driveTo();
            }
        });

        Button callSiteButton = (Button) findViewById(R.id.callSiteButton); 
        callSiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeCall(site.getPhoneNumber());
            }
        });
		// Logged whether or not deals will be loaded, with YES only when the site exists and
		// reports deals.
		FlurryLog.addLog("VIEW_POI_DETAIL",
						 "HAS_DEAL",
						 (site != null && site.hasDeal()) ? "YES" : "NO");

        // retrieve site deal from web service here
        if (site != null && site.hasDeal()) {
            showLoadingIndicator();
            loadDeals(site.getId());
        }
    }

    /**
     * Posted through the handler so it can be called from a network callback; the visibility
     * change runs on the main thread.
     */
    private void showLoadingIndicator(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressIndicator != null) {
                    progressIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Also posted, so it runs after any earlier show request already queued on the handler.
     */
    private void hideLoadingIndicator(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressIndicator != null) {
                    progressIndicator.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * On success the indicator is hidden first, the "result" object is parsed, null entries are
     * removed, the URLs are copied and the adapter and click listener are installed on the main
     * thread. A parse exception leaves deals null and the list unchanged, and a failed request
     * does the same after hiding the indicator.
     */
    private void loadDeals(int siteId) {
        Proxyer.getInstance().getSiteDealsById(siteId, new RequestManager.RequestListener() {
            @Override
            public void requestSuccessed(String result) {
                try {
                    hideLoadingIndicator();
                    JSONObject o = new JSONObject(result);

                    deals = SiteDealJSONParser.JSON2SiteDealList(o.getJSONObject("result"));
                    // Deals that failed to parse come back as null entries; they are left out.
                    deals.removeAll(Collections.singleton(null));

                    if (deals != null && deals.size() > 0) {
                        // The URL array is sized from the filtered list, so positions in the
                        // adapter match indexes in the array.
                        dealDetailUrls = new String[deals.size()];
                        for (int i = 0; i < dealDetailUrls.length; i++) {
                            dealDetailUrls[i] = deals.get(i).getDetailUrl();
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dealListView.setAdapter(new DealListAdapter(PoiDetailActivity.this, R.layout.dealsitem, deals));
                                dealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Object item = parent.getItemAtPosition(position);
                                        // Only deals with a detail URL open the pager, which
                                        // receives every URL plus the tapped position as its
                                        // starting index.
                                        if (item instanceof SiteDeal && ((SiteDeal)item).getDetailUrl() != null) {
                                            Intent intent = new Intent(PoiDetailActivity.this, SiteDealPagerActivity.class);
                                            intent.putExtra("KEY_DEAL_DETAIL_URLS", dealDetailUrls);
                                            intent.putExtra("KEY_DEAL_DETAIL_INDEX", position);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        });
                    }

                } catch (Exception e) {
                    deals = null;

                }
            }

            @Override
            public void requestFailed(String errorMsg) {
                hideLoadingIndicator();
                deals = null;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the site so that onCreate can restore it after the activity is recreated.
        savedInstanceState.putParcelable( KEY_POI_DETAIL, site);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item closes the screen; any other item is reported as not handled.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return false;
    }

	public void makeCall(String phoneNumber) {
		FlurryLog.addLog("ACTION_POI_DETAIL",
						 "TYPE",
						 "CALL");
		// The stored number is run through TelephoneFormatter before the dial request.
		String formattedNumber = new TelephoneFormatter(phoneNumber)
				.getFormattedNumber();
	    Util.makePhoneCall(formattedNumber);
	}

	private void driveTo(){
		FlurryLog.addLog("ACTION_POI_DETAIL",
						 "TYPE",
						 "DIRECTION");
        // Directions are given both the address string and the coordinates of the site.
        UIUtil.driveTo(this,
                       site.getAddressString(),
                       site.getLatitude(),
                       site.getLongitude());
	}

	private void requestNavigationInformation() {
		// Builds a geo URI whose query is "lat, lon(label)", using the brand as label for branded
		// sites and the site name otherwise, e.g. "geo:0,0?q=34.1, -118.2(label)".
		Intent intent_navigationRequest = new Intent(Intent.ACTION_VIEW,
				Uri.parse("geo:0,0?q=" 
						+ site.getLatitude() + ", " 
						+ site.getLongitude() + "(" 
						+ (site.getIsBranded() ? site.getBrand():site.getName()) + ")"));
		startActivity(intent_navigationRequest);
	}


}
