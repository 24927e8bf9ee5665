/*
 * Keeps the team-chat contact roster as a process-wide singleton: three vectors (contacts, people
 * we invited, people who invited us) and the member currently chatted with, all restored from
 * DataManager when the class initializes and written back after changes. Contact JSON passed to
 * addMembers is routed entry by entry into one of the three lists by its status, then saved, and
 * Observers are notified. A UserList passed to storeUserList is merged into the cached user list,
 * persisted as JSON, and the contact vector is rebuilt from it with the user's own entry first.
 * Status and GPS lists are cached separately and loaded lazily from stored JSON.
 */
package com.solbemex.fleetpro.common.teamchat.contact;

import android.graphics.Bitmap;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.tasks.model.TaskUserEvent;
import com.solbemex.fleetpro.common.tasks.model.TaskUserEventList;
import com.solbemex.fleetpro.common.tasks.model.User;
import com.solbemex.fleetpro.common.tasks.model.UserGps;
import com.solbemex.fleetpro.common.tasks.model.UserLatestLocationList;
import com.solbemex.fleetpro.common.tasks.model.UserList;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberManager extends Observable {
    public final String TAG = "com.solbemex.fleetpro.common.login.teamchat.p2talk.MemberManager";

    /**
     * addSelf always puts the user's own entry at this position, and hasFriend and updateSelf read
     * the list on that basis.
     */
    public static final int SELF_MEMBER_INDEX = 0;

    public static String INVITE_LIST_KEY = "INVITE_LIST_KEY";
    public static String BE_INVITED_LIST_KEY = "BE_INVITED_LIST_KEY";
    public static String CONTACT_LIST_KEY = "CONTACT_LIST_KEY";
    public static String CURRENT_TALK_KEY = "CURRENT_TALK_KEY";

    /**
     * Sentinels for setCurMember; both are negative, so they never clash with a real list index.
     */
    public static int GROUP_FLAG = -1;
    public static int NO_SELECT_FLAG = -2;

    /**
     * Created eagerly, so the constructor reads DataManager as soon as the class is first used.
     */
    private static MemberManager instance = new MemberManager();

    Vector<Member> memberslist;
    Vector<Member> inviteList;
    Vector<Member> beInvitedList;
    /**
     * Member currently being chatted with; null in group chat or when nothing is selected.
     */
    private Member mMember;
    UserList mUserList;
    UserLatestLocationList mUserGpsList;
    TaskUserEventList mUserStatusList;

    private MemberManager() {
        // Loaded first so mUserList is non-null before anything else runs; loadUserList falls back
        // to an empty UserList.
        loadUserList();
        Object obj = DataManager.getInstance().get(CONTACT_LIST_KEY);
        if (obj != null) {
            // The stored object is used directly as the live list; later saves put the same vector
            // back under this key.
            memberslist = (Vector<Member>) obj;
        } else {
            memberslist = new Vector<Member>();
        }

        obj = DataManager.getInstance().get(INVITE_LIST_KEY);
        if (obj != null) {
            inviteList = (Vector<Member>) obj;
        } else {
            inviteList = new Vector<Member>();
        }
        obj = DataManager.getInstance().get(BE_INVITED_LIST_KEY);
        if (obj != null) {
            beInvitedList = (Vector<Member>) obj;
        } else {
            beInvitedList = new Vector<Member>();
        }

        obj = DataManager.getInstance().get(CURRENT_TALK_KEY);
        if (obj != null) {
            // The saved value is a list position, not a user ID, so it selects whichever member
            // now sits at that index.
            setCurMember((Integer) obj);
        } else {
            setCurMember(NO_SELECT_FLAG);
        }
    }

    public static MemberManager getInstance() {
        return instance;
    }

    public Member getMember(int index) {
        return memberslist.get(index);
    }

    /**
     * 找到用户
     *
     * @param userID
     * @return
     */
    public Member getMember(String userID) {
        for (int i = 0; i < memberslist.size(); i++) {
            // Returns the first entry whose ID matches; null when there is none.
            if (memberslist.get(i).getUserId().contentEquals(userID))
                return memberslist.get(i);
        }

        return null;
    }

    /**
     * 给指定userID的新消息数+1
     *
     * @param userID
     */
    public void addMsgCnt(String userID) {
        // Unlike getMember, this does not stop at the first match, so each duplicate entry for the
        // ID is incremented.
        for (int i = 0; i < memberslist.size(); i++) {
            if (memberslist.get(i).getUserId().contentEquals(userID))
                memberslist.get(i).addNewCnt();
        }
    }

    /**
     * Only the current partner is reset; in group chat or with nothing selected this does nothing.
     */
    public void clearMsgCnt() {
        if (mMember != null) {
            mMember.setNewCnt(0);
        }
    }

    /**
     * 根据userID找name
     *
     * @param userID
     */
    public String getUserName(String userID) {
        for (int i = 0; i < memberslist.size(); i++) {
            if (memberslist.get(i).getUserId().contentEquals(userID))
                return memberslist.get(i).getName();
        }

        return null;
    }

    /**
     * 设置当前正在聊天的用户
     *
     * @param index
     */
    public void setCurMember(int index) {
        if (index == GROUP_FLAG) {
            mMember = null;
            DataManager.getInstance().delete(CURRENT_TALK_KEY);
        } else if (index == NO_SELECT_FLAG) {
            mMember = null;
            DataManager.getInstance().delete(CURRENT_TALK_KEY);
        } else if (index < memberslist.size()) {
            mMember = memberslist.get(index);
            // Opening a chat marks its messages read, and the index is saved so the selection
            // survives a restart.
            mMember.setNewCnt(0);
            DataManager.getInstance().put(CURRENT_TALK_KEY, index);
        }
    }

    /**
     * 获取当前的用户
     *
     * @return
     */
    public Member getCurMember() {
        return mMember;
    }

    /**
     * 获取用户头像
     *
     * @param userID
     * @return
     */
    public Bitmap getMemberIcon(String userID) {
        for (int i = 0; i < memberslist.size(); i++) {
            Member member = memberslist.get(i);
            if (member.getUserId().contentEquals(userID)) {
                return member.getIcon();
            }
        }

        return null;
    }

    /**
     * 添加本人为第一个联系人
     */
    public void addSelf() {
        int index = indexOfMember(UserDataManager.getInstance().getUserID());
        // Already first means nothing is done, so an existing own entry at position 0 is not
        // refreshed from User data.
        if (index == SELF_MEMBER_INDEX) {
            return;
        } else if (index > 0) {
            // Removing the entry found at a later position avoids a duplicate; for example, self
            // at 3 is removed, the entries after it shift down, and a new self entry is inserted
            // at 0.
            memberslist.remove(index);
        }

        User mUser = UserDataManager.getInstance().getUser();
        memberslist.add(SELF_MEMBER_INDEX, new Member(mUser.getUserName(), mUser.getLastName(), mUser.getFirstName(), mUser.getEmail(), Long.toString(mUser.getId()), mUser.getPtn(), mUser.getImageUrl()));

        //添加联系人时，保存本地信息
        DataManager.getInstance().put(CONTACT_LIST_KEY, memberslist);
    }

    /**
     * 是否含有好友
     *
     * @return
     */
    public boolean hasFriend() {
        if (memberslist == null) {
            return false;
        }
        // A single entry is taken to be the user's own, so at least two entries are needed to
        // count as having a friend.
        if (memberslist.size() <= 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 添加组员
     */
    public synchronized void addMembers(JSONObject response) {
        try {
            JSONArray contactList = null;
            // A null or empty response returns before saving or notifying, so observers see no
            // change.
            if (response == null || response.length() == 0) {
                return;
            }
            // A missing contactList key throws here and lands in the catch, after which the
            // unchanged lists are still saved.
            contactList = response.getJSONArray("contactList");
            for (int i = 0; i < contactList.length(); i++) {
                JSONObject jsonObj = contactList.getJSONObject(i);
                Member member = new Member(jsonObj);
                addMember(member);
            }
        } catch (Exception e) {
            // An exception while reading the response is logged; entries read before it are
            // still saved and observers notified.
            Log.e(TAG, "addMembers failed", e);
        }

        // 保存
        DataManager.getInstance().put(CONTACT_LIST_KEY, memberslist);
        DataManager.getInstance().put(BE_INVITED_LIST_KEY, beInvitedList);
        DataManager.getInstance().put(INVITE_LIST_KEY, inviteList);
        // Observable only delivers notifyObservers after setChanged has been called.
        setChanged();
        notifyObservers();
    }

    private void addMember(Member member) {
        String status = member.getStatus();
        // An entry without a status is logged and dropped from every list.
        if (status == null) {
            Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_ERROR + "status == null");
        } else if (status.contentEquals("PENDING_SELF_APPROVE")) {// 属于被邀请列表
            int index = indexOfMember(beInvitedList, member);
            if (index == -1) {
                beInvitedList.add(member);
            }
        } else if (status.contentEquals("REJECTED_BY_SELF")) {
            int index = indexOfMember(beInvitedList, member);
            if (index != -1) {
                beInvitedList.remove(index);
            }
        } else if (status.contentEquals("PENDING_OTHER_APPROVE")) {// 邀请列表
            int index = indexOfMember(inviteList, member);
            if (index == -1) {
                inviteList.add(member);
            }
        } else if (status.contentEquals("REJECTED_BY_OTHER")) {
            int index = indexOfMember(inviteList, member);
            if (index != -1) {
                inviteList.remove(index);
            }
        } else {
            //从 被邀请列表中删掉
            int index = indexOfMember(beInvitedList, member);
            if (index != -1)
                beInvitedList.remove(index);

            //从邀请列表中删掉
            index = indexOfMember(inviteList, member);
            if (index != -1)
                inviteList.remove(index);

            //刷新联系人列表
            index = indexOfMember(memberslist, member);
            if (index != -1) {
                String imageUrl = memberslist.get(index).getImageUrl();
                // The old entry's image data is cleared only when both URLs are known and differ;
                // if either URL is null the cached icon is kept.
                if (member.getImageUrl() != null && imageUrl != null) {
                    if (!member.getImageUrl().contentEquals(imageUrl)) {
                        memberslist.get(index).clearImageData();
                    }
                }
                // The unread count lives only on the client, so it is carried over from the entry
                // being replaced.
                member.setNewCnt(memberslist.get(index).getNewCnt());
                // Replacing at the same index keeps the contact order, so saved positions such as
                // CURRENT_TALK_KEY still point at the same person.
                memberslist.remove(index);
                memberslist.add(index, member);
            } else
                memberslist.add(member);
        }
    }

    /**
     * 获得 被邀请列表
     */
    public Vector<Member> getBeInvitedList() {
        // Returns the live vector rather than a copy, so changes a caller makes are seen here too.
        return beInvitedList;
    }

    /**
     * 获得 邀请列表
     */
    public Vector<Member> getInvitedList() {
        return inviteList;
    }

    /**
     * 更新自己
     */
    public void updateSelf() {
        // When the list is empty, addSelf runs first so that get(0) cannot fail.
        if (memberslist.size() == 0) {
            MemberManager.getInstance().addSelf();
        }
        // Index 0 is read as the own entry, following the SELF_MEMBER_INDEX layout.
        Member self = memberslist.get(0);
        if (self != null) {
            self.reLoadIcon();
        }
    }

    /**
     * 包含uid 的member
     *
     * @param memList
     * @param uid
     * @return
     */
    public int indexOfMember(Vector<Member> memList, Member uid) {
        // Matches by user ID with equals, so two different Member objects for the same ID count as
        // the same person; -1 when absent.
        for (int i = 0; i < memList.size(); i++) {
            if (memList.get(i).getUserId().equals(uid.getUserId())) {
                return i;
            }
        }
        //没找到
        return -1;
    }

    /**
     * 包含uid 的member
     *
     * @param userId
     * @return
     */
    public int indexOfMember(String userId) {
        for (int i = 0; i < memberslist.size(); i++) {
            if (memberslist.get(i).getUserId().equals(userId)) {
                return i;
            }
        }
        //没找到
        return -1;
    }

    /**
     * 获取成员列表
     */
    public Vector<Member> getMembers() {
        // A list holding only the own entry, or none, is rebuilt from the cached user list before
        // copying.
        if (memberslist == null || memberslist.size() <= 1) {
            fillMemberData();
        }
        Vector<Member> list = new Vector<Member>();
        if (memberslist != null) {
            for (int i = 0; i < memberslist.size(); i++) {
                Member member = memberslist.get(i);
                // Each entry is rebuilt with the Member copy constructor, so adding or removing
                // items in the returned vector leaves the internal one untouched.
                list.add(new Member(member));
            }
        }
        return list;
    }

    /**
     * 获得成员的id字符串
     */
    public String getMembersID() {
        StringBuffer sb = new StringBuffer();

        int size = memberslist.size();
        for (int i = 0; i < size; i++) {
            // IDs are quoted and comma-separated with no trailing comma; IDs 5 and 9 give "5","9",
            // and an empty list gives an empty string.
            if (i == size - 1) {
                sb.append("\"");
                sb.append(memberslist.get(i).getUserId());
                sb.append("\"");
            } else {
                sb.append("\"");
                sb.append(memberslist.get(i).getUserId());
                sb.append("\",");
            }
        }

        return sb.toString();
    }

    /**
     * 获得成员的id字符串
     */
    public static String getMembersID(Vector<Member> members) {
        // Same format as the instance version, but for a caller-supplied vector.
        StringBuffer sb = new StringBuffer();

        int size = members.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                sb.append("\"");
                sb.append(members.get(i).getUserId());
                sb.append("\"");
            } else {
                sb.append("\"");
                sb.append(members.get(i).getUserId());
                sb.append("\",");
            }
        }

        return sb.toString();
    }

    /**
     * 获得不在group中的用户
     *
     * @param group
     * @return
     */
    public Vector<Member> getBarringMembers(Group group) {
        Vector<Member> members = new Vector<Member>();
        Vector<Integer> membersID = group.getMembersID();

        int size = memberslist.size();
        int sizeID = membersID.size();
        for (int i = 0; i < size; i++) {
            Member member = memberslist.get(i);
            boolean hasFlag = false;
            for (int j = 0; j < sizeID; j++) {
                // The Integer from the group is unboxed for a numeric comparison; contact IDs must
                // parse as integers or parseInt throws NumberFormatException.
                if (membersID.get(j) == Integer.parseInt(member.getUserId())) {
                    hasFlag = true;
                    break;
                }
            }
            // The result keeps contact-list order and includes the user's own entry whenever the
            // group lacks it.
            if (!hasFlag) {
                members.add(member);
            }
        }

        return members;
    }

    /**
     * 获得组的成员
     *
     * @param group
     * @return
     */
    public Vector<Member> getGroupMembers(Group group) {
        Vector<Member> members = new Vector<Member>();
        Vector<Integer> membersID = group.getMembersID();

        int sizeID = membersID.size();
        for (int i = 0; i < sizeID; i++) {
            for (int j = 0; j < memberslist.size(); j++) {
                // The result follows the group's ID order; group IDs with no matching contact are
                // skipped, and break keeps only the first match.
                if (Integer.parseInt(memberslist.get(j).getUserId()) == membersID.get(i).intValue()) {
                    members.add(memberslist.get(j));
                    break;
                }
            }
        }

        return members;
    }

    /**
     * 获取当前小组的成员
     *
     * @return
     */
    public Vector<Member> getCurtGroupMembers() {
        Vector<Member> members = new Vector<Member>();
        Group group = GroupManager.getInstance().getCurtGroup();
        // With no current group an empty vector is returned.
        if (group != null) {
            Vector<Integer> membersID = group.getMembersID();

            int sizeID = membersID.size();
            for (int i = 0; i < sizeID; i++) {
                for (int j = 0; j < memberslist.size(); j++) {
                    if (Integer.parseInt(memberslist.get(j).getUserId()) == membersID.get(i).intValue()) {
                        members.add(memberslist.get(j));
                        break;
                    }
                }
            }
        }

        return members;
    }

    public synchronized void deleteMember(long userId) {
        String id = String.valueOf(userId);
        for (int i = 0; i < memberslist.size(); i++) {
            if (memberslist.get(i).getUserId().contentEquals(id)) {
                memberslist.get(i).clearImageData();
                // Stepping i back after a removal re-checks the element that shifted into this
                // slot, so every duplicate is removed; nothing is persisted or announced here.
                memberslist.remove(i);
                i--;
            }
        }

    }

    /**
     * Clears only in-memory state; nothing is written to or removed from DataManager here.
     */
    public void clearAll() {
        if (memberslist != null) {
            memberslist.clear();
        }
        if (inviteList != null) {
            inviteList.clear();
        }
        if (beInvitedList != null) {
            beInvitedList.clear();
        }
        if (mUserList != null) {
            mUserList.clearAll();
        }
        if (mUserStatusList != null) {
            mUserStatusList.clearAll();
        }
    }

    public void storeUserList(UserList list) {
        // Null or empty input is ignored, so a blank server reply cannot wipe the cached roster.
        if (list == null || list.getList() == null || list.getList().size() == 0)
            return;

        mergeUserList(list);
        // The contact vector is rebuilt after the merge so it reflects the updated user list.
        fillMemberData();
    }

    private void mergeUserList(UserList list) {
        // With no cached list, the incoming list is adopted whole once users flagged deleted are
        // stripped; otherwise each incoming user is merged by ID.
        if(mUserList == null) {
            removeDeletedUser(list);
            mUserList = list;
            // Both branches save the merged result as JSON under KEY_USER_LIST, which loadUserList
            // reads back.
            DataManager.getInstance().put("KEY_USER_LIST", mUserList.toJson());
        } else {
            if(list != null) {
                List<User> users = list.getList();
                for(int i = 0; i < users.size(); ++i) {
                    updateUser(users.get(i));
                }
            }
            DataManager.getInstance().put("KEY_USER_LIST", mUserList.toJson());
        }
    }

    private void removeDeletedUser(UserList list) {
        // Removes from the caller's own list; the copy in dest is only read for the deleted flags.
        List<User> users = list.getList();
        List<User> dest = new ArrayList<User>(list.getList());
        int size = dest.size();
        // walk backwards so removals don't shift the indices still to visit
        for(int i = size - 1; i >= 0; --i) {
            if(dest.get(i).isDeleted()) {
                users.remove(i);
            }
        }
    }

    private void updateUser(User user) {
        if(mUserList == null || mUserList.getList() == null || user == null) return;

        List<User> users = mUserList.getList();
        for(int i = 0; i < users.size(); i++) {
            User u = users.get(i);
            // Users are matched by numeric ID; a deleted user leaves both the contact list and the
            // cached user list, and any other user replaces the cached one in place and refreshes
            // its contact entry.
            if(u.getId() == user.getId()) {
                if(user.isDeleted()) {
                    this.deleteMember(user.getId());
                    users.remove(i);
                } else {
                    // update
                    users.set(i, user);
                    addMember(createMemberByUser(user));
                }
                // Returns at the first match, so a repeated ID in the cached list only has its
                // first occurrence updated.
                return;
            }


        }

        // add
        if(!user.isDeleted()) {
            users.add(user);
            addMember(createMemberByUser(user));
        }
    }

    /**
     * Returns null for a null user; the Member is built from the same User fields that addSelf
     * uses.
     */
    private Member createMemberByUser(User user) {
        if(user == null) return null;
        return new Member(user.getUserName(), user.getLastName(), user.getFirstName(), user.getEmail(), Long.toString(user.getId()), user.getPtn(), user.getImageUrl());
    }

    private synchronized void fillMemberData() {
        loadUserList();
        List<User> users = mUserList.getList();
        // Snapshot taken before clearing so unread counts can be copied across by user ID.
        Vector<Member> before = new Vector<Member>(memberslist);
        memberslist.clear();
        // The list is empty at this point, so addSelf finds no own entry and inserts it at
        // position 0.
        MemberManager.getInstance().addSelf();
        long userId = UserDataManager.getInstance().getUserLongID();
        int size = users.size();
        for (int i = 0; i < size; i++) {
            User user = users.get(i);
            // The own user is skipped because addSelf already added it; the other users follow in
            // user-list order.
            if(user.getId() != userId) {
                Member member = createMemberByUser(user);
                int index = indexOfMember(before, member);
                if (index != -1) member.setNewCnt(before.get(index).getNewCnt());
                // Contacts not present in the cached user list are dropped by this rebuild; the
                // invitation lists are left as they are.
                memberslist.add(member);
            }
        }

        //添加联系人时，保存本地信息
        DataManager.getInstance().put(CONTACT_LIST_KEY, memberslist);
    }

    public UserList loadUserList() {
        // Loaded once; a parse failure is printed and an empty UserList is used instead, so the
        // result is never null.
        if(mUserList == null) {
            try {
                mUserList = UserList.fromJson(DataManager.getInstance().getString("KEY_USER_LIST"));
            } catch(Exception e) {
                e.printStackTrace();
            }

            if (mUserList == null) {
                mUserList = new UserList();
            }
        }

        return mUserList;
    }

    public void storeUserStatusList(TaskUserEventList list) {
        // Unlike the user list, a non-empty status list replaces the cached one whole instead of
        // being merged.
        if(list == null || list.getList() == null || list.getList().size() == 0) return;

        mUserStatusList = list;
        DataManager.getInstance().put("KEY_USER_STATUS_LIST", mUserStatusList.toJson());
    }

    /**
     * Same lazy load as loadUserList: stored JSON first, an empty list if that yields null or
     * throws.
     */
    public TaskUserEventList loadUserStatusList() {
        if(mUserStatusList == null) {
            try {
                mUserStatusList = TaskUserEventList.fromJson(DataManager.getInstance().getString("KEY_USER_STATUS_LIST"));
            } catch(Exception e) {
                e.printStackTrace();
            }

            if (mUserStatusList == null) {
                mUserStatusList = new TaskUserEventList();
            }
        }

        return mUserStatusList;
    }

    public void storeUserLocationList(UserLatestLocationList list) {
        // A non-empty list replaces the cached GPS list and is saved as JSON under its own key.
        if(list == null || list.getList() == null || list.getList().size() == 0) return;

        mUserGpsList = list;
        DataManager.getInstance().put("KEY_USER_GPS_LIST", mUserGpsList.toJson());
    }

    public UserLatestLocationList getUserGps() {
        // Never returns null: falls back to an empty UserLatestLocationList when nothing usable is
        // stored.
        if(mUserGpsList == null) {
            try {
                mUserGpsList = UserLatestLocationList.fromJson(DataManager.getInstance().getString("KEY_USER_GPS_LIST"));
            } catch(Exception e) {
                e.printStackTrace();
            }

            if (mUserGpsList == null) {
                mUserGpsList = new UserLatestLocationList();
            }
        }

        return mUserGpsList;
    }

    public boolean isMyId(long userId) {
        // Compares against the ID of the user held by UserDataManager.
        return UserDataManager.getInstance().getUser().getId() == userId;
    }

    public User getUser(long userId) {
        // Ensures the cache is loaded; the log below is reached only when the loaded list holds no
        // inner user list.
        loadUserList();
        if(mUserList != null && mUserList.getList() != null) {
            for(User user : mUserList.getList()) {
                if (user.getId() == userId) {
                    return user;
                }
            }
            // Not found in a loaded list returns null without logging.
            return null;
        }

        Log.v(MobileNowApp.TAG_ERROR, MobileNowApp.TAG_ERROR + "didn't find the userid: " + userId);
        return null;
    }

    public String getUserByID(long userId) {
        User user = getUser(userId);
        String userName;

        // A user missing from the cache is shown with the localized deleted_user string; a user
        // with an empty name is shown by email.
        if(user == null) {
            userName = Util.getString(R.string.deleted_user);
        } else {
            userName = user.getUserName();
            if(userName == null || userName.length() <= 0) {
                userName = user.getEmail();
            }
        }
        return userName;
    }

    public static TaskUserEvent getLocationEvent(List<TaskUserEvent> eventList, long userId) {
        // Returns the first event for the user in list order; a null list gives null.
        if(eventList != null) {
            int size = eventList.size();
            for (int i = 0; i < size; i++) {
                TaskUserEvent event = eventList.get(i);
                if (event.getUserId() == userId) {
                    return event;
                }
            }
        }
        return null;
    }

    public static UserGps getUserGps(List<UserGps> gpsList, long userId) {
        // Static lookup over a caller-supplied list, separate from the instance getUserGps that
        // loads the cached list.
        if(gpsList == null || gpsList.size() == 0) return null;
        for(UserGps gps : gpsList) {
            if(gps.getUserId() == userId) return gps;
        }
        return null;
    }

    public boolean isLogined(long userId) {
        User user = getUser(userId);
        // An unknown user counts as not logged in.
        return user != null ? user.isLogined() : false;
    }


}
