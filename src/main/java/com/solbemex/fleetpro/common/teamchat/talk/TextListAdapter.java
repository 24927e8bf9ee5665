/*
 * Feeds a vector of strings to a list view as rows of the platform's simple_list_item_1 layout,
 * each row's id being its position; getCount, getItem and getView all read the one mTexts field,
 * so swapping it through notifyDataSetChanged(Vector) changes all three at once.
 */
package com.solbemex.fleetpro.common.teamchat.talk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

/**
 * One text row per quick-text template. The adapter holds the given vector itself, so
 * notifyDataSetChanged() shows changes made to it; notifyDataSetChanged(Vector) swaps the vector.
 */
class TextListAdapter extends BaseAdapter {

	Context mContext;
	Vector<String> mTexts;

	public TextListAdapter(Context context, Vector<String> texts) {
		mContext = context;
		// A null vector becomes an empty one, so getCount gives 0 instead of failing.
		mTexts = texts != null ? texts : new Vector<String>();
	}

	public void notifyDataSetChanged(Vector<String> texts) {
		mTexts = texts != null ? texts : new Vector<String>();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTexts.size();
	}

	@Override
	public Object getItem(int position) {
		return mTexts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mTexts.get(position));
		return convertView;
	}
}
