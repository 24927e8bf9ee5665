package com.solbemex.fleetpro.common.poi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.util.image.ImageDownloadManager;

import java.util.ArrayList;

/**
 * mDeals is the same list handed to the superclass, so changes to it are seen by both.
 */
public class DealListAdapter extends ArrayAdapter<SiteDeal> {
	private Context mContext;
	private int mTextViewResourceId;

	private ArrayList<SiteDeal> mDeals;

	public DealListAdapter(Context context, int textViewResourceId,
			ArrayList<SiteDeal> deals) {
		super(context, textViewResourceId, deals);
		this.mContext = context;
		this.mDeals = deals;
		this.mTextViewResourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DealItem dealItem;
		// Inflate the view if not Cached
		if (convertView == null) {
			// Inflated with no parent, so the root layout params in the resource are not applied.
			convertView = View.inflate(mContext, mTextViewResourceId, null);
			// instantiate the DealItem holder and set its properties
			dealItem = new DealItem();
			// get the references of the views
			dealItem.name = (TextView) convertView
					.findViewById(R.id.name);
			dealItem.title = (TextView) convertView.findViewById(R.id.title);
			dealItem.brandIcon = (ImageView) convertView.findViewById(R.id.brand_icon);
			// set the view tag
			convertView.setTag(dealItem);
		} else {
			// recycle the already inflated view
			dealItem = (DealItem) convertView.getTag();
		}

		// get the current Item
		SiteDeal dealItemAtPosition = mDeals.get(position);

		// Update the view
		dealItem.title.setText(dealItemAtPosition.getTitle());
		dealItem.name.setText(dealItemAtPosition.getName());
		// With no icon URL, brandIcon is cleared so a recycled row does not keep the image it
		// last showed.
		if (dealItemAtPosition.getIconUrl() != null){
			ImageDownloadManager.getInstance().download(dealItemAtPosition.getIconUrl(), dealItem.brandIcon, null, false);
		} else {
			dealItem.brandIcon.setImageDrawable(null);
		}


		return convertView;
	}

	/**
	 * Holder kept in the row's tag so findViewById runs only once per inflated row.
	 */
	class DealItem {
		TextView name;
		TextView title;
		ImageView brandIcon;
	}
}
