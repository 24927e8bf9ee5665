/*
 * Lets the user type an address, geocodes it in a background GetLocationTask, and asks the site
 * provider for fuel sites near the first match. performSearch starts the task and shows the host
 * activity's progress dialog; queryCompleted hides it and, on the handler's thread, calls
 * loadSitesForLatLon with the first address. Sites are not returned here: between onStart and
 * onStop the fragment listens for local broadcasts of update success and failure, and only the
 * failure broadcast shows a message. At most one geocoding task is kept; a new search, onStop or
 * onDestroy cancels an unfinished one.
 */
package com.solbemex.fleetpro.common.poi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.poi.model.GetLocationCallback;
import com.solbemex.fleetpro.common.poi.model.GetLocationTask;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fleetpro.common.poi.model.utility.Coordinate;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fleetpro.common.poi.provider.SiteProvider;
import com.solbemex.fleetpro.common.type.BaseFragmentActivity;

public class SearchFragment extends Fragment implements GetLocationCallback {
    private EditText searchEditField;
    private SiteDataUpdateSuccessBroadcastReceiver siteDataUpdateSuccessBroadcastReceiver;
    private SiteDataUpdateFailureBroadcastReceiver siteDataUpdateFailureBroadcastReceiver;
    /**
     * Latest geocoding task; replaced on every search.
     */
    GetLocationTask geoTask;
    Geocoder gc;

    /**
     * Created with the fragment, so callbacks and receivers post their UI work to the main thread
     * through it.
     */
    private final Handler handler = new Handler();
    private SiteProvider siteProvider;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        searchEditField = (EditText) view.findViewById(R.id.editAddress);

        searchEditField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)  {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    protected void performSearch() {
		FlurryLog.addLog("ACTION_POI_SEARCH");
        try {
            // hide keyboard
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchEditField.getWindowToken(), 0);
        } catch (Exception e) {
            // do nothing
        }
        if (searchEditField == null) {
            showErrorAlert(R.string.generalError);
        } else {
            // Input is trimmed, and blank input shows an error instead of starting a geocode.
            String address = searchEditField.getText().toString().trim();
            if (address == null || address.trim().length() == 0) {
                showErrorAlert(R.string.gei_code_error1);
            } else {
                // An unfinished earlier lookup is cancelled before the new one starts.
                if (geoTask != null && geoTask.getStatus() != AsyncTask.Status.FINISHED) {
                    geoTask.cancel(true);
                }
                geoTask = new GetLocationTask(this);
                geoTask.execute(address);
                // Reading the progress message needs resources, which require an attached
                // fragment; the task runs even when detached.
                if (isAdded()) {
                    showProgress(getResources().getString(R.string.search_indicator_msg), true);
                }
            }
        }
    }

    /**
     * Progress is delegated to the host; with any activity other than BaseFragmentActivity nothing
     * is shown.
     */
    public void showProgress(final String message, final boolean cancelable) {
        FragmentActivity a = getActivity();
        if (a instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) a).showProgress(message, cancelable);
        }
    }

    protected void hideProgress() {
        FragmentActivity a = getActivity();
        if (a instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) a).dismiss();
        }
    }

    /**
     * Resolving the message id needs an attached fragment, so a detached fragment drops the alert.
     */
    private void showErrorAlert(final int messageId) {
        if (isAdded()) {
            showErrorAlert(getResources().getString(messageId));
        }
    }

    private void showErrorAlert(final String message) {
        // The toast uses the application instance as its context, not the fragment's activity.
        Toast.makeText(MobileNowApp.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    private void loadSitesForLatLon(double lat, double lon) {
        Coordinate currentCoordinate = new Coordinate(lat, lon);
        siteProvider = ProviderFactory.getSiteProvider();
        String strRadius = SiteDealManager.getInstance().getSearchRadius();
        // 25 is the fallback when the stored radius string cannot be parsed.
        double dRadius = 25.0D;
        try {
            dRadius = Double.parseDouble(strRadius);
        }catch (Exception e){
        }
        // clamp the radius to 1..25 before truncating
        if(dRadius>25){
            dRadius=25;
        }else if(dRadius<1){
            dRadius =1;
        }
        // Truncated after clamping, e.g. "7.9" gives 7, "40" gives 25 and "0.5" gives 1; the
        // radius and the coordinate are the only non-zero arguments passed to fetchSites.
        int iRadius = (int)dRadius;
        siteProvider.fetchSites(currentCoordinate,
                iRadius,
                0,
                0,
                0,
                0,
                0,
                0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fresh receivers are registered on each start by action string; onStop unregisters the
        // same instances, so the two calls must stay paired.
        siteDataUpdateSuccessBroadcastReceiver = new SiteDataUpdateSuccessBroadcastReceiver();
        siteDataUpdateFailureBroadcastReceiver = new SiteDataUpdateFailureBroadcastReceiver();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        localBroadcastManager.registerReceiver(this.siteDataUpdateSuccessBroadcastReceiver, new IntentFilter("com.solbemex.fleetpro.common.sites_update_success"));
        localBroadcastManager.registerReceiver(this.siteDataUpdateFailureBroadcastReceiver, new IntentFilter("com.solbemex.fleetpro.common.sites_update_failure"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        localBroadcastManager.unregisterReceiver(this.siteDataUpdateSuccessBroadcastReceiver);
        localBroadcastManager.unregisterReceiver(this.siteDataUpdateFailureBroadcastReceiver);
        siteDataUpdateSuccessBroadcastReceiver = null;
        siteDataUpdateFailureBroadcastReceiver = null;
        // A pending geocode is cancelled whenever the fragment stops, as well as in onDestroy.
        cancelGeoTask();
        super.onStop();
    }

    private class SiteDataUpdateSuccessBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * Failure broadcasts show the no-sites error on the main thread.
     */
    private class SiteDataUpdateFailureBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showErrorAlert(R.string.no_sites_error);
                }
            });
        }
    }

	@Override
	public void queryCompleted(final Address[] addrResults) {
		hideProgress();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (addrResults == null || addrResults[0] == null) {			        
							showErrorAlert(R.string.empty_search_error);
				} else {
					if (addrResults != null && addrResults[0] != null) {
	
						try {
                            loadSitesForLatLon(addrResults[0].getLatitude(),
                                    addrResults[0].getLongitude());
	
	
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	@Override
    public void onDestroy() {
		cancelGeoTask();
        
        super.onDestroy();
    }
	
	/**
	 * Tasks that have already finished are left alone; only a running or pending task is
	 * cancelled.
	 */
	void cancelGeoTask() {
		if (geoTask != null
				&& geoTask.getStatus() != AsyncTask.Status.FINISHED) {
			geoTask.cancel(true);
		}
	}
	
	/**
	 * Puts an address supplied from outside into the field and searches as if the user typed it; a
	 * missing field or null or empty address dismisses progress and shows a long toast instead.
	 */
	public void setSearchEditField(String address) {
	    if (searchEditField != null && address != null && address.length() > 0) {
	        searchEditField.getText().clear();
			searchEditField.append(address);
			performSearch();
	    } else {
	        hideProgress();
	        Toast.makeText(getActivity().getApplicationContext(),
	                "Error occurred trying to Locate the device. Please search of the inital location.",
	                Toast.LENGTH_LONG)
	                .show();
	    }
	}
}
