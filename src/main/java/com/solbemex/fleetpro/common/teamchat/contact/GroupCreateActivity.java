/*
 * Screen for creating a new group from the member list. The first member in the list is always in
 * the new group and cannot be toggled. Tapping other rows adds or removes them from groupMembers,
 * which the icon gallery draws. The button checks that a name was entered and at least one other
 * member was picked. It then sends the group to the server, and on success gives it the returned
 * ID and the current user as creator before registering it with the group manager.
 */
package com.solbemex.fleetpro.common.teamchat.contact;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.type.NetworkListener;
import com.solbemex.fleetpro.common.util.BitmapUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected static final String TAG = "com.solbemex.fleetpro.common.login.teamchat.p2talk.contact";
    
    /**
     * groupMembers is the current selection, seeded with the first listed member; members is the
     * full list from the member manager.
     */
    Vector<Member> groupMembers = new Vector<Member>(), members;
    Group mCreateGroup;
    MembersAdpter allMembersadpter;
    Gallery selectList;
    ImageAdapter selectListAdapter;
    
    /**
     * Errors in the JSON reply are only printed, so the screen stays open with its progress dialog
     * already dismissed.
     */
    NetworkListener listener = new NetworkListener() {

		@Override
		public void onSuccessed(String arg0, JSONObject obj) {
			dismiss();
			try {
				boolean isSuccess = obj.getBoolean("success");
				
				if (isSuccess){
					// The server returns a numeric ID, stored in the group as its string form, for
					// example 42 becomes "42".
					int id = obj.getInt("chatGroupId");
					mCreateGroup.setID(Integer.toString(id));
					mCreateGroup.setCreatorID(UserDataManager.getInstance().getUserID());					
					GroupManager.getInstance().addGroup(mCreateGroup);					
					finish();
				} else {
					showInfo(obj.toString());
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(String arg0, String arg1) {
			showInfo(arg1);
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group);
        members = MemberManager.getInstance().getMembers();
        ListView lv = (ListView)findViewById(R.id.member_list);
        allMembersadpter = new MembersAdpter(members);
        lv.setAdapter(allMembersadpter);
        lv.setOnItemClickListener(this);
        // Seeds the selection with the first listed member; the list must not be empty, or get(0)
        // throws.
        groupMembers.add(members.get(0));
        
        selectList = (Gallery) findViewById(R.id.select_list);
        selectListAdapter = new ImageAdapter();
        selectList.setAdapter(selectListAdapter);
        
        Button goBasckButton = (Button) findViewById(R.id.goto_chat);
        goBasckButton.setOnClickListener(this);
        
        setTitle(R.string.create_group);
        
        // Tapping the background hides the soft keyboard opened by the name field.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.hideKeySoftInput(GroupCreateActivity.this);
				
			}
		});
        
        FlurryLog.addLog("VIEW_ADD_GROUP");
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case android.R.id.home:
            finish();
            break;
		default:
			retval = false;
		}
		return retval;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Handles the button only; the name check runs before the member check, so an empty name is
	 * reported first.
	 */
	@Override
	public void onClick(View arg0) {	
		EditText groupName = (EditText) findViewById(R.id.group_name);
		String name = groupName.getText().toString();
		
		if ((name == null) || (name.length() < 1)){
			showInfo(R.string.no_group_name);
		}
		else{
			// A size of one means only the fixed first member is selected, so no one else was
			// picked.
			if (groupMembers.size() == 1)
			{
				showInfo(R.string.no_member_selected);
			}
			else
			{
				mCreateGroup = new Group(name, groupMembers);
				showProgress(R.string.waiting, false);
				Proxyer.getInstance().createGroup(mCreateGroup, listener);
				
				// The logged member count includes the fixed first member.
				FlurryLog.addLog("ACTION_ADD_GROUP", "MEMBER_COUNT", "" + mCreateGroup.getMemberSize());
			}
		}
	}
	
	/**
	 * Copies the vector it is given, so later changes to the source list do not show until
	 * notifyDataSetChanged is called with a new list.
	 */
	class MembersAdpter extends BaseAdapter{

		Vector<Member> mbs;
		
		public MembersAdpter(Vector<Member> mbs){
			this.mbs = new Vector<Member>(mbs);
		}
		
		@Override
		public int getCount() {
			return mbs.size();
		}
		
		public void notifyDataSetChanged(Vector<Member> mbs){
			this.mbs = new Vector<Member>(mbs);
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
			
			// Row 0 always shows as selected, matching the member seeded into groupMembers in
			// onCreate.
			if (position == 0){
				itemHolder.select.setImageResource(R.drawable.btn_plus_selected);
			}else if (groupMembers.contains(member)){
				itemHolder.select.setImageResource(R.drawable.btn_plus_selected);
			}else{
				itemHolder.select.setImageResource(R.drawable.btn_plus_unselected);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// the first entry is always part of the group and cannot be toggled
					if (position != 0){
						Member selectedMember = mbs.get(position);
						if (!groupMembers.contains(selectedMember)){
							itemHolder.select.setImageResource(R.drawable.btn_plus_selected);
							groupMembers.add(selectedMember);
						}
						else{
							groupMembers.remove(selectedMember);
							itemHolder.select.setImageResource(R.drawable.btn_plus_unselected);
						}
						
						selectListAdapter.notifyDataSetChanged();
						// Moves the gallery to the newest icon after the adapter is refreshed.
						selectList.setSelection(groupMembers.size() - 1);
					}
				}
			});
			
			Bitmap icon = member.getIcon();
			if (icon != null){
				itemHolder.icon.setBackgroundColor(Color.TRANSPARENT);
				itemHolder.icon.setImageBitmap(icon);
			}else{
				// Members without a picture get a placeholder image on a coloured background; the
				// background is cleared again for members with a picture because rows are
				// recycled.
				itemHolder.icon.setBackgroundColor(getResources().getColor(R.color.contact_blue));
				itemHolder.icon.setImageResource(R.drawable.no_profile_image_filler);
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
	 * Draws one rounded icon per selected member, starting with the fixed first member.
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
                    convertView = View.inflate( GroupCreateActivity.this, R.layout.peopleitem, null );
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
            	// Falls back to the bundled default image before rounding, so an icon is always
            	// set.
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
