/*
 * Hosts the list tab, a SitesListFragment in the fragment30 container of the child fragment
 * manager, and passes it a site index and a fuel type whenever it refreshes.
 */
package com.solbemex.fleetpro.common.poi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;

public class ListTabFragment extends Fragment {
    private SitesListFragment sitesListFragment;
    private SearchFragment searchFragment;
    /**
     * Starts at 2 and is passed to the list in onActivityCreated and on every refresh.
     */
    private int siteIndex = 2;

    public void updateSiteListFragment(String fuelType) {
        // Before onActivityCreated the list field is null, so the exception is caught and printed
        // and nothing refreshes.
        try {
            sitesListFragment.setSite(siteIndex);
            sitesListFragment.updateList(fuelType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSiteListFragment() {
        try {
            // Does the same as the overload above, but takes the fuel type from SiteDealManager.
            SiteDealManager siteDealManager = SiteDealManager.getInstance();
            sitesListFragment.setSite(siteIndex);
            sitesListFragment.updateList(siteDealManager.getFuelType());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = null;
        if (container != null) {
            try {
                v = inflater.inflate(R.layout.list_tab_view, container, false);

            } catch (Exception e) {
                Log.e("List", "Exception occurred: " + e.toString());
                throw new RuntimeException(e);
            }
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager childFragMan = this.getChildFragmentManager();
        sitesListFragment = new SitesListFragment();
        childFragMan.beginTransaction().replace(R.id.fragment30, sitesListFragment).commit();
        // The commit above is asynchronous, so the index is set on the new fragment before it has
        // been added.
        sitesListFragment.setSite(siteIndex);
    }

    public void setSearchFragment(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    public void setSite(int site) {
        // Stores the index first, so the refresh below and any later onActivityCreated call use
        // it.
        siteIndex = site;
        updateSiteListFragment();
    }
}
