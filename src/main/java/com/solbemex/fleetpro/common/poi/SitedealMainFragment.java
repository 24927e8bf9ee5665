/*
 * Runs the site-deal screen. It holds a three-page pager of map, list and favorites tabs, two rows
 * of buttons that pick the page and the kind of site, and a filter dialog for fuel type and
 * amenities. onCreateView builds the pages and wires both rows. The bottom buttons go through
 * switchTo, which moves the pager, restyles the row through setNavigationButton and pushes the
 * remembered site kind into the map or list tab. The site buttons go through setFuelSites, which
 * restyles its row and tells whichever of map or list was last chosen. The fields favorites,
 * currentSiteIndex, mapView and the three selection flags carry this shared state between the two
 * rows, and saving the filter dialog refreshes both tabs through initListData.
 */
package com.solbemex.fleetpro.common.poi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fleetpro.common.type.BaseFragment;
import com.solbemex.fleetpro.common.util.Util;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class SitedealMainFragment extends BaseFragment {

    // For swiping between Fragments
    private FragmentPagerAdapter adapter;
    /**
     * Pager holding the three tab pages. onActivityResult and onRequestPermissionsResult read its
     * current item to find the page to forward to.
     */
    private ViewPager pager;

    /**
     * Pager positions. Each value is the index of its page in the list built by setAdapter, so
     * switchTo passes it straight to setCurrentItem, and the order map, list, favorites must match
     * that list.
     */
    private static final int INDEX_MAP = 0;
    private static final int INDEX_LIST = 1;
    private static final int INDEX_FAV = 2;

    // Site Navigation Buttons
    private Button mfuelSites;
    private Button mMaintenanceSites;
    private Button mAllSites;
    /**
     * Site kinds, passed as they are to the map and list tabs' setSite. currentSiteIndex always
     * holds one of them.
     */
    public static final int INDEX_FUEL_SITES = 0;
    public static final int INDEX_MAINTENANCE_SITES = 1;
    public static final int INDEX_ALL_SITES = 2;

    // Bottom Navigation Buttons
    private Button mMapNavigation;
    private Button mListNavigation;
    private Button mFavoritesNavigation;

    protected String streetSearchAddress = "";

    /**
     * One search bar shared by the map and list tabs through setAdapter and placed in this
     * fragment's layout in onActivityCreated.
     */
    SearchFragment searchFragment;
    MapTabFragment mapTabFragment;
    ListTabFragment listTabFragment;

    // Site button selection state
    private boolean fuelsitesSelected = false;
    /**
     * At most one of the three flags is true, because setFuelSites clears the set one before
     * setting another. resetSites leaves them untouched, so the current selection survives a visit
     * to Favorites.
     */
    private boolean maintenaceSitesSelected = false;
    private boolean allsitesSelected = false;

    // Favorites state management
    private boolean favorites = false;
    /**
     * The last site kind picked, starting at all sites. switchTo pushes it into the tab being
     * shown, and setSites uses it to restore the highlight when leaving Favorites.
     */
    private int currentSiteIndex = INDEX_ALL_SITES;

    /**
     * Chooses which tab setFuelSites updates. Only the map and list bottom buttons change it, so
     * opening Favorites keeps the last choice.
     */
    private boolean mapView = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sitedeal_fragment, container, false);
        pager = (ViewPager) findViewById(R.id.pager10);

        // Created before setAdapter because setAdapter hands this same instance to the map and
        // list tabs.
        searchFragment = new SearchFragment();

        setAdapter();

        // Any exception while wiring the buttons is only printed. The default selection and
        // options-menu setup after the catch still run.
        try {
            mMapNavigation = (Button) rootView.findViewById(R.id.map10);
            mListNavigation = (Button) rootView.findViewById(R.id.list10);
            mFavoritesNavigation = (Button) rootView.findViewById(R.id.favorite10);

            if (mMapNavigation != null) {
                mMapNavigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before switchTo so that later site picks go to the map tab. The list
                        // button does the same with false.
                        mapView = true;
                        SitedealMainFragment.this.switchTo(INDEX_MAP);
                        FlurryLog.addLog("VIEW_POI_MAP");
                    }
                });
            }

            if (mListNavigation != null) {
                mListNavigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mapView = false;
                        SitedealMainFragment.this.switchTo(INDEX_LIST);
                        FlurryLog.addLog("VIEW_POI_LIST");
                    }
                });
            }

            if (mFavoritesNavigation != null) {
                mFavoritesNavigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves mapView unchanged. switchTo may refuse the move and show a dialog
                        // when no favorites are saved.
                        SitedealMainFragment.this.switchTo(INDEX_FAV);
                        FlurryLog.addLog("VIEW_POI_FAVORITE");
                    }
                });
            }

            mfuelSites = (Button) rootView.findViewById(R.id.map100);
            mMaintenanceSites = (Button) rootView.findViewById(R.id.list100);
            mAllSites = (Button) rootView.findViewById(R.id.favorite100);

            if (mfuelSites != null) {
                mfuelSites.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only select if it wasn't on Favorites and wasn't already Selected
                        if (!favorites && !fuelsitesSelected) {
                            // Stored before setFuelSites so that switchTo can later bring the
                            // other tab in line with this choice.
                            currentSiteIndex = INDEX_FUEL_SITES;
                            setFuelSites(INDEX_FUEL_SITES);
                        }
                    }
                });
            }

            if (mMaintenanceSites != null) {
                mMaintenanceSites.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only select if it wasn't on Favorites and wasn't already Selected
                        if (!favorites && !maintenaceSitesSelected) {
                            currentSiteIndex = INDEX_MAINTENANCE_SITES;
                            setFuelSites(INDEX_MAINTENANCE_SITES);
                        }
                    }
                });
            }

            if (mAllSites != null) {
                mAllSites.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only select if it wasn't on Favorites and wasn't already Selected
                        if (!favorites && !allsitesSelected) {
                            currentSiteIndex = INDEX_ALL_SITES;
                            setFuelSites(INDEX_ALL_SITES);
                        }
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setHasOptionsMenu(true); //required for Poi Filter option to show
        // Defaults to ALL SITES
        setFuelSites(INDEX_ALL_SITES);
        // Highlights the map button directly rather than through switchTo, so no favorites check
        // or tab refresh runs. favorites is still false here, so setSites is not called.
        setNavigationButton(INDEX_MAP);
        return rootView;
    }

    /**
     * The order of the list fixes the page positions that INDEX_MAP, INDEX_LIST and INDEX_FAV
     * refer to.
     */
    private void setAdapter() {
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        mapTabFragment = new MapTabFragment();
        listTabFragment= new ListTabFragment();
        list.add(mapTabFragment);
        list.add(listTabFragment);
        list.add(new FavTabFragment());

        mapTabFragment.setSearchFragment(searchFragment);
        listTabFragment.setSearchFragment(searchFragment);
        adapter = new SiteDealFragmentAdapter(list);
        pager.setAdapter(adapter);
        // With three pages, a limit of two keeps the other two pages alive whichever page is
        // shown.
        pager.setOffscreenPageLimit(2);
    }

    // Sets the Selected Site Button CHECKED and Resets the others
    private void setFuelSites(int index) {
        // Reset most recent buttons
        if (maintenaceSitesSelected) {
            // Runs when the maintenance flag was set. The else-if chain resets just one button,
            // which is enough because at most one flag is true. On the first call from
            // onCreateView no flag is set, so nothing is reset.
            mMaintenanceSites.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.menu_icon_mnts_site), null, null);
            mMaintenanceSites.setTextColor(getResources().getColor(R.color.greyed));
            maintenaceSitesSelected = false;
        } else if (fuelsitesSelected) {
            mfuelSites.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.menu_icon_fuel_site), null, null);
            mfuelSites.setTextColor(getResources().getColor(R.color.greyed));
            fuelsitesSelected = false;
        } else if (allsitesSelected) {
            mAllSites.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                    R.drawable.menu_icon_all_site), null, null);
            mAllSites.setTextColor(getResources().getColor(R.color.greyed));
            allsitesSelected = false;
        }
        // Only the tab chosen by mapView receives the new kind, and the other tab is updated by
        // switchTo from currentSiteIndex when it is shown. For example, on the list tab, tapping
        // fuel sites calls listTabFragment.setSite(0), and the map tab gets setSite(0) on the next
        // switch to map.
        switch (index) {
            case INDEX_FUEL_SITES: // Fuel Sites

                mfuelSites.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.menu_icon_fuel_site_selected), null, null);
                mfuelSites.setTextColor(getResources().getColor(R.color.redSelected));

                fuelsitesSelected = true;
                if (mapView) {
                    mapTabFragment.setSite(INDEX_FUEL_SITES);
                } else {
                    listTabFragment.setSite(INDEX_FUEL_SITES);
                }
                break;
            case INDEX_MAINTENANCE_SITES: // Maintenance Sites
                mMaintenanceSites.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                        R.drawable.menu_icon_mnts_site_selected), null, null);
                mMaintenanceSites.setTextColor(getResources().getColor(R.color.redSelected));

                maintenaceSitesSelected = true;
                if (mapView) {
                    mapTabFragment.setSite(INDEX_MAINTENANCE_SITES);
                } else {
                    listTabFragment.setSite(INDEX_MAINTENANCE_SITES);
                }
                break;
            case INDEX_ALL_SITES: // All Sites
                mAllSites.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                        R.drawable.menu_icon_all_site_selected), null, null);
                mAllSites.setTextColor(getResources().getColor(R.color.redSelected));

                allsitesSelected = true;
                if (mapView) {
                    mapTabFragment.setSite(INDEX_ALL_SITES);
                } else {
                    listTabFragment.setSite(INDEX_ALL_SITES);
                }
                break;
            // Any other index leaves every site button greyed and every flag false, since the
            // reset above has already run.
            default:
                break;
        }
    }

    // Sets the Selected Navigation Button CHECKED and Resets the others
    private void setNavigationButton(int tab) {
        switch (tab) {
            case INDEX_MAP:
                mMapNavigation.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.menu_icon_map_selected), null, null);
                mMapNavigation.setTextColor(getResources().getColor(R.color.redSelected));

                mListNavigation.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.menu_icon_list), null, null);
                mListNavigation.setTextColor(getResources().getColor(R.color.greyed));

                mFavoritesNavigation.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.menu_icon_favorite), null, null);
                mFavoritesNavigation.setTextColor(getResources().getColor(R.color.greyed));
                // Leaving Favorites: setSites restores the site highlight that resetSites removed
                // and clears favorites so the site buttons respond again.
                if (favorites) {
                    setSites(currentSiteIndex);
                }
                break;
            case INDEX_LIST:
                mListNavigation.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.menu_icon_list_selected), null, null);
                mListNavigation.setTextColor(getResources().getColor(R.color.redSelected));

                mMapNavigation.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.menu_icon_map), null, null);
                mMapNavigation.setTextColor(getResources().getColor(R.color.greyed));

                mFavoritesNavigation.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.menu_icon_favorite), null, null);
                mFavoritesNavigation.setTextColor(getResources().getColor(R.color.greyed));
                if (favorites) {
                    setSites(currentSiteIndex);
                }

                break;
            case INDEX_FAV:
                mFavoritesNavigation.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.menu_icon_favorite_selected), null, null);
                mFavoritesNavigation.setTextColor(getResources().getColor(R.color.redSelected));

                mMapNavigation.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.menu_icon_map), null, null);
                mMapNavigation.setTextColor(getResources().getColor(R.color.greyed));

                mListNavigation.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.menu_icon_list), null, null);
                mListNavigation.setTextColor(getResources().getColor(R.color.greyed));

                // While favorites is true the site buttons ignore taps. resetSites greys the
                // current site button but keeps its flag, so setSites can restore the same choice
                // later.
                favorites = true;
                resetSites(currentSiteIndex);

                break;
            // Any other value changes nothing.
            default:
                break;
        }
    }

    // Only Reset the Selected Site Button
    private void resetSites(int index) {
        // Greys only the button for index and, unlike setFuelSites, leaves every selection flag as
        // it is.
        switch (index) {
            case INDEX_FUEL_SITES: // Fuel Sites
                mfuelSites.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                        R.drawable.menu_icon_fuel_site), null, null);
                mfuelSites.setTextColor(getResources().getColor(R.color.greyed));
                break;
            case INDEX_MAINTENANCE_SITES: // Maintenance Sites
                mMaintenanceSites.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.menu_icon_mnts_site), null, null);
                mMaintenanceSites.setTextColor(getResources().getColor(R.color.greyed));
                break;
            case INDEX_ALL_SITES: // All Sites
                mAllSites.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                        R.drawable.menu_icon_all_site), null, null);
                mAllSites.setTextColor(getResources().getColor(R.color.greyed));
                break;
            default:
                break;
        }
    }

    // Only Set the Selected Site Button - Used when leaving Favorites for Map or List.
    private void setSites(int index) {
        switch (index) {
            case INDEX_FUEL_SITES: // Fuel Sites
                mfuelSites.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                        R.drawable.menu_icon_fuel_site_selected), null, null);
                mfuelSites.setTextColor(getResources().getColor(R.color.redSelected));
                break;
            case INDEX_MAINTENANCE_SITES: // Maintenance Sites
                mMaintenanceSites.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                        R.drawable.menu_icon_mnts_site_selected), null, null);
                mMaintenanceSites.setTextColor(getResources().getColor(R.color.redSelected));
                break;
            case INDEX_ALL_SITES: // All Sites
                mAllSites.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                        R.drawable.menu_icon_all_site_selected), null, null);
                mAllSites.setTextColor(getResources().getColor(R.color.redSelected));
                break;
            default:
                break;
        }
        // Cleared for every index, including one outside the three kinds, so leaving Favorites
        // always re-enables the site buttons.
        favorites = false;
    }

    public void switchTo(int fragment) {
        // Values outside 0 to 2 are ignored and change nothing.
        if (fragment >= INDEX_MAP && fragment <= INDEX_FAV) {
            if (fragment == INDEX_FAV) {
                // With no saved favorites, a dialog is shown and the method returns, so the pager,
                // the button row and the favorites flag stay as they were. The OK button only
                // closes the dialog.
                if (ProviderFactory.getFavoriteSiteProvider().getSiteCount() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.NoFavText_New))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                } else {
                    setNavigationButton(fragment);
                }
            } else {
                // For map and list, the tab being shown is also given currentSiteIndex and told to
                // refresh, because setFuelSites may have updated only the other tab.
                setNavigationButton(fragment);
                if (fragment == INDEX_LIST) {
                    listTabFragment.setSite(currentSiteIndex);
                    listTabFragment.updateSiteListFragment();
                } else if (fragment == INDEX_MAP) {
                    mapTabFragment.setSite(currentSiteIndex);
                    // The map refresh is passed the stored fuel type from SiteDealManager, while
                    // the list refresh takes no argument.
                    mapTabFragment.updateList(SiteDealManager.getInstance().getFuelType());
                }
            }

            // The filter menu is hidden on the Favorites page only. Set after the favorites check,
            // so the dialog for no favorites leaves the menu as it was.
            setHasOptionsMenu(fragment != INDEX_FAV);
            if (pager != null) {
                pager.setCurrentItem(fragment);
            }
        }
    }

    /**
     * Replaces the field only. The tabs keep the instance handed to them in setAdapter, and
     * onCreateView overwrites this field with a new SearchFragment.
     */
    public void setSearchFragment(SearchFragment frag){
        searchFragment = frag;
    }
    /////////////////////////////////////////////////////////////////////////////////
    //FUEL TYPE MENU OPTIONS                                                       //
    /////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the filters item. switchTo turns the whole menu off on the Favorites page through
        // setHasOptionsMenu.
        inflater.inflate(R.menu.filters, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the filters item, which opens the fuel type and amenities dialog.
        // Any other item returns false without reaching super.
        boolean consumed = false;
        if (item.getItemId() == R.id.menu_filters) {
            showFuelTypeAndAmen();
            consumed = true;
        }
        return consumed;
    }

    /**
     * One instance is shared by the four fuel buttons of a filter dialog and remembers the last
     * tapped choice for the save button.
     */
    class FuelTypeOnClickListener implements View.OnClickListener {
        /**
         * Starts as the stored fuel type at the time the listener is built, so saving without
         * tapping a fuel button keeps that type.
         */
        String type = SiteDealManager.getInstance().getFuelType();

        @Override
        public void onClick(View v) {
            int[] fuelBtnIds = new int[]{R.id.fueltype_unleaded, R.id.fueltype_premium, R.id.fueltype_diesel, R.id.fueltype_plus};
            for (int k = 0; k < fuelBtnIds.length; k++) {
                // Every fuel button other than the tapped one turns white, found through the
                // tapped view's root view. The order of the ids here has no effect.
                if (v.getId() != fuelBtnIds[k]) {
                    TextView popup_fuel_plus = (TextView) v.getRootView().findViewById(fuelBtnIds[k]);
                    popup_fuel_plus.setTextColor(getActivity().getResources().getColor(R.color.white));
                }
            }
            TextView selected = (TextView) v;
            selected.setTextColor(getActivity().getResources().getColor(R.color.red_770119));
            // The button's displayed text becomes the value that the save button passes to
            // setFuelType.
            type = ((TextView) v).getText().toString();
        }
    }

    /**
     * Builds and shows the filter dialog, preloads the fuel highlight and amenity toggles from
     * stored values, and on save writes both back and refreshes the tabs.
     */
    void showFuelTypeAndAmen() {
        final AlertDialog.Builder mapDialogBuilder = new AlertDialog.Builder(getActivity());
        final View view = Util.inflate(R.layout.filters_layout);
        // Highlight the button of the stored fuel type
        int currentIndex = Util.getIndexOfValue(getResources().getStringArray(R.array.poi_search_fueltype_val), SiteDealManager.getInstance().getFuelType());
        // The stored fuel type's position in poi_search_fueltype_val picks the button to
        // highlight. This id order (unleaded, plus, premium, diesel) must follow that array's
        // order, and the index must fall between 0 and 3 or the array access throws.
        int[] fuelBtnIds = new int[]{R.id.fueltype_unleaded, R.id.fueltype_plus, R.id.fueltype_premium, R.id.fueltype_diesel};
        ((TextView) view.findViewById(fuelBtnIds[currentIndex])).setTextColor(getActivity().getResources().getColor(R.color.red_770119));

        // Amenities are stored as tags, each followed by a semicolon, as written by the save
        // button. A null value leaves every toggle as laid out.
        String amenities = DataManager.getInstance().getString("KEY_AMENITES");
        if (amenities != null) {
            // Example: "wifi;atm;" splits into wifi and atm, since split drops trailing empty
            // strings.
            String[] amenityList = amenities.split(";");
            ViewGroup liIdLayout = (ViewGroup) view.findViewById(R.id.amenities);
            // Only direct children of the amenities layout are examined. A ToggleButton is turned
            // on when its tag equals a stored entry ignoring case, so the tags must be strings for
            // the cast to succeed.
            for (int i = 0; i < liIdLayout.getChildCount(); i++) {

                for (int j = 0; j < amenityList.length; j++) {
                    if (liIdLayout.getChildAt(i) instanceof ToggleButton &&
                            amenityList[j].equalsIgnoreCase((String) liIdLayout.getChildAt(i).getTag())) {
                        ((ToggleButton) liIdLayout.getChildAt(i)).setChecked(true);
                    }
                }
            }
        }

        mapDialogBuilder.setView(view);
        final AlertDialog dlg = mapDialogBuilder.create();
        dlg.show();
        // Created here, so its type starts as the fuel type stored right now.
        final FuelTypeOnClickListener onClickListener = new FuelTypeOnClickListener();

        view.findViewById(R.id.fueltype_unleaded).setOnClickListener(onClickListener);
        view.findViewById(R.id.fueltype_premium).setOnClickListener(onClickListener);
        view.findViewById(R.id.fueltype_diesel).setOnClickListener(onClickListener);
        view.findViewById(R.id.fueltype_plus).setOnClickListener(onClickListener);

        Util.hideKeySoftInput(getActivity());

        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fuel type is written first, outside the try, so it is applied even if
                // collecting the toggles throws. Such failures are only printed, and the tabs are
                // still refreshed below.
                SiteDealManager.getInstance().setFuelType(onClickListener.type);
                try {
                    String values = "";
                    final ViewGroup liIdLayout = (ViewGroup) view.findViewById(R.id.amenities);
                    for (int i = 0; i < liIdLayout.getChildCount(); i++) {

                        if (liIdLayout.getChildAt(i) instanceof ToggleButton) {
                            View child = liIdLayout.getChildAt(i);
                            boolean state = ((ToggleButton) liIdLayout.getChildAt(i)).isChecked();
                            if (state) {
                                // Example: checked toggles tagged wifi and atm produce
                                // "wifi;atm;". With none checked, an empty string is stored.
                                values += child.getTag() + ";";
                            }
                        }
                    }
                    DataManager.getInstance().put("KEY_AMENITES", values);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Refreshes both tabs with the chosen type and closes the dialog. Closing the
                // dialog any other way writes nothing.
                initListData(onClickListener.type);
                dlg.dismiss();
            }
        });
    }


    /**
     * Kept as a field because the anonymous listeners in showFuelType both change and read it. It
     * holds the row picked in that dialog.
     */
    int fuelTypeIndex;

    // shows fuel type chooser
    void showFuelType() {
        // A single-choice list over poi_search_fueltype_val with the stored type preselected. OK
        // stores the picked entry, logs it in upper case and refreshes the tabs, while Cancel only
        // closes.
        final String[] items = getResources().getStringArray(
                R.array.poi_search_fueltype_val);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Fuel type");
        fuelTypeIndex = Util.getIndexOfValue(items, SiteDealManager.getInstance().getFuelType());
        builder.setSingleChoiceItems(items, fuelTypeIndex,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        fuelTypeIndex = item;
                    }
                });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Unlike the filter dialog, this stores an entry of the value array itself rather
                // than a button's text.
                SiteDealManager.getInstance().setFuelType(items[fuelTypeIndex]);
                FlurryLog.addLog("ACTION_SETTING_FUEL_TYPE",
                        "FUEL_TYPE", items[fuelTypeIndex].toUpperCase());
                dialog.dismiss();
                initListData(items[fuelTypeIndex]);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Refreshes both tabs whichever is shown: the list with the given fuel type, and the map
     * through populateMap with null.
     */
    void initListData(String fuelType) {
        listTabFragment.updateSiteListFragment(fuelType);
        mapTabFragment.populateMap(null);
    }

    /**
     * Serves the fixed fragment list to the pager through the child fragment manager, so the pages
     * are children of this fragment. getIconResId gives the same dot icon for every page.
     */
    class SiteDealFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        ArrayList<Fragment> fragments;

        public SiteDealFragmentAdapter(ArrayList<Fragment> fragments) {
            super(getChildFragmentManager());
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // A null list or an out-of-range position gives null instead of throwing.
            return (fragments != null && position >= 0 && position < fragments.size()) ? fragments.get(position)
                    : null;
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.dots_indicator;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FragmentPagerAdapter tags each page it adds as android:switcher:<view id>:<item id>, and
        // the item id defaults to the position, so this finds the page now shown. On the list
        // page, for example, the tag ends in :1, and results go only to that page.
        Fragment childFragment = getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.pager10 + ":" + pager.getCurrentItem());
        if (childFragment != null) {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same lookup as onActivityResult, so permission results reach only the page now shown.
        Fragment childFragment = getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.pager10 + ":" + pager.getCurrentItem());
        if (childFragment != null) {
            childFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // The search bar's container is in this fragment's own view, so the child manager (which
        // also holds the pager pages) places it, and it goes away with this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.map_tab_view_search, searchFragment).commit();

    }
}
