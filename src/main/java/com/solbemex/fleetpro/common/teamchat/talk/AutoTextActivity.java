/*
 * Lists predefined chat texts and returns the one the user picks to the calling screen. The list
 * comes from DataManager under AUTO_TEXT_ADDED; if nothing is stored, it is filled from the
 * pre_text_list resource array. The options menu opens AutoTextAddActivity, and its result is
 * appended. A long press offers send or delete. Every add or delete writes the whole list back to
 * the store. Choosing a text puts it under PRETEXT_STRING_KEY, sets RESULT_OK and closes the
 * screen.
 */
package com.solbemex.fleetpro.common.teamchat.talk;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.type.BaseListActivity;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Vector;

public class AutoTextActivity extends BaseListActivity implements AdapterView.OnItemClickListener {
	
	public static final int REQUEST_CODE_ADD_NEW = 123;
	public static final String PRETEXT_INPUT_STRING_KEY = "PRETEXT_INPUT_STRING_KEY";
	public static final String PRETEXT_STRING_KEY = "PRETEXT_STRING_KEY";
	public static final String AUTO_TEXT_ADDED = "AUTO_TEXT_ADDED";
	
	private static final int MENU_DELETE = 0;
	private static final int MENU_SEND = 1;
	
	/**
	 * Backs the adapter and is written whole to the store after each add or delete.
	 */
	Vector<String> mTextList = new Vector<String>();
	
	/**
	 * Set in onCreateContextMenu and read in onContextItemSelected, which runs after it for the
	 * same long-pressed row.
	 */
	int mCurrentPosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.auto_textlist);	
		
		Object obj = DataManager.getInstance().get(AutoTextActivity.AUTO_TEXT_ADDED);
		if(obj!=null) {
			mTextList = (Vector<String>)obj;
		}
		else {
			// The resource defaults are not stored until the first add or delete, so until then
			// each visit reloads them from resources.
			String[] preTextList = getResources().getStringArray(R.array.pre_text_list);
			for(int i=0;i<preTextList.length; i++) {
				mTextList.add(preTextList[i]);
			}
		}
		
		FlurryLog.addLog("VIEW_PREDEFINED_TEXT", 
				"SIZE", ""+mTextList.size());
		
		ListView listview = getListView();		
		listview.setAdapter(adapter = new TextListAdapter(this, mTextList));
		listview.setOnItemClickListener(this);
		registerForContextMenu(listview);		
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {	
		case REQUEST_CODE_ADD_NEW:
			if (resultCode == RESULT_OK) { 
				if (data != null) {
					Bundle extras = data.getExtras();
					// AUTO_TEXT_ADDED serves both as the extra key from AutoTextAddActivity and as
					// the store key; that screen never returns an empty text.
					String str = extras.getString(AUTO_TEXT_ADDED);
					mTextList.add(str);
					DataManager.getInstance().put(AutoTextActivity.AUTO_TEXT_ADDED,mTextList);
					// Hides the keyboard left open by the add screen.
					Util.hideKeySoftInput(this);
					adapter.notifyDataSetChanged();
				}
			}	
			break;
		}
	}
	
	TextListAdapter adapter;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.addtext, menu);
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		
		sendText(mTextList.get(position));	
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		mCurrentPosition = info.position;
		menu.setHeaderTitle(mTextList.get(mCurrentPosition));
		menu.add(Menu.NONE, MENU_SEND, 0, getString(R.string.send_text));
		menu.add(Menu.NONE, MENU_DELETE , 0, getString(R.string.delete_text));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_DELETE:
			// The row is removed first, then the adapter is refreshed with the updated list, then
			// the list is stored, so the store always matches what is shown.
			mTextList.remove(mCurrentPosition);
			adapter.notifyDataSetChanged(mTextList);
			DataManager.getInstance().put(AutoTextActivity.AUTO_TEXT_ADDED,mTextList);
			return true;
		case MENU_SEND:
			FlurryLog.addLog("ACTION_SELECT_PREDEFINED_TEXT");
			sendText(mTextList.get(mCurrentPosition));
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.addtext) {
	    	Intent inAdd = new Intent(this, AutoTextAddActivity.class);
	    	startActivityForResult(inAdd, REQUEST_CODE_ADD_NEW);
			return true;
		} else if (itemId == android.R.id.home) {
			// Finishing without setResult gives the caller RESULT_CANCELED, so no text is
			// inserted.
			finish();
			return true;
		}
		return false;
	}
	
	private void sendText(String strText) {		
		// The text goes into a Bundle under PRETEXT_STRING_KEY, which the caller reads from the
		// result extras.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(PRETEXT_STRING_KEY, strText);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
