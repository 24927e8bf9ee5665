package com.solbemex.fleetpro.common.teamchat.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.teamchat.talk.MsgData;
import com.solbemex.fleetpro.common.teamchat.talk.MsgManager;
import com.solbemex.fleetpro.common.util.TimeUtil;
import com.solbemex.fleetpro.common.util.Util;
import com.solbemex.fleetpro.common.util.image.ImageDownloadManager;

import java.util.Vector;

class ContactListAdapter extends BaseAdapter {

	class ItemObject {
		Member member;
		Group group;
		String title;
		int type;
		int index;
		public static final int TYPE_MEMBS = 1;
		public static final int TYPE_GROUP = 0;
		public static final int TYPE_TITLE = 2;
		public static final int TYPE_NO_GROUP = -1;
		
		public ItemObject(Group group, int index) {
			this.group = group;
			type = TYPE_GROUP;
			this.index = index;
		}
		
		public ItemObject(int index) {
			type = TYPE_NO_GROUP;
			this.index = index;
		}
		
		public ItemObject(Member member, int index) {
			this.member = member;
			type = TYPE_MEMBS;
			this.index = index;
		}
		
		public ItemObject(String title) {
			this.title = title;
			type = TYPE_TITLE;
		}
		
		public boolean isTitle() {
			return type == TYPE_TITLE;
		}
		
		public boolean isGroup() {
			return type == TYPE_GROUP;
		}
		
		public boolean isMember() {
			return type == TYPE_MEMBS;
		}
		
		public boolean isNoGroup() {
			return type == TYPE_NO_GROUP;
		}

		public MsgData getLastMsgData() {
			if (type == TYPE_GROUP) {
				return MsgManager.getInstance().getLastMsgData(group);
			}
			else if (type == TYPE_MEMBS) {
				return MsgManager.getInstance().getLastMsgData(member);
			}
			
			return null;
		}
		
		public Bitmap getIcon() {
			if (type == TYPE_MEMBS) {
				return member.getIcon();
			}
			
			return null;
		}
		
		public String getIconUrl() {
			if (member != null) {
				return member.getImageUrl();
			}
			return null;
		}
		
		public String getIconPath() {
			if (member != null) {
				return member.getIconPath();
			}
			return null;
		}
		
		public int getNewMsgCnt() {
			if (type == TYPE_GROUP) {
				return group.getNewMsgCnt();
			}
			else if (type == TYPE_MEMBS) {
				return member.getNewCnt();
			}
			
			return 0;
		}

		public String getName() {
			if (type == TYPE_GROUP) {
				return group.getName();
			}
			else if (type == TYPE_MEMBS) {
				if (member.getUserId().contentEquals(UserDataManager.getInstance().getUserID())) {
					return Util.getString(R.string.self_to_note);
				}
				return member.getName();
			}
			else if (type == TYPE_TITLE) {
				return title;
			}
			else if (type == TYPE_NO_GROUP) {
				return Util.getString(R.string.click_to_refresh_team);
			}
			return null;
		}
		
		public int getIndex() {
			return index;
		}
	}
	
	Vector<ItemObject> itemObjects = new Vector<ItemObject>();
	
	Context mContext;
	boolean isEnableCreateGroup;
	
	public ContactListAdapter(Context context) {
		this(context, true);
	}

	public ContactListAdapter(Context context, boolean _isEnableCreateGroup) {
		mContext = context;
		isEnableCreateGroup = _isEnableCreateGroup;
		loadAll();
	}
	
	void updateItemData(Vector<Member> members, Vector<Group> groups) {
		itemObjects.clear();
		itemObjects.add(new ItemObject(mContext.getString(R.string.chat_group))); // add group title
		int cnt = groups.size();

		if (cnt > 0) {
			for (int i = 0; i < cnt ; i++){
				ItemObject newItem = new ItemObject(groups.get(i), i);
				itemObjects.add(newItem);
			}
		}
		else if (isEnableCreateGroup){
			ItemObject noGroup = new ItemObject(0);
			itemObjects.add(noGroup);
		}

		itemObjects.add(new ItemObject(mContext.getString(R.string.members)));
		for (int i = 0 ; i < members.size() ; i++){
			ItemObject newItem = new ItemObject(members.get(i), i);
			itemObjects.add(newItem);
		}
	}
	
	@Override
	public int getCount() {
		return itemObjects.size();
	}
	
	void loadAll(){
		updateItemData(MemberManager.getInstance().getMembers(), GroupManager.getInstance().getGroups());
	}
	
