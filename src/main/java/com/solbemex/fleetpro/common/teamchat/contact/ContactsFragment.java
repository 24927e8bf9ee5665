/*
 * Shows the same team chat contact list as a fragment hosted by BaseSlideMainActivity. The view is
 * created the way ContactsActivity's screen is, with a few differences. The refresh receiver acts
 * only when the host's fragment 4 is current. A no-group row reloads the contacts instead of
 * opening group creation. A failed update shows the error text in a dialog, and no map sync is
 * started. The static adapter links view creation, the receiver and the network listener, and
 * sync() is shared by the menu and by row taps.
 */
package com.solbemex.fleetpro.common.teamchat.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbemex.fleetpro.common.BaseSlideMainActivity;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.settings.UpdateActivity;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.teamchat.talk.ChatActivity;
import com.solbemex.fleetpro.common.teamchat.talk.MsgManager;
import com.solbemex.fleetpro.common.type.BaseFragment;
import com.solbemex.fleetpro.common.type.NetworkListener;

import org.json.JSONObject;

public class ContactsFragment extends BaseFragment {

	public static final String TAG = "com.solbemex.fleetpro.common.teamchat.contact.ContactsFragment";
	public static final int MEMBER_GROUP = 0;
	public static final int REQUEST_CODE_LOGOUT = 1000;
	
	public static ContactsFragment newInstance() {
		ContactsFragment fragment = new ContactsFragment();
		return fragment;
	}

	/**
	 * The listener is stored through setFragmentListener; the no-argument factory leaves it unset,
	 * and finishContactsFragment then falls back to the host activity.
	 */
	public static ContactsFragment newInstance(FragmentListener listener) {
		ContactsFragment fragment = new ContactsFragment();
		fragment.setFragmentListener(listener);
		return fragment;
	}

	/**
	 * Static so the nested receiver can refresh it; onCreateView replaces it each time the view is
	 * rebuilt. It is separate from ContactsActivity's adapter field.
	 */
	private static ContactListAdapter contactAdapter;
	private ListView contactList;

	private Handler handler = new Handler();

	public static class ContactsRefreshReceiver extends BroadcastReceiver {
		public static final String NOTIFICATION_ACTION = "com.solbemex.fleetpro.common.teamchat.talk.NOTIFICATOIN";
		
		@Override
		public void onReceive(Context arg0, android.content.Intent intent) {
			if (intent.getAction().contentEquals(NOTIFICATION_ACTION) && contactAdapter != null) {
				Activity act = MobileNowApp.getInstance().getTopActivity();
				// Refreshes only when the top activity is a BaseSlideMainActivity whose current
				// fragment is index 4.
				if (act instanceof BaseSlideMainActivity && ((BaseSlideMainActivity)act).isCurrentFragment(4)) {
					Log.v(TAG, MobileNowApp.TAG + "update contacts.");
					contactAdapter.refreshAll();
				}
			}
		}
	}

