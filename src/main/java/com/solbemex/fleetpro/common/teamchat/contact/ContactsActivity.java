/*
 * Shows the team chat contact list as a standalone screen. On creation it attaches a
 * ContactListAdapter to the contacts ListView, registers the local user through MemberManager, and
 * asks Proxyer for a contact update; a progress indicator stays up until the listener reports
 * back. The adapter sits in a static field so the nested broadcast receiver can refresh it while
 * this screen is on top. Tapping a group or member makes it current in GroupManager or
 * MemberManager, clears its message count and opens ChatActivity.
 */
package com.solbemex.fleetpro.common.teamchat.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.map.MapSyncManager;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.settings.Perference;
import com.solbemex.fleetpro.common.settings.UpdateActivity;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.teamchat.talk.ChatActivity;
import com.solbemex.fleetpro.common.teamchat.talk.MsgManager;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.type.NetworkListener;

import org.json.JSONObject;

public class ContactsActivity extends BaseActivity {

	public static final String TAG = "com.solbemex.fleetpro.common.teamchat.contact.ContactsActivity";
	public static final int MEMBER_GROUP = 0;
	public static final int REQUEST_CODE_LOGOUT = 1000;

	/**
	 * Static so the static nested ContactsRefreshReceiver can reach it; each onCreate replaces it
	 * with the adapter of the newest instance.
	 */
	private static ContactListAdapter contactAdapter;
	private ListView contactList;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * runnables posted from network callbacks run there.
	 */
	private Handler handler = new Handler();

	public static class ContactsRefreshReceiver extends BroadcastReceiver {
		public static final String NOTIFICATION_ACTION = "com.solbemex.fleetpro.common.teamchat.talk.NOTIFICATOIN";
		
		@Override
		public void onReceive(Context arg0, android.content.Intent intent) {
			// A broadcast that arrives before any onCreate has set the adapter finds it null and
			// is ignored.
			if (intent.getAction().contentEquals(NOTIFICATION_ACTION) && contactAdapter != null) {
				// The list refreshes only while this screen is the top activity; otherwise
				// onResume refreshes it on return.
				if (MobileNowApp.getInstance().getTopActivity() instanceof ContactsActivity) {
					Log.v(TAG, MobileNowApp.TAG + "update contacts.");
					contactAdapter.refreshAll();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		contactList = (ListView) findViewById(R.id.contacts_list);
		contactAdapter = new ContactListAdapter(this);
		contactList.setAdapter(contactAdapter);
		contactList.setOnItemClickListener(mContactClickedHandler);

		MemberManager.getInstance().addSelf();
		// The stored update time is reset only when no friend is known, and before the update
		// request below is sent.
		if (!MemberManager.getInstance().hasFriend()) {
			UserDataManager.getInstance().resetUpdateTime("KEY_UPDATE_TEAMCHAT_TIME");
		}

		// The listener field is initialised before onCreate runs, so it is never null here.
		Proxyer.getInstance().update(listener);
		// The progress indicator is dismissed only by the listener, on failure or on a
		// getContactList success.
		showProgress(R.string.refreshing_contact, false);
		
		if (Perference.getInstance().isEnablePosition()) {
			MapSyncManager.getInstance().startSync();
		}
		
		findViewById(R.id.search).setVisibility(View.GONE);
	}

	protected void onResume() {
		super.onResume();
		contactAdapter.refreshAll();
		// Only a non-zero unread total triggers the reset and the widget broadcast; setPackage
		// limits delivery to this app's own package.
		if (MsgManager.getInstance().getAllNewMsg() != 0) {
			MsgManager.getInstance().resetNewMsg();

			Intent intent = new Intent();
			intent.setAction("com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.teamchat.app");
			intent.setPackage(getPackageName());
			MobileNowApp.getInstance().sendBroadcast(intent);
		}

		// Returning to the list clears any member chosen by an earlier tap.
		MemberManager.getInstance().setCurMember(MemberManager.NO_SELECT_FLAG);
	}

	private AdapterView.OnItemClickListener mContactClickedHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent;
			ContactListAdapter.ItemObject item = (ContactListAdapter.ItemObject) parent.getItemAtPosition(position);

			// Title rows are section headers and do nothing when tapped.
			if (item.isTitle()) {
				return;
			}

			if (item.isGroup()) {
				GroupManager.getInstance().setCurtGroup(item.getIndex());
				GroupManager.getInstance().clearMsgCnt();
			}
			else if (item.isMember()) {
				MemberManager.getInstance().setCurMember(item.getIndex());
				MemberManager.getInstance().clearMsgCnt();
			}
			else if (item.isNoGroup()) {
				intent = new Intent(ContactsActivity.this, GroupCreateActivity.class);
				startActivity(intent);
				return;
			}

			intent = new Intent(ContactsActivity.this, ChatActivity.class);
			// Tells ChatActivity whether the tapped row was a group (true) or a member (false).
			intent.putExtra("SELECT_GROUP", item.isGroup());
			startActivity(intent);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contact_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		
		if (item.getItemId() == R.id.action_refresh) {
			FlurryLog.addLog("ACTION_REFRESH");
			showProgress(R.string.refreshing_contact, false);
			Proxyer.getInstance().update(listener);
			
			consumed = true;
		}
		else if (item.getItemId() == R.id.action_addcontact) {
			startActivity(new Intent(this, AddFriendActivity.class));
			consumed = true;
		}
		else if (item.getItemId() == R.id.action_create_group) {
			startActivity(new Intent(this, GroupCreateActivity.class));
			consumed = true;
		}
		else if (item.getItemId() == R.id.action_profile) {
			startActivity(new Intent(this, UpdateActivity.class));
			consumed = true;
		}
		else if (android.R.id.home == item.getItemId()) {
			finish();
		}

		return consumed;
	}

	NetworkListener listener = new NetworkListener() {

		public void onSuccessed(String commandName, final JSONObject content) {
			try {
				// Responses for any other command are ignored, and the progress indicator stays
				// up.
				if (commandName.contentEquals("messageservice.getContactList")) {
					handler.post(new Runnable() {

						public void run() {
							Log.v(TAG, MobileNowApp.TAG + content.toString());
							// The counts are read after the update, so the log records the
							// refreshed sizes.
							int contactCount = MemberManager.getInstance().getMembers().size();
							int groutNum = GroupManager.getInstance().getGroups().size();
							FlurryLog.addLog("VIEW_CONTACTS", "CONTACT_COUNT", "" + contactCount, "GROUP_COUNT", "" + groutNum);

							if (MobileNowApp.getInstance().getTopActivity() instanceof ContactsActivity) {
								contactAdapter.refreshAll();
							}

							dismiss();
						}
					});
				}
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
		}

		public void onFailed(String commandName, String errMsg) {
			Log.v(TAG, MobileNowApp.TAG + errMsg);
			handler.post(new Runnable() {
				public void run() {
					dismiss();
				}
			});
		}
	};
	
	/**
	 * Only a logout request that came back with RESULT_OK logs the user out of team chat; every
	 * other result is dropped.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_LOGOUT:
			if (resultCode == RESULT_OK) {
				MobileNowApp.getInstance().teamChatLogout(this);
			}
		}
	}
}