	public void refreshAll(){
		loadAll();
		super.notifyDataSetChanged();
	}
	
	// Refreshes go through refreshAll() only.
	@Override
	public void notifyDataSetChanged() {
		
	}

	@Override
	public Object getItem(int position) {
		return itemObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItem contactItem = null;
		if (convertView == null) {
			contactItem = new ContactItem();
			convertView = Util.inflate(R.layout.contactitem);
			contactItem.titleLayout = (LinearLayout) convertView.findViewById(R.id.contact_title_lyt);
			contactItem.contextLayout = (RelativeLayout) convertView.findViewById(R.id.contact_context_lyt);
			contactItem.icon = (ImageView) convertView.findViewById(R.id.contact_membericon);
			contactItem.newMsgIcon = (TextView) convertView.findViewById(R.id.contact_newmsgicon);
			contactItem.username = (TextView) convertView.findViewById(R.id.contact_usernane);
			contactItem.lastWord = (TextView) convertView.findViewById(R.id.contact_lastword);
			contactItem.time = (TextView) convertView.findViewById(R.id.contact_time);
			contactItem.title = (TextView) convertView.findViewById(R.id.contact_title);
			convertView.setTag(contactItem);
		}
		else {
			contactItem = (ContactItem) convertView.getTag();
		}

		ItemObject item = itemObjects.get(position);
		if (item.isTitle()) {
			contactItem.titleLayout.setVisibility(View.VISIBLE);
			contactItem.contextLayout.setVisibility(View.GONE);
			contactItem.title.setText(item.getName());
		}
		else {
			contactItem.titleLayout.setVisibility(View.GONE);
			contactItem.contextLayout.setVisibility(View.VISIBLE);
			
			if (item.isGroup()) {
				contactItem.icon.setBackgroundColor(0x0);
				contactItem.icon.setImageResource(R.drawable.contact_profile_icon);
			}
			else {
				if (item.isNoGroup()) {
					contactItem.icon.setBackgroundColor(0x0);
					contactItem.icon.setImageResource(R.drawable.contact_profile_icon);
					contactItem.username.setText(item.getName());

					contactItem.time.setText("");
					contactItem.lastWord.setText("");

					return convertView;
				}
				
				Bitmap iconBitmap = item.getIcon();

				if (iconBitmap != null){
					contactItem.icon.setBackgroundColor(0x0);
					contactItem.icon.setImageBitmap(iconBitmap);
				}
				else{
					if(item.getIconUrl() != null){
						contactItem.icon.setBackgroundColor(0x0);
						ImageDownloadManager.getInstance().download(item.getIconUrl(), contactItem.icon, item.getIconPath(), false);
					}
					else{
						contactItem.icon.setBackgroundColor(mContext.getResources().getColor(R.color.contact_blue));
						contactItem.icon.setImageResource(R.drawable.no_profile_image_filler);
					}

				}
			}

			int newMsgCnt = item.getNewMsgCnt();
			if (newMsgCnt > 0) {
				contactItem.newMsgIcon.setVisibility(View.VISIBLE);
				contactItem.newMsgIcon.setText(newMsgCnt + "");
			}
			else {
				contactItem.newMsgIcon.setVisibility(View.GONE);
			}

			MsgData msg = item.getLastMsgData();
			if (msg != null) {
				String newStr = "", senderId = msg.getSenderID();
				
				if (senderId.contentEquals(UserDataManager.getInstance().getUserID())) {
					newStr = mContext.getString(R.string.you);
				}
				else {
					newStr = MemberManager.getInstance().getUserName(senderId) + ":";
				}
				
				if (msg.getType() == 2) {
					contactItem.lastWord.setText(newStr + msg.getText());
				}
				else if (msg.getType() == 1) {
					contactItem.lastWord.setText(newStr + mContext.getString(R.string.voice_msg));
				}
				else if (msg.getType() == 3) {
					contactItem.lastWord.setText(newStr + mContext.getString(R.string.pic_msg));
				}
				contactItem.time.setText(TimeUtil.getSampleDateStr(msg.getSendTime()));
			}
			else {
				contactItem.time.setText("");
				contactItem.lastWord.setText("");
			}

			contactItem.username.setText(item.getName());
		}

		return convertView;
	}
	
	class ContactItem {
		LinearLayout titleLayout;
		RelativeLayout contextLayout;
		
		ImageView icon;
		TextView newMsgIcon;
		TextView username;
		TextView lastWord;
		TextView time;
		
		TextView title;
	}
}