	public ContactsFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contacts, container, false);

		contactList = (ListView) view.findViewById(R.id.contacts_list);
		// The adapter is built from the host activity, so it is recreated whenever the view is
		// inflated again.
		contactAdapter = new ContactListAdapter(getActivity());
		contactList.setAdapter(contactAdapter);
		contactList.setOnItemClickListener(mContactClickedHandler);

		MemberManager.getInstance().addSelf();
		if (!MemberManager.getInstance().hasFriend()) {
			// The update time is reset only when no friend is known, and before the update request
			// below is sent.
			UserDataManager.getInstance().resetUpdateTime("KEY_UPDATE_TEAMCHAT_TIME");
		}

		Proxyer.getInstance().update(updateListener);
		showProgressDialog(R.string.refreshing_contact, false);
		// Without this call the framework never calls onCreateOptionsMenu or onOptionsItemSelected
		// for this fragment.
		setHasOptionsMenu(true);

		view.findViewById(R.id.search).setVisibility(View.GONE);

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		contactAdapter.refreshAll();
		if (MsgManager.getInstance().getAllNewMsg() != 0) {
			MsgManager.getInstance().resetNewMsg();

			Intent intent = new Intent();
			intent.setAction("com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.teamchat.app");
			// The package name comes from the application instance, which is available even when
			// the fragment is not attached.
			intent.setPackage(MobileNowApp.getInstance().getPackageName());
			MobileNowApp.getInstance().sendBroadcast(intent);
		}

		MemberManager.getInstance().setCurMember(MemberManager.NO_SELECT_FLAG);
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.contact_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	private AdapterView.OnItemClickListener mContactClickedHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent;
			ContactListAdapter.ItemObject item = (ContactListAdapter.ItemObject) parent.getItemAtPosition(position);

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
				// Here a no-group row reloads the contacts and opens no chat.
				sync();
				return;
			}

			intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("SELECT_GROUP", item.isGroup());
			startActivity(intent);
		}
	};
	
	/**
	 * Logs the refresh, then shows the progress dialog before the request so that updateListener's
	 * dismissDialog closes it.
	 */
	private void sync() {
		FlurryLog.addLog("ACTION_REFRESH");
		showProgressDialog(R.string.refreshing_contact, false);
		Proxyer.getInstance().update(updateListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		
		if (item.getItemId() == R.id.action_refresh) {
			sync();
			consumed = true;
		}
		else if (item.getItemId() == R.id.action_addcontact) {
			startActivity(new Intent(getActivity(), AddFriendActivity.class));
			consumed = true;
		}
		else if (item.getItemId() == R.id.action_create_group) {
			startActivity(new Intent(getActivity(), GroupCreateActivity.class));
			consumed = true;
		}
		else if (item.getItemId() == R.id.action_profile) {
			startActivity(new Intent(getActivity(), UpdateActivity.class));
			consumed = true;
		}

		// Unmatched items return false so the host activity can handle them, home included.
		return consumed;
	}

	NetworkListener updateListener = new NetworkListener() {

		public void onSuccessed(String commandName, final JSONObject content) {
			try {
				if (commandName.contentEquals("messageservice.getContactList")) {
					handler.post(new Runnable() {

						public void run() {
							Log.v(TAG, MobileNowApp.TAG + content.toString());
							int contactCount = MemberManager.getInstance().getMembers().size();
							int groutNum = GroupManager.getInstance().getGroups().size();
							FlurryLog.addLog("VIEW_CONTACTS", "CONTACT_COUNT", "" + contactCount, "GROUP_COUNT", "" + groutNum);

							
							Activity act = MobileNowApp.getInstance().getTopActivity();
							// Unlike the receiver, this refresh only checks the host type, not
							// which fragment is current.
							if (act instanceof BaseSlideMainActivity) {
								contactAdapter.refreshAll();
							}
							
							dismissDialog();
						}
					});
				}
			}
			catch (Throwable t) {
				// Catches failures raised while scheduling; the posted runnable runs later,
				// outside this try.
				t.printStackTrace();
			}
		}

		public void onFailed(String commandName, String errMsg) {
			Log.v(TAG, MobileNowApp.TAG + errMsg);
			// Shows the error text through showDialog; unlike onSuccessed, this call is not posted
			// through handler.
			showDialog(errMsg);
		}
	};
	
	/**
	 * asks the host activity to switch to fragment 0
	 */
	private void finishContactsFragment() {
		// Without a stored listener, the host activity is cast to FragmentListener, which throws
		// ClassCastException if the host does not implement it.
		if (mFragmentListener == null) {
			mFragmentListener = (FragmentListener) getActivity();
		}

		mFragmentListener.onFragmentChanged(0);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_LOGOUT:
			// Activity.RESULT_OK is written out because a fragment does not inherit the activity's
			// result constants.
			if (resultCode == Activity.RESULT_OK) {
				MobileNowApp.getInstance().teamChatLogout(getActivity());
			}
		}
	}
	
}
