/*
 * Shows fuel and maintenance sites as markers on a map inside this fragment and keeps them in step
 * with the map camera and the device position. Startup runs in a fixed order: onCreateView may ask
 * for a fuel type, onMapReady sets up the providers and listeners, and the location-permission and
 * location-settings checks then lead to a position fix that centers the map and fetches sites
 * around it. Site results come back only through local broadcasts; the success receiver rebuilds
 * every marker through populateMap, filtered by the site category, fuel type and chosen amenities.
 * Camera moves, map-update broadcasts and fetch failures all go through one static handler that
 * waits for the camera to settle and then fetches again around the new center. The camera state is
 * written to shared preferences in onStop.
 */
package com.solbemex.fleetpro.common.poi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.gpsreader.GPSManager;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.poi.model.CFNSite;
import com.solbemex.fleetpro.common.poi.model.Site;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fleetpro.common.poi.model.utility.Coordinate;
import com.solbemex.fleetpro.common.poi.provider.LocationSearchSuggestionProvider;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fleetpro.common.poi.provider.SiteProvider;
import com.solbemex.fleetpro.common.poi.utility.BrandImageFactory;
import com.solbemex.fleetpro.common.util.BitmapUtil;
import com.solbemex.fleetpro.common.util.Util;
import com.solbemex.fleetpro.common.util.image.BrandImageCache;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.s;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.e;
import com.google.android.gms.location.k;
import com.google.android.gms.location.m;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.a_2;
import com.google.android.gms.maps.b;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.d;
import com.google.android.gms.maps.f;
import com.google.android.gms.maps.j;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.h;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for map clicks, marker clicks, info-window clicks and camera moves (all
 * registered in setUpMap) and as the LocationListener whose updates onPause, onStop and
 * gpsStopListening remove.
 */
