/*
 * Binds a list of Driver objects to rows that show description and driverid, with a reset button.
 * Rows are recycled: a holder for the row's views is stored in the view tag on first inflate and
 * reused afterwards. The bound Driver goes into the reset button's tag so a click handler can find
 * it.
 */
package com.solbemex.fleetpro.common.account.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.account.MobileNowAccountManager;
import com.solbemex.fleetpro.common.account.model.Driver;

import java.util.List;

public class DriverListAdapter extends ArrayAdapter<Driver>
{
	private Context mContext;
	private int mTextViewResourceId;
	private List<Driver> mDrivers;
	
	public DriverListAdapter(Context context, int textViewResourceId, List<Driver> items) {
		super(context, textViewResourceId, items);
		mContext = context;
		mTextViewResourceId = textViewResourceId;
		mDrivers = items;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		CardHolder holder; 
		
		// assign the view we are converting to a local variable
		View v = convertView;
		
		// Only new rows are inflated and looked up; recycled rows give back their holder from the
		// tag.
		if (v == null) {
			v = View.inflate(mContext, mTextViewResourceId, null);
			
			holder = new CardHolder();
			holder.description = (TextView) v.findViewById(R.id.description);
			holder.driverid = (TextView) v.findViewById(R.id.driverid);
			holder.reset = (Button) v.findViewById(R.id.reset);
			
			v.setTag(holder);
		}
		else {
			holder = (CardHolder)v.getTag();
		}
		
		// get the driver object
		final Driver c = mDrivers.get(position);
		// Visibility is set on every call, before the null check, because a recycled row may still
		// show an earlier position's state.
		if (MobileNowAccountManager.getInstance().isDisableResetDriverId() == true){
			holder.reset.setVisibility(View.GONE);
		}else{
			holder.reset.setVisibility(View.VISIBLE);
		}
		if (c != null) {
			holder.description.setText(c.description);
			// String concatenation builds the text, so a null driverid appears as the word null.
			holder.driverid.setText(c.driverid + "");
			
			holder.reset.setTag(c);
		}
		
		// the view must be returned to the list
		return v;
	}

	class CardHolder{
		TextView description;
		TextView driverid;
		
		Button reset;
	}
}
