package com.solbemex.fleetpro.common.poi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.gpsreader.GPSManager;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.poi.model.GetLocationCallback;
import com.solbemex.fleetpro.common.poi.model.GetLocationTask;
import com.solbemex.fleetpro.common.poi.model.SearchLocation;
import com.solbemex.fleetpro.common.poi.model.Site;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fleetpro.common.poi.model.definition.BrandFilter;
import com.solbemex.fleetpro.common.poi.model.utility.Coordinate;
import com.solbemex.fleetpro.common.poi.provider.LocationSearchSuggestionProvider;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fleetpro.common.poi.utility.ContextHelper;
import com.solbemex.fleetpro.common.type.BaseFragmentActivity;
import com.solbemex.fleetpro.common.util.Util;

/**
 * Hosts the map, list and favorites content, switching between them when a button whose view tag
 * holds one of the fragment tags below is clicked.
 */
public class SiteDealMainActivity extends BaseFragmentActivity implements
		DialogInterface.OnCancelListener, GetLocationCallback {

	public static final String MAP_FRAGMENT_TAG = "MAP_FRAGMENT_TAG";
	private static final String LIST_FRAGMENT_TAG = "LIST_FRAGMENT_TAG";
	private static final String FAV_FRAGMENT_TAG = "FAV_FRAGMENT_TAG";
	/**
	 * Map is shown first unless a saved tag replaces it in onCreate.
	 */
	private String currentContentFragmentTag = MAP_FRAGMENT_TAG;
	private static final String STATE_FRAGMENT_TAG = "state:fragment_tag";
	/**
	 * Set true only in onRestoreInstanceState and cleared on save, so an activity recreated from
	 * saved state finishes in onResume.
	 */
	private boolean isSysKilled = false;
	/**
	 * The brand of a picked brand suggestion; the map and the list show only its sites. Null shows
	 * every brand.
	 */
	private String brandFilter;
	/**
	 * True while a picked place with its own coordinate or a submitted query is shown; the map's
	 * fix then only measures distances (see keepsOwnPlace).
	 */
	private boolean showsOwnPlace;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sitesdeals_main);
		setTitle(R.string.actionbar_title);
		Util.setUpActionBar(this);
		ContextHelper.getInstance().setContext(getApplicationContext());

		checkGpsSetting();

		// If the key is absent this becomes null, and showContent then returns without showing
		// anything.
		if (savedInstanceState != null) {
			currentContentFragmentTag = savedInstanceState
					.getString(STATE_FRAGMENT_TAG);
		}

		final Button map = (Button) findViewById(R.id.map);
		final Button list = (Button) findViewById(R.id.list);
		final Button favorite = (Button) findViewById(R.id.favorite);

		// Each button is wired only if the current layout contains it.
		if (null != map)
			map.setOnClickListener(menuListenter);
		if (null != list)
			list.setOnClickListener(menuListenter);
		if (null != favorite)
			favorite.setOnClickListener(menuListenter);

		showContent(currentContentFragmentTag);
		showPickedLocation();
		// A query typed into the search dialog and submitted is searched as the search bar does
		// (SearchFragment.performSearch): geocoded, then the sites around the first match.
		if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
			showsOwnPlace = true;
			FlurryLog.addLog("ACTION_POI_SEARCH");
			new GetLocationTask(this).execute(getIntent().getStringExtra(SearchManager.QUERY));
			showProgress(getResources().getString(R.string.search_indicator_msg), true);
		}
	}

	@Override
	public void queryCompleted(Address[] results) {
		dismiss();
		if (results == null || results[0] == null) {
			Toast.makeText(getApplicationContext(), R.string.empty_search_error, Toast.LENGTH_SHORT).show();
		} else {
			fetchSites(new Coordinate(results[0].getLatitude(), results[0].getLongitude()));
		}
	}

	/**
	 * False for a site of another brand than the one picked on this screen (unbranded sites are
	 * the brand "Independent_Locations"); true on any other host.
	 */
	static boolean showsSite(Activity host, Site site) {
		String brand = host instanceof SiteDealMainActivity ? ((SiteDealMainActivity) host).brandFilter : null;
		return brand == null || (site.getIsBranded() ? brand.replace('_', ' ').equalsIgnoreCase(site.getBrand())
				: "Independent_Locations".equals(brand));
	}

	/**
	 * True on this screen while it shows a picked place or a submitted query: the map keeps the
	 * device's fix but neither moves to it nor fetches the sites around it.
	 */
	static boolean keepsOwnPlace(Activity host) {
		return host instanceof SiteDealMainActivity && ((SiteDealMainActivity) host).showsOwnPlace;
	}

	/**
	 * A place picked from the search suggestions (res/xml/searchable_location) arrives as data
	 * "<term type>/<id>". It is added to the search history, and the sites around a picked city,
	 * or around the last fix for a location that uses the current one, are fetched for the map.
	 */
	private void showPickedLocation() {
		List<String> picked = getIntent().getData() == null ? null : getIntent().getData().getPathSegments();
		if (picked == null || picked.size() != 2) {
			return;
		}
		LocationSearchSuggestionProvider suggestions = ProviderFactory.getLocationSearchSuggestionProvider();
		SearchLocation location = suggestions.fetchSearchLocation(Integer.parseInt(picked.get(1)), Integer.parseInt(picked.get(0)));
		if (location == null) {
			return;
		}
		suggestions.updateSearchHistory(location);
		// The map's own location flow also sets this fix (and the site provider's current location).
		Location fix = GPSManager.getInstance().getLast();
		if (location.usesCurrentLocation() && fix != null) {
			((BrandFilter) location).setCurrentLocation(new Coordinate(fix));
		}
		if (location.hasBrandFilter()) {
			brandFilter = ((BrandFilter) location).getBrandFilter();
		}
		showsOwnPlace = location.getCoordinate() != null && !location.usesCurrentLocation();
		if (location.getCoordinate() != null) {
			fetchSites(location.getCoordinate());
		}
	}

	private void fetchSites(Coordinate center) {
		// The stored radius clamped to 1..25 miles, as the search bar sends it.
		double radius = 25;
		try {
			radius = Math.max(1, Math.min(25, Double.parseDouble(SiteDealManager.getInstance().getSearchRadius())));
		} catch (Exception e) {
		}
		ProviderFactory.getSiteProvider().fetchSites(center, (int) radius, 0, 0, 0, 0, 0, 0);
	}

	private void checkGpsSetting() {
		String provider = null;
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_COARSE);
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (null != lm) {
			provider = lm.getBestProvider(c, true);
		}

		// provider is null whenever lm is null, so the short-circuit keeps lm from being
		// dereferenced in that case.
		if ((null == provider) || !lm.isProviderEnabled(provider)) {
			// Popup dialog to notify user that GPS setting is not enabled,
			// ask to go to the settings screen
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.launchGpsSetting(SiteDealMainActivity.this);
				}
			};

			new AlertDialog.Builder(this)
					.setTitle(R.string.enable_gps_title)
					.setMessage(R.string.enable_gps)
					.setPositiveButton(R.string.ok, listener).show();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(STATE_FRAGMENT_TAG, currentContentFragmentTag);
		isSysKilled = false;
		super.onSaveInstanceState(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		isSysKilled = true;
		super.onRestoreInstanceState(savedInstanceState);
	}


	/**
	 * Views without a String tag are ignored.
	 */
	private View.OnClickListener menuListenter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ((null != v.getTag()) && (v.getTag() instanceof String)) {
				String fragmentTag = (String) v.getTag();
				showContent(fragmentTag);

				// Hide software key unless switching to the list view
				if (!fragmentTag.equals(LIST_FRAGMENT_TAG)) {
					Util.hideKeySoftInput(SiteDealMainActivity.this);
				}
			}
		}
	};

	@Override
	public void onCancel(DialogInterface dialog) {
		this.finishActivity(0);
	}

	@Override
	protected void onResume() {
		if (isSysKilled) {
			finish();
		}

		super.onResume();
	}

	/**
	 * MapTabFragment asks for the location permission and the location settings through this
	 * activity, so both answers are handed on to it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Fragment map = getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
		if (map != null) {
			map.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment map = getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
		if (map != null && requestCode == MapTabFragment.REQUEST_CHECK_SETTINGS) {
			map.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sitesdeals, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.

		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Hides the current fragment and shows the requested one, reusing an existing instance found
	 * by tag. Unknown tags and an empty favorites list return early, leaving
	 * currentContentFragmentTag unchanged.
	 */
	private void showContent(String fragmentTag) {
		// Hide old content fragment
		String newContentFragmentTag = null;
		Fragment newContentFragment = null;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		if (null != currentContentFragmentTag) {
			Fragment oldFragment = fragmentManager
					.findFragmentByTag(currentContentFragmentTag);
			if (oldFragment != null) {
				fragmentTransaction.hide(oldFragment);
			}
		}

		if (MAP_FRAGMENT_TAG.equals(fragmentTag)) {
			newContentFragmentTag = MAP_FRAGMENT_TAG;
			newContentFragment = fragmentManager
					.findFragmentByTag(MAP_FRAGMENT_TAG);
			// A new instance is created only when none exists under this tag, so switching back
			// keeps the earlier fragment.
			if (null == newContentFragment) {
				newContentFragment = new MapTabFragment();
			}
			FlurryLog.addLog("VIEW_POI_MAP");

		} else if (LIST_FRAGMENT_TAG.equals(fragmentTag)) {
			newContentFragmentTag = LIST_FRAGMENT_TAG;
			newContentFragment = fragmentManager
					.findFragmentByTag(LIST_FRAGMENT_TAG);
			if (null == newContentFragment) {
				newContentFragment = new ListTabFragment();
			}
			FlurryLog.addLog("VIEW_POI_LIST");

		} else if (FAV_FRAGMENT_TAG.equals(fragmentTag)) {
			// Favorites open only with at least one saved site; otherwise a dialog is shown
			// instead.
			if (ProviderFactory.getFavoriteSiteProvider().getSiteCount() != 0) {
				newContentFragmentTag = FAV_FRAGMENT_TAG;
				newContentFragment = fragmentManager.findFragmentByTag(
						FAV_FRAGMENT_TAG);
				if (null == newContentFragment) {
					newContentFragment = new FavTabFragment();
				}
				FlurryLog.addLog("VIEW_POI_FAVORITE");
			} else {
				// Create the alert dialog to let user know
				// there is no favorites
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder
						.setMessage(
								getResources().getString(R.string.NoFavText_New))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// Do nothing
									}
								});
				// Create the alert dialog and show it
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				return;
			}
		} else {
			return;
		}
		// A fragment not yet added is attached to R.id.content under its tag, the same tag used
		// for the lookups above.
		if (newContentFragment.isAdded()) {
			fragmentTransaction.show(newContentFragment);
		} else {
			fragmentTransaction.add(R.id.content, newContentFragment,
					newContentFragmentTag);
		}
		fragmentTransaction.commit();
		// Remembered so the next switch hides this fragment and onSaveInstanceState stores it.
		currentContentFragmentTag = newContentFragmentTag;
		getSupportFragmentManager().executePendingTransactions();
	}

}