public class MapTabFragment extends Fragment implements
		LocationListener,
		c.c_2,
		c.g,
		c.k,
		c.n,
		c.q,
		c.s,
		d,
		f {

	/**
	 * Name of the shared-preferences file that SaveMap writes and RestoreMap reads.
	 */
	private static final String APPLICATION_PREFERENCES_NAME = "com.solbemex.cfnsitelocator.preferences";
	private static final double LATITUDE_CENTER_NORTH_AMERICA = 36.527295;
	private static final double LONGITUDE_CENTER_NORTH_AMERICA = -97.485353;
	/**
	 * Fallback center used when there is no saved camera position and after a failed location fix.
	 */
	private static final LatLng CENTER = new LatLng(LATITUDE_CENTER_NORTH_AMERICA, LONGITUDE_CENTER_NORTH_AMERICA);
	private static final float DEFAULT_ZOOM_LEVEL = 12.5f;

	/**
	 * Delay in milliseconds before a debounced site reload runs after a camera move, a map-update
	 * broadcast or a fetch failure.
	 */
	private static final int TOUCH_DELAY = 1000;
	/**
	 * Longer first delay, used once setUpMap has placed the initial camera, so the map can settle
	 * before the first reload.
	 */
	private static final int START_DELAY = 2500;
	public static final String GEOCODING_API_URL_V3 = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";
	/**
	 * Set to the time of each populateMap run and reset to -1 in onPause.
	 */
	private long lastRefreshTime = -1;
	private boolean fuelsitesSelected = false;
	private boolean maintenaceSitesSelected = false;
	// All sites until setSite picks a category, as the hosts' "all sites" default shows.
	private boolean allsitesSelected = true;
	protected SupportMapFragment mapFragment;
	// flag of site availability
	private boolean isSiteAvailable = false;

	private Location currentLoc;

	/**
	 * Zoom and center that the reload handler compares with the live camera; a reload fetches only
	 * when one of them differs.
	 */
	private float currentMapZoomLevel = DEFAULT_ZOOM_LEVEL;
	private LatLng currentMapCenter = CENTER;
	/**
	 * Set whenever the camera is moved by a gesture, a reload or a broadcast; populateMap fits the
	 * camera to the markers only when it is false, and clears it otherwise.
	 */
	private boolean bCameraChanged = false;

	/**
	 * Guards isProcessingChangeNotification; the reload handler treats a lock it cannot get as a
	 * reload already in progress.
	 */
	private final ReentrantLock isProcessingChangeNotificationLock = new ReentrantLock();
	/**
	 * Created with the fragment, so the broadcast receivers use it to run their work on that
	 * thread, where the map and views may be touched.
	 */
	private final Handler handler = new Handler();

	private Handler gpsTimeoutHandler = null;

	boolean isProcessingChangeNotification = false;
	private LocationSearchSuggestionProvider locationSearchSuggestionProvider;
	private SiteDataUpdateSuccessBroadcastReceiver siteDataUpdateSuccessBroadcastReceiver;
	private SiteDataUpdateFailureBroadcastReceiver siteDataUpdateFailureBroadcastReceiver;
	private updateMapReceiver updateMapReceiver;
	private SiteProvider siteProvider;
	private UUID siteCacheKey;
	/**
	 * The filtered sites that were last drawn; populateMap replaces the list on every run.
	 */
	private ArrayList<CFNSite> sites = new ArrayList<>();
	/**
	 * Maps each marker drawn by the last populateMap back to its site, so marker and info-window
	 * clicks can find the site.
	 */
	private HashMap<h, CFNSite> siteMap = new HashMap<h, CFNSite>();
	private c mMap;
	CFNSite selectedSite;
	Coordinate currentSearchCoordinate = null;
	/**
	 * Cached by SaveMap and RestoreMap on each call.
	 */
	SharedPreferences prefs;

	/**
	 * Settings for the map
	 */
	private j mUiSettings;

	// Saved Map Pram
	float m_fSavedZoomLevel;
	float m_fSavedTilt;
	float m_fSavedBearing;
	Criteria myCriteria;
	LocationManager mLocationManager = null;
	/**
	 * Listener handed in by activate; onLocationChanged forwards fixes to it, and onStop clears
	 * it.
	 */
	d.a mLocationListener = null;
	boolean bNotRecvLocation = true;
	private SearchFragment searchFragment;
	/**
	 * Index chosen in the fuel-type dialog; the dialog's OK button stores the value at this index.
	 */
	private int fuelTypeIndex;
	/**
	 * Gates the location flow in onMapReady; it becomes true once a fuel type is known or has just
	 * been chosen.
	 */
	private boolean isFuelTypeSet = false;
	double m_dblSavedLatitude;
	double m_dblSavedLongitude;

	/**
	 * Waits at most 10 ms for the lock. If the lock is taken or the wait is interrupted, this
	 * returns true, so a busy state is assumed and the caller skips its reload.
	 */
	boolean isProcessingChangeNotification() {
		try {
			if (isProcessingChangeNotificationLock.tryLock(10, TimeUnit.MILLISECONDS)) {
				return isProcessingChangeNotification;
			}
		} catch (InterruptedException e) {
			// catch of the exception does not need any further handling
		}
		return true;
	}

	/**
	 * Debounced map reload shared by all instances; msg.obj carries the fragment and what is
	 * always 1. Each sender removes pending messages with what 1 first, so only the last request
	 * runs. For example, three camera moves 300 ms apart give one reload, 1000 ms after the last
	 * move.
	 */
	private static Handler handlerMapReload = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MapTabFragment view = (MapTabFragment) msg.obj;
			try {
				if (!view.isProcessingChangeNotification()) {
					double distMiles = 25;
					double centerLatitude = 0;
					double centerLongitude = 0;
					CameraPosition position = view.mMap.a();
					// Fetches only when the camera zoom or center differs from the stored values;
					// otherwise it returns without any request.
					if (view.currentMapZoomLevel != position.b || !view.currentMapCenter.equals(position.a)) {
						// The stored radius is parsed and clamped to 1..25 miles. For example,
						// "40" becomes 25, "0.5" becomes 1, and text that cannot be parsed becomes
						// 25.
						String searchRadius = SiteDealManager.getInstance().getSearchRadius();
						try {
							distMiles = Double.parseDouble(searchRadius);
						} catch (Exception e) {
							e.printStackTrace();
							distMiles = 25;
						}
						if (distMiles > 25)
							distMiles = 25;
						else if (distMiles < 1)
							distMiles = 1;

						// The mile value is converted with Util.covert2KM when the profile uses
						// kilometres, before the int truncation below.
						if (AppProfile.getInstance().isUseKM()) {
							distMiles = Util.covert2KM(distMiles);
						}
						centerLatitude = position.a.a;
						centerLongitude = position.a.b;

						// Truncation drops the fraction; in mile mode, 12.7 becomes a radius of
						// 12.
						int radius = (int) distMiles;
						System.out.println(distMiles + " distMiles " + radius);
						Coordinate coordinate = new Coordinate(centerLatitude, centerLongitude);
						// Marks the camera as moved before the fetch; the results reach the map
						// later, through the broadcast receivers that call populateMap or
						// showServiceErrorAlert.
						view.bCameraChanged = true;
						view.siteProvider.fetchSites(coordinate,
								radius,
								0,
								0,
								0,
								0,
								0,
								0);
					} else {
						return;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Shows no dialog. It marks the camera as moved and schedules the debounced reload TOUCH_DELAY
	 * ms later, replacing any pending one, so a failed fetch is retried after the delay.
	 */
	private void showServiceErrorAlert() {
		bCameraChanged = true;
		Message msg = new Message();
		msg.what = 1;
		msg.obj = this;
		handlerMapReload.removeMessages(1);
		handlerMapReload.sendMessageDelayed(msg, TOUCH_DELAY);
	}

	/**
	 * Returns null and skips all setup when there is no container. Otherwise a fuel-type dialog is
	 * shown when the profile is not V1 or allows setting the fuel type, and no fuel type is stored
	 * yet. If neither profile condition holds, isFuelTypeSet stays false and onMapReady does not
	 * start the location flow.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View map = null;
		if (container != null) {
			try {
				map = inflater.inflate(R.layout.maptabview, container, false);
			} catch (Exception e) {
				Log.e("Map", "Exception occurred: " + e.toString());
				throw new RuntimeException(e);
			}

			if (!AppProfile.getInstance().isPOIUseV1Version() || AppProfile.getInstance().isEnableSetFuelType()) {
				if (!SiteDealManager.getInstance().isFuelTypeSet()) {
					showFuelTypeDialog();
				} else {
					isFuelTypeSet = true;
				}
			}

			// The client is created here and used later by getLocation and requestLocation, so
			// both depend on onCreateView having run with a container.
			mFusedLocationClient = m.c(getContext());
		}

		return map;
	}

	private void showFuelTypeDialog() {
		// The dialog preselects the position of the stored fuel type within the resource array.
		final String[] items = getResources().getStringArray(R.array.poi_search_fueltype_val);
		fuelTypeIndex = Util.getIndexOfValue(items, SiteDealManager.getInstance().getFuelType());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Fuel type");
		builder.setSingleChoiceItems(items, fuelTypeIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				fuelTypeIndex = which;
			}
		});
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen value is stored and logged; Cancel leaves isFuelTypeSet false, so the
				// location flow waits for a later trigger.
				SiteDealManager.getInstance().setFuelType(items[fuelTypeIndex]);
				FlurryLog.addLog("ACTION_SETTING_FUEL_TYPE", "FUEL_TYPE", items[fuelTypeIndex].toUpperCase());
				// Before the map is ready, onMapReady starts the flow instead.
				isFuelTypeSet = true;
				if (mMap != null && checkMapPermission(getActivity(), 201))
					checkLocationSetting();
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.create().show();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMap = null;
		FragmentManager childFragmentManager = getChildFragmentManager();
		mapFragment = SupportMapFragment.a();
		childFragmentManager.beginTransaction().replace(R.id.site_deal_map, mapFragment).commit();
		mapFragment.a(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		siteDataUpdateSuccessBroadcastReceiver = new SiteDataUpdateSuccessBroadcastReceiver();
		siteDataUpdateFailureBroadcastReceiver = new SiteDataUpdateFailureBroadcastReceiver();
		updateMapReceiver = new updateMapReceiver();
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
		manager.registerReceiver(siteDataUpdateSuccessBroadcastReceiver,
				new IntentFilter("com.solbemex.fleetpro.common.sites_update_success"));
		manager.registerReceiver(siteDataUpdateFailureBroadcastReceiver,
				new IntentFilter("com.solbemex.fleetpro.common.sites_update_failure"));
		manager.registerReceiver(updateMapReceiver, new IntentFilter("com.solbemex.fleetpro.common.map_update"));
	}

	@Override
	public void onPause() {
		if (mMap != null) {
			mMap.a((d) null);
			lastRefreshTime = -1;
		}
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		SaveMap();
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
		manager.unregisterReceiver(siteDataUpdateSuccessBroadcastReceiver);
		manager.unregisterReceiver(siteDataUpdateFailureBroadcastReceiver);
		manager.unregisterReceiver(updateMapReceiver);
		siteDataUpdateSuccessBroadcastReceiver = null;
		siteDataUpdateFailureBroadcastReceiver = null;
		updateMapReceiver = null;
		if (mLocationManager != null) {
			if (mLocationListener != null) {
				mLocationManager.removeUpdates(this);
				mLocationListener = null;
			}
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sets up the map only when it first gets instantiated
	 */
	private void setUpMapIfNeeded() {
		if (mMap != null) {
			ProviderFactory.initialize(getActivity().getApplicationContext());
			locationSearchSuggestionProvider = ProviderFactory.getLocationSearchSuggestionProvider();
			locationSearchSuggestionProvider.initialize();
			siteProvider = ProviderFactory.getSiteProvider();
			setUpMap();
		}
	}

	@Override
	public void onMapReady(c googleMap) {
		mMap = googleMap;
		setUpMapIfNeeded();

		if (isFuelTypeSet) {
			if (checkMapPermission(getActivity(), 201))
				checkLocationSetting();
		}

	}

	private e mFusedLocationClient;

	/**
	 * Does nothing without the location permission. A last known location is used at once; a null
	 * one leads to a single fresh request through requestLocation.
	 */
	private void getLocation() {
		if (checkMapPermission(getActivity(), 201)) {
			if (mMap != null) {
				mMap.d(true);
			}
			mFusedLocationClient.a().a(getActivity(), new com.google.android.gms.tasks.d<Location>() {
				@Override
				public void onSuccess(Location location) {
					// Got last known location. In some rare situations this can be null.
					if (location != null) {
						setLocation(location);
					} else {
						requestLocation();
					}
				}
			});
		}
	}


	/**
	 * Hides any progress and records the fix in GPSManager. When the host keeps its own place,
	 * only the provider learns the position, and the camera, the search field and the site fetch
	 * are left alone.
	 */
	private void setLocation(Location location) {

		if (searchFragment != null) {
			searchFragment.hideProgress();
		}

		GPSManager.getInstance().setLastGps(location);
		Log.v("Location", "" + location.getLatitude() + location.getLongitude());
		if (SiteDealMainActivity.keepsOwnPlace(getActivity())) {
			siteProvider.setCurrentLocation(new LatLng(location.getLatitude(), location.getLongitude()));
			return;
		}
		// Moves to the fix at zoom 15. currentMapZoomLevel stays unchanged, so a later reload sees
		// a different zoom and may fetch again.
		a_2 camerUpdate = b.a(new LatLng(location.getLatitude(),
				location.getLongitude()), 15);
		mMap.b(camerUpdate);
		// Reverse geocoding runs off the main thread; its street name is put in the search field.
		new LocationTask().execute(location);
		currentMapCenter = new LatLng(location.getLatitude(),
				location.getLongitude());
		siteProvider.setCurrentLocation(currentMapCenter);

		// The sites around the fix are fetched at once, within the stored radius clamped to 1..25
		// miles as the reload handler does.
		double distMiles = 25;
		try {
			distMiles = Math.max(1, Math.min(25, Double.parseDouble(SiteDealManager.getInstance().getSearchRadius())));
		} catch (Exception e) {
		}
		// With the default radius and no kilometre setting, the 25 miles become an int radius of
		// 25; a stored "7.9" becomes 7.
		siteProvider.fetchSites(new Coordinate(location),
				(int) (AppProfile.getInstance().isUseKM() ? Util.covert2KM(distMiles) : distMiles), 0, 0, 0, 0, 0, 0);

	}

	/**
	 * Resetting the stored center and zoom makes the next reload compare the camera against the
	 * fallback values.
	 */
	private void currentLocationFailed() {
		// Fall back to the center of North America
		currentMapCenter = CENTER;
		currentMapZoomLevel = DEFAULT_ZOOM_LEVEL;
		if (searchFragment != null) {
			searchFragment.hideProgress();
		}

		Toast.makeText(getActivity().getApplicationContext(),
				"Error occurred trying to Locate the device. Please search of the inital location.",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Asks the fused client for one location update. The callback passes the first non-null fix to
	 * setLocation and reports a failure when the result holds none.
	 */
	private void requestLocation() {
		// Hosts without a search bar (SiteDealMainActivity) show no progress.
		if (searchFragment != null) {
			searchFragment.showProgress(getResources().getString(R.string.search_indicator_msg), true);
		}

		// high accuracy, single update
		LocationRequest mLocationRequest = LocationRequest.a();
		mLocationRequest.a(100);
		mLocationRequest.c(2 * 1000L);
		mLocationRequest.b(5 * 1000L);

		mLocationRequest.b(1);


		k locationCallback = new k() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				// Take the first non-null location of the result.
				Location mLastLocation = null;
				for (Location location : locationResult.b()) {
					if (location != null) {
						mLastLocation = location;
						break;
					}
				}

				if (mLastLocation != null) {
					setLocation(mLastLocation);
				} else {
					currentLocationFailed();
				}
			}
		};

		mFusedLocationClient.a(mLocationRequest, locationCallback, null);
	}

	private void setCurrentLocation(Location location) {

		Geocoder geocoder = new Geocoder(MobileNowApp.getInstance(), Locale.getDefault());
		boolean bResult = false;
		Address address = null;
		Log.v("Location", "" + location.getLatitude() + location.getLongitude());
		try {
			List<Address> listAddresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			bResult = listAddresses != null;
			bResult = bResult & (listAddresses.size() > 0);
			if (bResult) {
				address = listAddresses.get(0);
				setAddress(address);
			} else {
				Toast.makeText(getActivity().getApplicationContext(),
						"Error occurred trying to Locate the device. Please search of the inital location.",
						Toast.LENGTH_LONG).show();
			}

			searchFragment.hideProgress();

		} catch (Exception e) {
			e.printStackTrace();
			searchFragment.hideProgress();
			Toast.makeText(getActivity().getApplicationContext(),
					"Error occurred trying to Locate the device. Please search of the inital location.",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * A null address from failed geocoding, or a missing search fragment, leaves the search field
	 * unchanged; otherwise it gets the street name only.
	 */
	private void setAddress(Address address) {
		if (address != null) {
			if (searchFragment != null) {
				searchFragment.setSearchEditField(address.getThoroughfare());
			}

		}
	}

	/**
	 * Initialization steps for the map
	 */
	private void setUpMap() {
		// A failure while registering the listeners is swallowed, so the UI settings and the
		// initial camera are still applied.
		try {
			mMap.a((c.q) this);
			mMap.a((c.k) this);
			mMap.a(new CustomInfoWindowAdapter());
			mMap.a((c.n) this);
			mMap.a((c.s) this);
			mMap.a((c.g) this);
		} catch (Exception e) {

		}
		mUiSettings = mMap.m();
		if (mUiSettings != null) {
			mUiSettings.a(false);
			mUiSettings.b(true);
			mUiSettings.c(true);
			mUiSettings.e(true);
			mUiSettings.f(true);
			mUiSettings.g(true);
			mUiSettings.h(true);
		}

		// The saved position is used only when neither coordinate is 360 (RestoreMap's
		// missing-value default) or 0 (an unset field). On a fresh instance both fields are 0, so
		// the map opens at currentMapCenter with zoom 12.5.
		float zoomLevel = DEFAULT_ZOOM_LEVEL;
		LatLng latLng = new LatLng(currentMapCenter.a, currentMapCenter.b);
		// 360 , 360 is the default latlng
		if (m_dblSavedLatitude != 360 && m_dblSavedLongitude != 360 && m_dblSavedLatitude != 0 && m_dblSavedLongitude != 0) {
			latLng = new LatLng(m_dblSavedLatitude, m_dblSavedLongitude);
			if (latLng.a == LATITUDE_CENTER_NORTH_AMERICA && latLng.b == LONGITUDE_CENTER_NORTH_AMERICA) {

			}

			zoomLevel = m_fSavedZoomLevel;
		}

		a_2 camerUpdate = b.a(latLng, zoomLevel);
		mMap.a(camerUpdate);

		// The first reload runs START_DELAY ms after the initial camera is applied, replacing any
		// pending reload.
		bCameraChanged = true;

		Message msg = new Message();
		msg.what = 1;
		msg.obj = this;
		handlerMapReload.removeMessages(1);
		handlerMapReload.sendMessageDelayed(msg, START_DELAY);
	}

	/**
	 * A null list from the provider is returned as null. Exactly one selection flag drives the
	 * filter; it is "all sites" until setSite picks another.
	 */
	public ArrayList<CFNSite> updateList(String fueltype) {
		// Each site must pass the host's showsSite check first. Then the category decides:
		// maintenance keeps only maintenance sites, fuel keeps only non-maintenance sites, and all
		// keeps both. A fuel type of "DIESEL" (any case) also requires the DSL tag, and a
		// non-empty amenity string must pass filter. For example, with fuel selected, diesel and
		// no amenities, a non-maintenance site without a DSL tag is dropped.
		@SuppressWarnings("unchecked")
		ArrayList<CFNSite> fullsites = (ArrayList<CFNSite>) siteProvider.getSites();
		// An empty amenity string is treated the same as none, so no amenity filtering happens.
		String isImp = DataManager.getInstance().getString("KEY_AMENITES");
		if (isImp != null && isImp.isEmpty()) {
			isImp = null;
		}
		// addding interesting items into list
		if (fullsites != null) {
			ArrayList<CFNSite> sites = new ArrayList<CFNSite>();

			for (CFNSite site : fullsites) {

				site.getNetworkType();
				// A brand picked from the search suggestions keeps only that brand's sites.
				if (!SiteDealMainActivity.showsSite(getActivity(), site))
					continue;

				if (maintenaceSitesSelected) {
					if (!site.isMaintenance())
						continue;
					if ("DIESEL".equalsIgnoreCase(fueltype)) {
						if (site.isHasDSLTag()) {
							if (isImp != null) {
								if (filter(isImp, site)) sites.add(site);
							} else
								sites.add(site);
						}
					} else {
						if (isImp != null) {
							if (filter(isImp, site)) sites.add(site);
						} else
							sites.add(site);
					}
				} else if (fuelsitesSelected) {
					if (site.isMaintenance())
						continue;
					if ("DIESEL".equalsIgnoreCase(fueltype)) {
						if (site.isHasDSLTag()) {
							if (isImp != null) {
								if (filter(isImp, site)) sites.add(site);
							} else
								sites.add(site);
						}
					} else {
						if (isImp != null) {
							if (filter(isImp, site)) sites.add(site);
						} else
							sites.add(site);
					}
				} else if (allsitesSelected) {
					if ("DIESEL".equalsIgnoreCase(fueltype)) {
						if (site.isHasDSLTag()) {
							if (isImp != null) {
								if (filter(isImp, site)) sites.add(site);
							} else
								sites.add(site);
						}
					} else {
						if (isImp != null) {
							if (filter(isImp, site)) sites.add(site);
						} else
							sites.add(site);
					}
				}
			}

			return sites;

		}
		return fullsites;
	}

	/**
	 * A site passes when it has every amenity named in isImp; if no known
	 * amenity is named, the site does not pass.
	 */
	private boolean filter(String isImp, Site site) {
		// Matching is by substring: each amenity whose string resource appears in isImp adds a
		// check. For example, a string naming ATM and C-store rejects a site with an ATM but no
		// store, and accepts one with both. For conv_site, a site whose isConvSite is true is
		// rejected.
		boolean ret = false;

		if (isImp.contains(getString(R.string.atm))) {
			if (!site.isHasAtm())
				return false;
			ret = true;
		}
		if (isImp.contains(getString(R.string.eighteenwheelaccess))) {
			if (!site.isHas18WheelAccess())
				return false;
			ret = true;
		}
		if (isImp.contains(getString(R.string.cstore))) {
			if (!site.isHasCStore())
				return false;
			ret = true;
		}
		if (isImp.contains(getString(R.string.payatpump))) {
			if (!site.isHasPayAtPump())
				return false;
			ret = true;
		}
		if (isImp.contains(getString(R.string.twentyfourhourservice))) {
			if (!site.isHas24HrService())
				return false;
			ret = true;
		}
		if (isImp.contains(getString(R.string.highwayaccess))) {
			if (!site.isHasHighWayAccess())
				return false;
			ret = true;
		}
		if (isImp.contains(getString(R.string.conv_site))) {
			if (site.isConvSite())
				return false;
			ret = true;
		}
		return ret;
	}

	/**
	 * Populates the map with markers and calls zoom to level to set the zoom
	 * level to the max and focus to the center of the group of markers.
	 */
	public void populateMap(final CFNSite site) {
		// Clears the drawn sites and siteMap, then draws the filtered list again; this runs only
		// when a site provider can be obtained. The selected site is remembered by its
		// coordinates, because every marker is created anew.
		lastRefreshTime = System.currentTimeMillis();
		sites.clear();
		try {
			if (siteProvider == null) {
				siteProvider = ProviderFactory.getSiteProvider();
			}
		} catch (Exception e) {
		}
		if (siteProvider != null) {
			siteMap.clear();
			sites = updateList(SiteDealManager.getInstance().getFuelType());
			if (mMap != null) {
				mMap.e();
				// An empty filtered list shows a toast and clears the selection; no camera change
				// happens.
				if (sites.size() == 0) {
					selectedSite = null;
					Toast.makeText(
							MobileNowApp.getInstance(),
							getResources().getString(R.string.no_sites_error),
							Toast.LENGTH_SHORT).show();
				} else {
					siteCacheKey = siteProvider.getCacheKey();
					// -360 lies outside the latitude range, so the coordinate match below finds
					// nothing when no site was selected.
					double selectedLatitude = -360, selectedLongtitude = -360;
					if (selectedSite != null) {
						selectedLatitude = selectedSite.getLatitude();
						selectedLongtitude = selectedSite.getLongitude();
					} else
						selectedLongtitude = selectedLatitude = -360;
					selectedSite = null;
					a_2 camerUpdate = null;
					mMap.e();
					LatLngBounds.a builder = new LatLngBounds.a();
					LatLngBounds bounds;
					// The three bubble backgrounds are decoded once per run and shared by all
					// markers.
					Bitmap black = BitmapFactory.decodeResource(
							getResources(), R.drawable.map_icon_black);
					Bitmap red = BitmapFactory.decodeResource(getResources(),
							R.drawable.map_icon_red);
					Bitmap orange = BitmapFactory.decodeResource(
							getResources(), R.drawable.map_icon_orange);
					for (CFNSite currentSite : sites) {

						builder.a(new LatLng(currentSite.getLatitude(), currentSite.getLongitude()));

						com.google.android.gms.maps.model.a_2 mapIcon = com.google.android.gms.maps.model.b.a(R.drawable.red_pin_marker);
						boolean isAFavoriteSite = ProviderFactory.getFavoriteSiteProvider().isSiteAFavorite(currentSite);
						// Brand images are cached by brand across runs, so each brand's resource
						// is decoded once.
						String key = "KEY_BRAND_IMAGE" + currentSite.getBrand();

						Bitmap brandImage = null;
						if (BrandImageCache.getInstance().get(key) != null) {
							brandImage = BrandImageCache.getInstance().get(key);
						} else {
							brandImage = BitmapFactory.decodeResource(getResources(), BrandImageFactory.resolveResourceId(currentSite.getBrand()));
							BrandImageCache.getInstance().put(key, brandImage);
						}
						// Favorite takes precedence over deal: a favorite site with a deal still
						// gets the red bubble, and a non-favorite with a deal gets orange.
						Bitmap image = isAFavoriteSite ?
								red : currentSite.hasDeal() ? orange : black;
						Bitmap iconBtm = BitmapUtil.drawImageOnBubble(image, brandImage, currentSite.getGasPriceString(), false);
						Bitmap iconBtmScaled = Bitmap.createScaledBitmap(iconBtm, iconBtm.getWidth(), iconBtm.getHeight(), false);
						if (iconBtmScaled != null) {
							mapIcon = com.google.android.gms.maps.model.b.a(iconBtmScaled);
						}

						final h mapMarker = mMap
								.a(new MarkerOptions()
										.a(new LatLng(currentSite
												.getLatitude(),
												currentSite.getLongitude()))
										.a(currentSite.getName())
										.b(currentSite.getAddress())
										.a(false)
										.b(true).a(mapIcon));

						// Exact double comparison works here because both coordinates come from
						// the same site data that was drawn before.
						if (selectedLatitude == currentSite.getLatitude()
								&& selectedLongtitude == currentSite
								.getLongitude()) {
							selectedSite = currentSite;
							mapMarker.h();
						}
						siteMap.put(mapMarker, currentSite);
					}
					// The camera is fitted only when no camera change is pending; otherwise the
					// flag is cleared and the user's view is kept.
					if (!bCameraChanged) {
						if (sites.size() > 0) {
							bounds = builder.a();
							try {
								// One site, or markers whose bounds span more than 180 degrees of
								// longitude (for example -179 and 179, a span of 358), use the
								// provider's center instead of the bounds.
								if (sites.size() == 1
										|| Math.abs(bounds.b.b
										- bounds.a.b) > 180) {
									camerUpdate = b
											.a(new LatLng(
													siteProvider
															.getCenterLatitude(),
													siteProvider
															.getCenterLongitude()));
								} else {
									camerUpdate = b.a(
											bounds, 0);
								}
								mMap.b(camerUpdate);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						bCameraChanged = false;
					}
				}
			}
		}
	}

	// This is only implemented because it is mandatory in the interface
	@Override
	public void onLocationChanged(final Location location) {
		if (mLocationListener != null) {
			mLocationListener.a(location);
		}
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
	}

	@Override
	public void onProviderDisabled(final String provider) {
		// This does not really need to do anything
	}

	@Override
	public void onProviderEnabled(final String provider) {
		// This does not really need to do anything
	}

	@Override
	public void onStatusChanged(final String provider, final int status,
			final Bundle extras) {
		// This does not really need to do anything
	}

	@Override
	public void activate(d.a listener) {
		mLocationListener = listener;
		if(currentLoc!=null)
			mLocationListener.a(currentLoc);
	}

	@Override
	public void deactivate() {
		mLocationListener = null;
	}

	// This listener is only implemented to make sure that when a user
	// physically
	// touches the map, the screen refresh delay time is reset.
	@Override
	public void onCameraMoveStarted(final int reason) {
		// 3: camera moved by a developer animation
		if (reason != 3) {
			bCameraChanged = true;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = this;
			handlerMapReload.removeMessages(1);
			handlerMapReload.sendMessageDelayed(msg, TOUCH_DELAY);
		}
	}

	/**
	 * This listener is currently only used to check if the myLocation button
	 * has been touched
	 */
	@Override
	public boolean onMyLocationButtonClick() {

		return false;
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		bCameraChanged = true;
		final Message msg = new Message();
		msg.what = 1;
		msg.obj = this;
	}

	/**
	 * Removes this fragment's location-manager updates; does nothing if no manager was set.
	 */
	public void gpsStopListening() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
	}

	class GPSTimer implements Runnable {
		@Override
		public void run() {
			gpsStopListening();

		}
	}

	@Override
	public void onInfoWindowClick(final h marker) {
		// An onMarkerClick event is fired before an onInfoWindowClick so we can
		// set the site
		// object here every time.
		selectedSite = siteMap.get(marker);
		Intent intent = new Intent(getContext(), PoiDetailActivity.class);
		intent.putExtra("FUELMAN_KEY_POI_DETAIL", selectedSite);
		startActivity(intent);
	}

	@Override
	public boolean onMarkerClick(final h marker) {
		selectedSite = siteMap.get(marker);
		return false;
	}

	@Override
	public void onMapClick(final LatLng point) {
		selectedSite = null;

		// hide soft input.
		Util.hideKeySoftInput(getActivity());
	}

	/**
	 * Renders a custom call out view for the selected site.
	 */
	class CustomInfoWindowAdapter implements c.b {

		private final View mWindow = getLayoutInflater(null).inflate(
				R.layout.site_callout, null);

		private final View mContents = getLayoutInflater(null).inflate(
				R.layout.site_callout_contents, null);

		@Override
		public View getInfoWindow(final h marker) {
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(final h marker) {
			render(marker, mContents);
			return mContents;
		}

		/**
		 * Renders the View for the call out: badge, texts and the color flag
		 * that marks favorites and deals.
		 */
		private void render(final h marker, final View view) {

			/*
			 * ****************************************************** POI Icon
			 * *****************************************************
			 */
			int badge;
			if (selectedSite.getIsBranded()) {
				badge = BrandImageFactory.resolveResourceId(selectedSite
						.getBrand());
			} else {
				badge = R.drawable.fuelman;
			}
			((ImageView) view.findViewById(R.id.mapCallOutBadge))
					.setImageResource(badge);

			/*
			 * ****************************************************** POI Text
			 * *****************************************************
			 */
			TextView txtName = (TextView) view
					.findViewById(R.id.mapCallOutSiteName);
			TextView txtAddress = (TextView) view
					.findViewById(R.id.mapCallOutAddress);
			TextView txtCityStateZip = (TextView) view
					.findViewById(R.id.mapCallOutCityStateZip);

			// Name choice: a V1 profile shows the site name when it is not null; otherwise branded
			// sites show the brand and unbranded ones the name.
			if (txtName != null) {
				String siteName = selectedSite.getBrand();
				String siteTitle = selectedSite.getName();
				if (!selectedSite.getIsBranded()) {
					siteName = siteTitle;
				}
				if (AppProfile.getInstance().isPOIUseV1Version() && siteTitle != null) {
					txtName.setText(siteTitle);
				} else {
					txtName.setText(siteName);
				}
			}

			if (txtAddress != null) {
				txtAddress.setText(selectedSite.getAddress());
			}

			// Formats as city, state and zip, for example "Austin, TX 78701".
			if (txtCityStateZip != null) {
				txtCityStateZip
						.setText(String.format("%s, %s %s", selectedSite
								.getCity(), selectedSite.getState(),
								selectedSite.getZip()));
			}
			/*
			 * ****************************************************** Color Flag
			 * *****************************************************
			 */
			boolean isAFavorite = ProviderFactory.getFavoriteSiteProvider().isSiteAFavorite(selectedSite);
			Bitmap bmapFlag = BitmapFactory.decodeResource(getResources(), R.drawable.black_map_arrow);

			if (isAFavorite) {
				// These assets are maintained in the lib project
				bmapFlag = BitmapFactory.decodeResource(getResources(), R.drawable.red_map_arrow);
			} else if (selectedSite.hasDeal()) {
				// These assets are maintained in the lib project
				bmapFlag = BitmapFactory.decodeResource(getResources(), R.drawable.orange_map_arrow);
			}
			final ImageView imageView = (ImageView) view.findViewById(R.id.color_flag);
			imageView.setImageBitmap(bmapFlag);
		}
	}

	/**
	 * Handles the map_update broadcast by restarting the debounced reload on the fragment's
	 * handler.
	 */
	private class updateMapReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					bCameraChanged = true;
					Message msg = new Message();
					msg.what = 1;
					msg.obj = MapTabFragment.this;
					handlerMapReload.removeMessages(1);
					handlerMapReload.sendMessageDelayed(msg, TOUCH_DELAY);
				}
			});
		}
	}

	/**
	 * Handles a successful site fetch. It records that sites exist, so setSite may redraw, and
	 * clears bCameraChanged, so this populateMap fits the camera to the markers.
	 */
	private class SiteDataUpdateSuccessBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						isSiteAvailable = true;
						bCameraChanged = false;
						populateMap(null);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Handles a failed fetch by scheduling another reload through showServiceErrorAlert.
	 */
	private class SiteDataUpdateFailureBroadcastReceiver extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showServiceErrorAlert();
				}
			});
		}
	}

	/**
	 * Request code for the location-settings dialog; onActivityResult matches it to continue with
	 * getLocation.
	 */
	public static final int REQUEST_CHECK_SETTINGS = 118;

	/**
	 * Returns silently without the fine-location permission. It asks whether the device settings
	 * satisfy a high-accuracy single-update request. When they do, getLocation runs at once; when
	 * the user can fix them, a dialog opens and its answer returns through onActivityResult. Other
	 * status codes end the flow.
	 */
	private void checkLocationSetting() {

		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}

		com.google.android.gms.common.api.j mGoogleApiClient = new com.google.android.gms.common.api.j.a(getContext())
				.a(m.a)
				.c();
		mGoogleApiClient.e();
		// high accuracy, single update
		LocationRequest mLocationRequest = LocationRequest.a();
		mLocationRequest.a(100);
		mLocationRequest.c(2 * 1000L);
		mLocationRequest.b(5 * 1000L);
		mLocationRequest.b(1);

		LocationSettingsRequest.a builder = new LocationSettingsRequest.a()
				.a(mLocationRequest);
		builder.a(true);
		m.d.a(mGoogleApiClient,
				builder.a()).a(new s() {
			@Override
			public void onResult(@NonNull r result) {
				LocationSettingsResult locationSettingsResult = (LocationSettingsResult) result;
				final com.google.android.gms.common.api.Status status = locationSettingsResult.t_();
				locationSettingsResult.b();
				switch (status.g()) {
					// location settings satisfied
					case 0:
						getLocation();
						break;
					// resolution required
					case 6:
						// Location settings are not satisfied. But could be fixed by showing the user
						// a dialog.
						try {
							// Show the dialog and check the result in onActivityResult().
							status.a(getActivity(), REQUEST_CHECK_SETTINGS);
						} catch (IntentSender.SendIntentException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		switch (requestCode) {
			case REQUEST_CHECK_SETTINGS:
				switch (resultCode) {
					case Activity.RESULT_OK:
						if (!isDetached() && !isRemoving()) {
							// All required changes were successfully made
							getLocation();
						}
						break;
					case
							Activity.RESULT_CANCELED:
						// The user was asked to change settings, but chose not to
						break;
					default:
						break;
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Reverse-geocodes a single location off the main thread. The device Geocoder is tried first,
	 * and the web service is tried only if that gives nothing and the task is not cancelled. The
	 * result, possibly null, is put in the search field on the main thread.
	 */
	public class LocationTask extends AsyncTask<Location, Void, Address> {

		@Override
		protected Address doInBackground(Location... params) {
			Location loc = params[0];

			Address addr = getFromLocationName_Geocoder(loc);
			if (addr != null || isCancelled()) {
				return addr;
			}
			return getFromLocationName_Mapserver(params[0]);
		}

		@Override
		public void onPostExecute(Address addr) {
			setAddress(addr);
		}
	}

	/**
	 * Builds the request as latitude, a comma and longitude, for example
	 * "...latlng=40.0,-105.0&sensor=true". The body is read as UTF-8. A non-200 status, or any
	 * exception, gives null, and the client's connection manager is shut down in every case.
	 */
	private Address getFromLocationName_Mapserver(Location loc) {
		StringBuilder url = new StringBuilder(GEOCODING_API_URL_V3);
		url.append(loc.getLatitude());
		url.append(",");
		url.append(loc.getLongitude());
		url.append("&sensor=true");
		Address address = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url.toString());
		StringBuilder builder = new StringBuilder();
		try {
			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity getResponseEntity = getResponse.getEntity();
				InputStream inputStream = getResponseEntity.getContent();
				try {
					Reader reader = new InputStreamReader(inputStream, "UTF-8");
					int c = 0;
					while ((c = reader.read()) != -1) {

						builder.append((char) c);

					}
				} finally {
					inputStream.close();
				}
				address = parseResult(builder.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return address;
	}

	/**
	 * Uses the profile's locale and the first match; no match, a null location or any exception
	 * gives null.
	 */
	private Address getFromLocationName_Geocoder(Location loc) {
		Address addr = null;
		if (loc != null) {
			try {
				Geocoder coder = new Geocoder(MobileNowApp.getInstance(), AppProfile.getInstance().getLocale());
				List<Address> addresses = coder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					addr = addresses.get(0);
				}
			} catch (Exception e) {
			}
		}
		return addr;
	}

	/**
	 * Only a status of "OK" yields an Address; for example, "ZERO_RESULTS" or malformed JSON gives
	 * null. The first result is used, and each component is sorted by its first type: route,
	 * administrative area level 1 or country. If the components or the geometry fail to parse, the
	 * Address is still returned with the fields read so far.
	 */
	private Address parseResult(String result) {
		Address addr = null;
		JSONObject json_data;
		try {
			json_data = new JSONObject(result);
			String status = json_data.getString("status");
			boolean hasResult = "OK".equals(status);

			Double latitude = 0.0;
			Double longitude = 0.0;

			if (hasResult) {
				addr = new Address(Locale.getDefault());

				try {
					JSONObject json_ele = ((JSONArray) json_data.get("results"))
							.getJSONObject(0);

					JSONArray address_components = (JSONArray) json_ele
							.get("address_components");
					if (address_components != null
							&& address_components.length() > 0) {
						for (int i = 0; i < address_components.length(); i++) {
							JSONObject line = (JSONObject) address_components
									.get(i);
							String tag = ((JSONArray) line.get("types")).getString(0);
							if ("route".equals(tag)) {
								String name = line.getString("long_name");
								addr.setThoroughfare(name);
							} else if ("administrative_area_level_1".equals(tag)) {
								String state = line.getString("long_name");
								addr.setAdminArea(state);
							} else if ("country".equals(tag)) {
								String country = line.getString("long_name");
								addr.setCountryName(country);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {

					longitude = ((JSONArray) json_data.get("results"))
							.getJSONObject(0).getJSONObject("geometry")
							.getJSONObject("location").getDouble("lng");

					latitude = ((JSONArray) json_data.get("results"))
							.getJSONObject(0).getJSONObject("geometry")
							.getJSONObject("location").getDouble("lat");
					addr.setLatitude(latitude);
					addr.setLongitude(longitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addr;
	}

	/**
	 * Copies the camera zoom, tilt, bearing and position into the fields and commits them to
	 * preferences at once. Latitude and longitude are narrowed from double to float when stored.
	 * Any exception is printed and the save is skipped.
	 */
	void SaveMap() {
		try {
			if (mMap != null) {
				CameraPosition cameraPosition = mMap.a();
				m_fSavedZoomLevel = cameraPosition.b;
				m_fSavedTilt = cameraPosition.c;
				m_fSavedBearing = cameraPosition.d;
				m_dblSavedLatitude = cameraPosition.a.a;
				m_dblSavedLongitude = cameraPosition.a.b;

				if (getActivity().getApplicationContext() != null) {
					prefs = getActivity().getApplicationContext()
							.getSharedPreferences(
									APPLICATION_PREFERENCES_NAME,
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putFloat("ZoomLevel", m_fSavedZoomLevel);
					editor.putFloat("Tilt", m_fSavedTilt);
					editor.putFloat("Bearing", m_fSavedBearing);
					editor.putFloat("Latitude", (float) m_dblSavedLatitude);
					editor.putFloat("Longitude", (float) m_dblSavedLongitude);
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the saved camera into the fields without moving the map. A missing latitude or
	 * longitude defaults to 360, which setUpMap treats as no saved position.
	 */
	void RestoreMap() {
		float zoomLevel = DEFAULT_ZOOM_LEVEL;
		if (getActivity().getApplicationContext() != null) {
			prefs = getActivity().getApplicationContext()
					.getSharedPreferences(APPLICATION_PREFERENCES_NAME,
							Context.MODE_PRIVATE);
			zoomLevel = prefs.getFloat("ZoomLevel", DEFAULT_ZOOM_LEVEL);
			m_fSavedZoomLevel = zoomLevel;

			m_fSavedTilt = prefs.getFloat("Tilt", 0);
			m_fSavedBearing = prefs.getFloat("Bearing", 0);
			m_dblSavedLatitude = prefs.getFloat("Latitude", 360);
			m_dblSavedLongitude = prefs.getFloat("Longitude", 360);
			m_fSavedZoomLevel = zoomLevel;
		}

	}


	/**
	 * Always returns true below Android M, where permissions are granted at install. Otherwise,
	 * without the fine-location permission, it starts the system request and returns false, and
	 * the answer later arrives with notifycode as its request code.
	 */
	public static boolean checkMapPermission(Activity activity, int notifycode) {
		boolean hasGranted = true;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			// Dont need to run time permission.
		} else {
			// Need to dynamic permission.

			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {

				{
					hasGranted = false;
					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
							notifycode);
				}
			}

		}


		return hasGranted;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			case 201: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					GPSManager.getInstance().start(getContext(), null);
					checkLocationSetting();
				}
				return;
			}
		}
	}

	/**
	 * The search fragment is optional; most callers check it for null before showing progress or
	 * setting the search text.
	 */
	public void setSearchFragment(SearchFragment searchFragment) {
		this.searchFragment = searchFragment;
	}

	/**
	 * 0 selects fuel sites, 1 maintenance sites and 2 all sites; any other value leaves the flags
	 * as they were. The map is redrawn only after a first successful fetch, so early calls just
	 * set the filter.
	 */
	public void setSite(int value) {
		switch (value) {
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
		if (isSiteAvailable) {
			populateMap(null);
		}
	}
}
