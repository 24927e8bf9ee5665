/*
 * Shows the current search radius, fuel type and app version, and lets the user change the first
 * two through single-choice dialogs. refreshSettingsValues reads the stored values from
 * SiteDealManager, turns them into row indices for the dialogs and fills in the labels; it runs
 * when the view is created, on resume and after every dialog closes. Tapping a dialog row only
 * moves an index field: Ok writes the string at that index back to SiteDealManager and logs it.
 * Cancel's refresh recomputes the index from the stored value, which undoes the tap. The terms row
 * starts GeneralSettingsActivity on its terms page.
 */
package com.solbemex.fuelmansitelocator.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fleetpro.common.settings.SettingsManager;
import com.solbemex.fleetpro.common.type.BaseFragment;
import com.solbemex.fuelmansitelocator.R;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    public static final String WEBSITE_URL = "http://www.sitefinder.example";
    public static final String LOGOUT_REQUEST_KEY = "KEY_LOGOUT_REQUEST";

    /**
     * Position of the stored radius in the distance value array. It pre-checks the matching dialog
     * row and holds the pending choice until Ok or Cancel.
     */
    private int distanceIndex;
    private int fuelTypeIndex;
    String[][] optionTable;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the fragment. Dialog button actions run through it after the button callback has returned.
     */
    private Handler handler = new Handler();

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Same as newInstance(), but also passes the listener to setFragmentListener before returning.
     */
    public static SettingsFragment newInstance(FragmentListener listener) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setFragmentListener(listener);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.settings, container, false);

        refreshSettingsValues();

        FlurryLog.addLog("VIEW_SETTING");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSettingsValues();
    }

    private void refreshSettingsValues() {
        String[] poi_search_distance = getResources().getStringArray(
                R.array.poi_search_distance_val);
        // The index comes from getIndexOfValue. For example, if it returns 2 for the stored
        // radius, the dialog opens with its third row checked.
        distanceIndex = SettingsManager.getInstance().getIndexOfValue(
                poi_search_distance,
                SiteDealManager.getInstance().getSearchRadius());

        String[] poi_search_fueltype = getResources().getStringArray(
                R.array.poi_search_fueltype_val);
        fuelTypeIndex = SettingsManager.getInstance()
                .getIndexOfValue(poi_search_fueltype,
                        SiteDealManager.getInstance().getFuelType());

        // Listeners are set again on every refresh; each call replaces the view's previous
        // listener, so repeated refreshes don't stack handlers.
        findViewById(R.id.search_radus_item).setOnClickListener(this);
        findViewById(R.id.fuel_type_item).setOnClickListener(this);
        findViewById(R.id.app_version_item).setOnClickListener(this);
        findViewById(R.id.term_cd_item).setOnClickListener(this);

        ((TextView) findViewById(R.id.search_radus)).setText(SiteDealManager
                .getInstance().getDisplayedSearchRadius());

        ((TextView) findViewById(R.id.fuel_type)).setText(SiteDealManager
                .getInstance().getFuelType());

        ((TextView) findViewById(R.id.app_version)).setText("V"
                + getString(R.string.MSG_ABOUT_VERSION) + "."
                + getString(R.string.MSG_ABOUT_BUILD));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.search_radus_item) {
            // The dialog shows labels from poi_search_distance_entries but saves the string at the
            // same index of poi_search_distance_val. Both arrays must therefore keep the same
            // order and length.
            final String[] distanceValues = getResources().getStringArray(
                    R.array.poi_search_distance_entries);
            final String[] distanceEntries = getResources().getStringArray(
                    R.array.poi_search_distance_val);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Search radius (Miles)");

            builder.setSingleChoiceItems(distanceValues, distanceIndex,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // A tap only changes the field; nothing is saved until Ok.
                            distanceIndex = item;
                        }
                    });
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                int which) {
                            handler.post(new Runnable() {
                                public void run() {
                                    // distanceIndex is read when this runs, so the last row tapped
                                    // before Ok is the one stored.
                                    SiteDealManager.getInstance()
                                            .setSearchRadius(
                                                    distanceEntries[distanceIndex]);
                                    FlurryLog.addLog("ACTION_SETTING_SEARCH_RADIUM", "RADIUS_TYPE", distanceEntries[distanceIndex]);
                                    dialog.dismiss();
                                    // Refreshing after the save updates the radius label and
                                    // recomputes distanceIndex from the stored value.
                                    refreshSettingsValues();
                                }
                            });
                        }
                    });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                int which) {
                            handler.post(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                    // Cancel stores nothing. The refresh resets distanceIndex from
                                    // the stored radius, so a row tapped before Cancel is
                                    // forgotten and the next dialog opens on the saved choice.
                                    refreshSettingsValues();
                                }
                            });
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (viewId == R.id.fuel_type_item) {

            // Fuel types use one array for both the dialog labels and the stored values. It is the
            // same array that refreshSettingsValues searches, so the label shown is exactly the
            // string that gets saved.
            final String[] fuelTypes = getResources().getStringArray(
                    R.array.poi_search_fueltype_val);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Fuel type");

            builder.setSingleChoiceItems(fuelTypes, fuelTypeIndex,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            fuelTypeIndex = item;
                        }
                    });
            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                int which) {
                            handler.post(new Runnable() {
                                public void run() {
                                    SiteDealManager.getInstance().setFuelType(
                                            fuelTypes[fuelTypeIndex]);
                                    // Only the logged value is upper-cased; the stored fuel type
                                    // keeps the array's case.
                                    FlurryLog.addLog("ACTION_SETTING_FUEL_TYPE", "FUEL_TYPE", fuelTypes[fuelTypeIndex].toUpperCase());
                                    dialog.dismiss();
                                    refreshSettingsValues();
                                }
                            });
                        }
                    });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                int which) {
                            handler.post(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                    // As with the radius dialog, this refresh discards a fuel-type
                                    // tap that was never saved.
                                    refreshSettingsValues();
                                }
                            });
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (viewId == R.id.term_cd_item) {
            FlurryLog.addLog("ACTION_SETTING_TERMS");
            Intent intent = new Intent(getActivity(), GeneralSettingsActivity.class);
            // Passes the terms tag explicitly, so GeneralSettingsActivity opens on its terms page
            // through the intent extra.
            intent.putExtra(GeneralSettingsActivity.SETTINGS_TAG_EXTRA, GeneralSettingsActivity.TC_FRAGMENT_TAG);
            startActivity(intent);
        }

    }
}
