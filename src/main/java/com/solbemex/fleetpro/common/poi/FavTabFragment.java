/*
 * Hosts the favorites tab. It inflates favtabview and, once the activity exists, places a
 * SitesListFragment in the fav_sites_list container of its child fragment manager.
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

public class FavTabFragment extends Fragment {
    private SitesListFragment sitesListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = null;
        // With no container no view is created and null is returned. Inflation errors are logged
        // and rethrown.
        if (container != null) {
            try {
                v = inflater.inflate(R.layout.favtabview, container, false);
            } catch (Exception e) {
                Log.e("Fav", "Exception occurred: " + e.toString());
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

        // This list gets FLAG_FAV_KEY set to true, while the list that ListTabFragment creates
        // gets no arguments.
        Bundle args = new Bundle();
        args.putBoolean("FLAG_FAV_KEY", true);
        sitesListFragment.setArguments(args);

        // replace swaps out any list already in the container, so running onActivityCreated again
        // still leaves one list; the commit runs asynchronously.
        childFragMan.beginTransaction().replace(R.id.fav_sites_list, sitesListFragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
