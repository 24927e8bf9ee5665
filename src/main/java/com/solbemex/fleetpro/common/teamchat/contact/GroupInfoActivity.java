/*
 * Read-only screen that shows the current group's name, its creator's name and its members. The
 * group and its member list are read from the group and member managers when the screen is
 * created. The list is bound to an adapter that shows each member's icon and name. The back button
 * and the home action both close the screen.
 */
package com.solbemex.fleetpro.common.teamchat.contact;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Vector;

public class GroupInfoActivity extends BaseActivity {
    protected static final String TAG = "com.solbemex.fleetpro.common.login.teamchat.p2talk.contact.GroupInfoActivity";
    
    Vector<Member> groupMembers = new Vector<Member>();
    MembersAdpter membersadpter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_info);
        
        Group group = GroupManager.getInstance().getCurtGroup();
        // The member list is taken from the member manager's current group rather than derived
        // from the group object read just above.
        groupMembers = MemberManager.getInstance().getCurtGroupMembers();
        
        ListView memberList = (ListView) findViewById(R.id.member_list);
        membersadpter = new MembersAdpter(groupMembers);
        memberList.setAdapter(membersadpter);
        
        TextView groupName = (TextView) findViewById(R.id.group_name);
        groupName.setText(group.getName());
        
        TextView createBy = (TextView) findViewById(R.id.create_by);
        // The creator is shown by name, looked up from the stored creator ID, after the localized
        // prefix and a space.
        String userName = getString(R.string.create_by) + " " + MemberManager.getInstance().getUserName(group.getCreatorID());
        createBy.setText(userName);
        
        Button backBtn = (Button) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();			
			}
		});
        
        setTitle(R.string.action_group_members);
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
	
	/**
	 * Wraps the given vector without copying it, so changes to that vector show after the adapter
	 * is notified.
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

		/**
		 * Rows reuse a recycled view when one is passed in, keeping their child views in a tag
		 * holder so they are not looked up again.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Member member = mbs.get(position);
			
			final Item itemHolder; 
			if (convertView == null){
				convertView = Util.inflate(R.layout.singleline_icon);
				itemHolder = new Item();
				itemHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
				itemHolder.name = (TextView)convertView.findViewById(R.id.name);
				itemHolder.select = (ImageView)convertView.findViewById(R.id.select);
				convertView.setTag(itemHolder);
			}
			else{
				itemHolder = (Item) convertView.getTag();
			}
						
			Bitmap icon = member.getIcon();
			// Members without a loaded picture get the bundled default icon; it is set on every
			// bind because rows are recycled.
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
}
