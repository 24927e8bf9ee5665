/*
 * Fragment form of the Google Maps missing prompt, inflating the same layout and message. Continue
 * opens the market search only when the Maps package is absent. Cancel does not close anything;
 * instead it asks the fragment listener to switch to fragment 0.
 */
package com.solbemex.fleetpro.common.navigation;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.type.BaseFragment;
import com.solbemex.fleetpro.common.util.Util;

/**
 * GoogleMapEntryFragment will prompt the user that something goes wrong and allows him to download and install the google map to continue
 * 
 */
public class GoogleMapEntryFragment extends BaseFragment {
	public static final String GOOGLE_MAPS_MARKET_URI = "market://search?q=com.google.android.apps.maps";
	public static final String GOOGLE_MAPS_PACKAGE_NAME = "com.google.android.apps.maps";
	
	
	/**
	 * Android re-creates fragments through a public no-argument constructor, so this one has to
	 * exist; a fragment built this way starts without a listener.
	 */
	public GoogleMapEntryFragment() {
	}

	public GoogleMapEntryFragment(FragmentListener listener) {
		super(listener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.naventry, container, false);
		
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.NAVENTRY_GOOGLE_MAPS_NOT_FOUND)).append("\n\n");
		sb.append(getString(R.string.NAVENTRY_NEW_TN_INSTALL));
		TextView message = (TextView)findViewById(R.id.naventrymessage);
		message.setText( sb.toString());
		
		((Button) findViewById(R.id.continubtn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rechecked on each click, so after Maps is installed, Continue has no effect.
				if(!isGoogleMapInstalled()) {
					installGoogleMap();
				}
			}			
		});
		
		((Button) findViewById(R.id.cancelbtn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Falls back to the host activity when no listener was passed in. The cast throws
				// ClassCastException if that activity does not implement FragmentListener.
				if (mFragmentListener == null ) {
					mFragmentListener = (FragmentListener) getActivity();
				}
				mFragmentListener.onFragmentChanged(0);
			}			
		});
		
		return rootView;
	}
	
	private boolean isGoogleMapInstalled() {
		try {
		    // Same package probe as the activity version, made through the host activity's
		    // PackageManager.
		    getActivity().getPackageManager().getApplicationInfo(GOOGLE_MAPS_PACKAGE_NAME, 0);
		    return true;
		} catch(PackageManager.NameNotFoundException e){
			return false;
		}
	}
	
	private void installGoogleMap() {
		Util.launchIntent("android.intent.action.VIEW",  GOOGLE_MAPS_MARKET_URI);
	}
}
