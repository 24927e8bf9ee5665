/*
 * Inflates the favorites tab header layout against the given container without attaching it,
 * leaving attachment to the fragment machinery.
 */
package com.solbemex.fleetpro.common.poi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbemex.fleetpro.common.R;

public class FavoritesTabHeaderFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorites_tab_header_fragment, container, false);
    }
}
