/*
 * Lets the user pick an email contact from a searchable list and returns the chosen name and email
 * as result extras. onCreate starts a background thread that loads entries through
 * Util.getEmailList; the result is swapped in on the UI thread, which also closes the waiting
 * dialog. Each entry is one string holding a name and an email separated by a newline, and both
 * the adapter and the click handler split it that way. Typing in the search box rebuilds the
 * adapter's list from the full list in mContactInfo, so filtering never narrows an already
 * filtered list.
 */
package com.solbemex.fleetpro.common.settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Vector;

public class EmailContactsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Runnable {
	public static final String KEY_CONTACT_NAME = "KEY_CONTACT_NAME";
	public static final String KEY_CONTACT_EMAIL = "KEY_CONTACT_EMAIL";

	// search box
	Button mClearSearch;
	EditText mSearchText;
	public static final int INDEX_NAME = 0;
	public static final int INDEX_EMAIL = 1;

	/**
	 * The full, unfiltered list; it stays empty until loading finishes, so a search typed before
	 * then matches nothing.
	 */
	Vector<String> mContactInfo = new Vector<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_search_list);
		listView = (ListView) findViewById(R.id.country_list);
		mAdapter = new EmailListAdapter();
		listView.setAdapter(mAdapter);

		init();

		// The thread posts its UI update with runOnUiThread, so that update runs only after
		// onCreate returns, and dismiss cannot come before the showProgress call below.
		new Thread(this).start();
		setTitle(R.string.choose_email);
		showProgress(R.string.waiting, false);
	}

	private void init() {

		listView.setOnItemClickListener(this);

		mClearSearch = (Button) findViewById(R.id.cancelsearch);
		mSearchText = (EditText) findViewById(R.id.search);
		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mAdapter.emailNames = filterList(s.toString());
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mClearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchText.setText("");
				// to hide softkeyboard
				Util.hideKeySoftInput(EmailContactsActivity.this);
			}
		});
	}

	// search for the conditional records
	private Vector<String> filterList(String input) {

		// The clear button is shown only while there is search text.
		if (input.length() > 0) {
			mClearSearch.setVisibility(View.VISIBLE);
		} else {
			mClearSearch.setVisibility(View.INVISIBLE);
		}
		Vector<String> emailList = new Vector<String>();

		for (int i = 0; i < mContactInfo.size(); i++) {
			String contact = mContactInfo.get(i);
			// Case-insensitive substring match over the whole entry, so text found in either the
			// name or the email keeps it; empty input keeps every entry, and "SAL" keeps an entry
			// whose email contains "sales".
			if (contact.toLowerCase().contains(input.toLowerCase())) {
				emailList.add(contact);
			}
		}
		return emailList;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes the list currently shown, which may be filtered, not mContactInfo.
		String[] cs = mAdapter.emailNames.get(position)
				.split("\n");
		intent.putExtra(KEY_CONTACT_NAME, cs[INDEX_NAME]);
		intent.putExtra(KEY_CONTACT_EMAIL, cs[INDEX_EMAIL]);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void run() {
		final Vector<String> contacts = Util.getEmailList();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The adapter's list is replaced on the UI thread, right before the change is
				// announced.
				mContactInfo = contacts;
				mAdapter.emailNames = mContactInfo;
				dismiss();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	class EmailListAdapter extends BaseAdapter {
		Vector<String> emailNames = new Vector<String>();

		@Override
		public int getCount() {
			return emailNames.size();
		}

		@Override
		public void notifyDataSetChanged() {

			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated only when none is recycled; the Item holder stored in the tag
			// keeps the two TextViews, so reused views skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(EmailContactsActivity.this,
						R.layout.singleline_2item, null);
				Item item = new Item();
				item.leftText = (TextView) convertView
						.findViewById(R.id.lefttext);
				item.rightText = (TextView) convertView
						.findViewById(R.id.righttext);
				convertView.setTag(item);
			}
			String[] cs = emailNames.get(position).split("\n");
			Item item = (Item) convertView.getTag();
			item.leftText.setText(cs[INDEX_NAME]);
			item.rightText.setText(cs[INDEX_EMAIL]);
			return convertView;
		}

		class Item {
			TextView leftText;
			TextView rightText;
		}

	}

	ListView listView;
	EmailListAdapter mAdapter;

	/**
	 * AsyncTask form of the same load: it shows the waiting dialog, fetches off the UI thread,
	 * then swaps in the list and dismisses the dialog.
	 */
	private class EmailListLoadingTask extends
			AsyncTask<Void, Void, Vector<String>> {

		@Override
		protected Vector<String> doInBackground(Void... urls) {

			return Util.getEmailList();
		}

		protected void onPreExecute() {
			EmailContactsActivity.this.showProgress(R.string.waiting, false);
		}

		protected void onPostExecute(Vector<String> result) {
			mContactInfo = result;
			mAdapter.emailNames = mContactInfo;
			mAdapter.notifyDataSetChanged();
			EmailContactsActivity.this.dismiss();
		}
	}
}
