/*
 * Screen for an existing group that lets the user pick non-members to add and leave the group.
 * Members not yet in the group are listed with a toggle. A parallel list of booleans records each
 * toggle by position, and each pick also updates the member vector that the gallery of group icons
 * draws. Saving collects the toggled members and sends their IDs to the server. If that succeeds,
 * they are appended to the local group and the screen closes. Leaving asks for confirmation, then
 * tells the server, drops the current group locally and returns RESULT_OK.
 */
package com.solbemex.fleetpro.common.teamchat.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.type.NetworkListener;
import com.solbemex.fleetpro.common.util.BitmapUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    protected static final String TAG = "com.solbemex.fleetpro.common.login.teamchat.p2talk.contact.AddMem2Group";
    
	MembersAdpter otherMembersAdpter;
	/**
	 * The gallery draws groupMembers; noInGroupMembers are the candidates listed with toggles;
	 * addMembers holds the picks of the last save.
	 */
	Vector<Member> groupMembers = new Vector<Member>(), noInGroupMembers = new Vector<Member>(),
			addMembers = new Vector<Member>();
	/**
	 * Holds one flag per entry of noInGroupMembers, at the same index, so both must keep the same
	 * size and order.
	 */
	Vector<Boolean> status;
	String addMemberIDs;
	Group group;
	Gallery selectList;
	ImageAdapter selectListAdapter;
	
	/**
	 * The local group gains the new members only when the server reports success, using the list
	 * built by the latest add2Group call.
	 */
	NetworkListener addMemlistener = new NetworkListener() {

		@Override
		public void onSuccessed(String p2Url, JSONObject data) {
			try {
				boolean isSuccess = data.getBoolean("success");
				if (isSuccess){
					showToast(R.string.add_2_group_success, Toast.LENGTH_SHORT);
					group.addMembers(addMembers);
					dismiss();
					finish();
				} else {
					dismiss();
					showInfo(R.string.add_2_group_fail);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(String p2Url, String message) {
			showInfo(R.string.add_2_group_fail);	
		}
	};
	
	/**
	 * The reply data is not checked: any success callback removes the current group locally and
	 * closes with RESULT_OK so the caller can react.
	 */
	NetworkListener leaveGroupListener = new NetworkListener() {
		@Override
		public void onSuccessed(String arg0, JSONObject arg1) {
			GroupManager.getInstance().removeGroup();
			dismiss();
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailed(String arg0, String arg1) {
			Log.v(TAG, arg1);
			dismiss();
			showToast(arg1, Toast.LENGTH_SHORT);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.group);
		
		group = GroupManager.getInstance().getCurtGroup();
		groupMembers = MemberManager.getInstance().getGroupMembers(group);
		noInGroupMembers = MemberManager.getInstance().getBarringMembers(group);
		// Each candidate starts unselected; the loop fills the flags, since a capacity alone
		// creates no elements.
		status = new Vector<Boolean>(noInGroupMembers.size());
		
		for(int i = 0; i < noInGroupMembers.size(); i++){
			status.add(false);
		}
		
		ListView memberList = (ListView) findViewById(R.id.member_list);
		otherMembersAdpter = new MembersAdpter(noInGroupMembers);
		memberList.setAdapter(otherMembersAdpter);
		memberList.setOnItemClickListener(this);
		
		selectList = (Gallery) findViewById(R.id.select_list);
		selectListAdapter = new ImageAdapter();
		selectList.setAdapter(selectListAdapter);
		
		Button leaveBtn = (Button)findViewById(R.id.leave_group);
		leaveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(GroupActivity.this);
				builder.setMessage(R.string.leave_group_confirm);
				builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						showProgress(R.string.leaving_group, false);
						// Leaves the group named by the manager's current group ID, not by the
						// local group field.
						Proxyer.getInstance().leaveGroup(GroupManager.getInstance().getCurtGroupID(), leaveGroupListener);
						FlurryLog.addLog("ACTION_GROUP_LEAVE");
					}
				});
				builder.setNegativeButton(R.string.NO, null);
				builder.show();				
			}
		});
		
		initText();
		
		FlurryLog.addLog("VIEW_EDIT_GROUP");
	}
	
	private void initText(){
		TextView addMemberTitle = (TextView)findViewById(R.id.other_members);
		
		// The title tells the user when every member is already in the group.
		if (noInGroupMembers.size() == 0){			
			addMemberTitle.setText(R.string.no_mem_add);
		}
		else{
			addMemberTitle.setText(R.string.add_mem_member);
		}
		
		setTitle(R.string.group);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.group_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_save: {
			// The progress dialog is dismissed by the add-member listener.
			showProgress(R.string.add_2_group, false);
			add2Group();
			break;
		}
		default:
			retval = false;
		}
		return retval;
	}
	
	/**
	 * Rebuilds addMembers from scratch on each save, so a repeated save sends only the current
	 * selection; for flags false,true,true it collects candidates 1 and 2.
	 */
	private void add2Group(){
		addMembers.clear();
		
		for (int i = 0; i < noInGroupMembers.size(); i++){
			if (status.get(i)){
				addMembers.add(noInGroupMembers.get(i));
			}
		}	
		
		FlurryLog.addLog("ACTION_GROUP_SAVE");
		
		Proxyer.getInstance().addUserToGroup(group.getID(), MemberManager.getMembersID(addMembers), addMemlistener);
	}

	/**
	 * Row clicks are handled by the per-row listener set in the adapter instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
	/**
	 * Wraps the candidate vector without copying it, and reads and writes the activity's status
	 * flags by row position.
	 */
	class MembersAdpter extends BaseAdapter{

		Vector<Member> mbs;
		
		public MembersAdpter(Vector<Member> mbs){
			this.mbs = mbs;
		}
		
		@Override
		public int getCount() {
			return mbs.size();
		}
		
		public void notifyDataSetChanged(Vector<Member> mbs){
			this.mbs = mbs;
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Member member = mbs.get(position);
			final Item itemHolder; 
			if (convertView == null){
				convertView = Util.inflate(R.layout.singleline_icon_check);
				
				itemHolder = new Item();
				
				itemHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
				itemHolder.name = (TextView)convertView.findViewById(R.id.name);
				itemHolder.select = (ImageView)convertView.findViewById(R.id.select);
				
				convertView.setTag(itemHolder);
			}
			else{
				itemHolder = (Item) convertView.getTag();
			}
			
			// The listener is set again on every bind because recycled rows show a different
			// position each time.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Member selectedMember = mbs.get(position);
					
					// Flips the stored flag rather than reading the icon, so the state survives
					// row recycling.
					boolean isSelected = !status.get(position);
					
					status.set(position, isSelected);
					
					if (isSelected){
						itemHolder.select.setImageResource(R.drawable.btn_plus_selected);
						// A picked candidate is also shown in the icon gallery at once, before
						// anything is sent to the server.
						groupMembers.add(selectedMember);
					}
					else{
						groupMembers.remove(selectedMember);
						itemHolder.select.setImageResource(R.drawable.btn_plus_unselected);
					}
					
					// Scrolls the gallery to its last icon; after deselection this is the new last
					// entry.
					selectList.setSelection((groupMembers.size() - 1), true);
					selectListAdapter.notifyDataSetChanged();
				}
			});
			
			// The icon is reset from the stored flag on every bind, so a recycled row never shows
			// another row's state.
			if (status.get(position)){
				itemHolder.select.setImageResource(R.drawable.btn_plus_selected);
			}else{
				itemHolder.select.setImageResource(R.drawable.btn_plus_unselected);
			}
			
			Bitmap icon = member.getIcon();
			if (icon != null){
				itemHolder.icon.setImageBitmap(icon);
			}else{
				itemHolder.icon.setImageResource(R.drawable.default_icon_new);
			}
			itemHolder.name.setText(member.getName());
						
			return convertView;
		}
		
		class Item{
			ImageView icon, select;
			TextView name;
		}
	}
	
	
	/**
	 * Draws one rounded icon per entry of groupMembers, including candidates picked but not yet
	 * saved.
	 */
	class ImageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return groupMembers != null ? groupMembers.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			View convertView = arg1;
            ImageObj oj = null;
                if ( convertView == null ) {
                    convertView = View.inflate( GroupActivity.this, R.layout.peopleitem, null );
                    ImageView peopleIcon = (ImageView) convertView
                            .findViewById( R.id.peopleicon );
                    oj = new ImageObj( peopleIcon );

                    convertView.setTag( oj );
                } else {
                    oj = (ImageObj) convertView.getTag();
                }
            Bitmap bitmap = groupMembers.get(position).getIcon();//加载存放在内存中的图标
            if (bitmap == null)
            { //若图标没被加载在内存中，即图标为空
            	// Falls back to the bundled default image so every member still gets a rounded
            	// icon.
            	bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon_new);
            	
                bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
                oj.peopleIcon.setImageBitmap(bitmap);
            }else{
                bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
                oj.peopleIcon.setImageBitmap(bitmap);
            }

            oj.peopleIcon.setAdjustViewBounds( true );
            oj.peopleIcon
                    .setScaleType( ImageView.ScaleType.FIT_CENTER );

            return convertView;
		}
		
		class ImageObj
        {
        ImageView    peopleIcon;

        public ImageObj(ImageView peopleIcon){
                this.peopleIcon = peopleIcon;
         }
        }
	}
}
