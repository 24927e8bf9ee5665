package com.solbemex.fleetpro.common.teamchat.contact;

import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that keeps the chat groups of the user and the group chosen for chatting, both
 * persisted in DataManager. getGroups() returns the live list, so its indices can be passed to
 * setCurtGroup.
 */
public class GroupManager {
    public static final String TAG = "com.solbemex.fleetpro.common.teamchat.contact.GroupManager";

    public static String GROUP_LIST_KEY = "GROUP_LIST_KEY";
    public static String CURRENT_GROUP_KEY = "CURRENT_GROUP_KEY";

    private static GroupManager instance = new GroupManager();

    private Vector<Group> groups;
    private Group curtGroup;

    private GroupManager() {
        Object obj = DataManager.getInstance().get(GROUP_LIST_KEY);
        if (obj != null) {
            groups = (Vector<Group>) obj;
        } else {
            groups = new Vector<Group>();
        }

        obj = DataManager.getInstance().get(CURRENT_GROUP_KEY);
        if (obj != null) {
            curtGroup = getGroup((String) obj);
        }
    }

    public static GroupManager getInstance() {
        return instance;
    }

    public Vector<Group> getGroups() {
        return groups;
    }

    /**
     * The group with this server id, or null.
     */
    public synchronized Group getGroup(String id) {
        if (id == null) {
            return null;
        }
        for (int i = 0; i < groups.size(); i++) {
            if (id.equals(groups.get(i).getID())) {
                return groups.get(i);
            }
        }
        return null;
    }

    /**
     * Chooses the group at this index of getGroups() for chatting; the chat is then no longer with a
     * single member.
     */
    public synchronized void setCurtGroup(int index) {
        if (index >= 0 && index < groups.size()) {
            curtGroup = groups.get(index);
            DataManager.getInstance().put(CURRENT_GROUP_KEY, curtGroup.getID());
            MemberManager.getInstance().setCurMember(MemberManager.GROUP_FLAG);
        } else {
            curtGroup = null;
            DataManager.getInstance().delete(CURRENT_GROUP_KEY);
        }
    }

    public Group getCurtGroup() {
        return curtGroup;
    }

    public String getCurtGroupID() {
        return curtGroup != null ? curtGroup.getID() : null;
    }

    public synchronized void clearMsgCnt() {
        if (curtGroup != null) {
            curtGroup.setNewMsgCnt(0);
            save();
        }
    }

    /**
     * Drops the current group, after the user has left it.
     */
    public synchronized void removeGroup() {
        if (curtGroup != null) {
            groups.remove(curtGroup);
            curtGroup = null;
            DataManager.getInstance().delete(CURRENT_GROUP_KEY);
            save();
        }
    }

    /**
     * Adds a group the server has just created, or replaces the one with the same id.
     */
    public synchronized void addGroup(Group group) {
        merge(group);
        save();
    }

    /**
     * Reads the groups of a messageservice.getChatGroup entry: "chatGroupList" (or a single
     * "chatGroup") of {id, name, creatorUserId, memberList}. Groups are merged by id; a group whose
     * memberList no longer holds the own user is dropped.
     */
    public synchronized void addGroup(JSONObject response) {
        try {
            JSONArray list = response.optJSONArray("chatGroupList");
            if (list == null) {
                list = new JSONArray();
                if (response.optJSONObject("chatGroup") != null) {
                    list.put(response.getJSONObject("chatGroup"));
                }
            }

            String selfID = UserDataManager.getInstance().getUserID();
            for (int i = 0; i < list.length(); i++) {
                Group group = new Group(list.getJSONObject(i));
                if (group.getID() == null) {
                    continue;
                }

                boolean isMember = false;
                Vector<Integer> ids = group.getMembersID();
                for (int j = 0; j < ids.size(); j++) {
                    if (String.valueOf(ids.get(j)).equals(selfID)) {
                        isMember = true;
                        break;
                    }
                }

                if (isMember) {
                    merge(group);
                } else {
                    Group old = getGroup(group.getID());
                    if (old != null) {
                        groups.remove(old);
                        if (old == curtGroup) {
                            curtGroup = null;
                            DataManager.getInstance().delete(CURRENT_GROUP_KEY);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.v(TAG, MobileNowApp.TAG_ERROR + e.toString());
            return;
        }

        save();
    }

    /**
     * A group already known keeps its place and unread count; its data is taken from the new one.
     */
    private void merge(Group group) {
        Group old = getGroup(group.getID());
        if (old == null) {
            groups.add(group);
        } else {
            group.setNewMsgCnt(old.getNewMsgCnt());
            int index = groups.indexOf(old);
            groups.set(index, group);
            if (old == curtGroup) {
                curtGroup = group;
            }
        }
    }

    private void save() {
        DataManager.getInstance().put(GROUP_LIST_KEY, groups);
    }

    /**
     * Only the in-memory state is cleared; DataManager.removeAll() wipes the stored copy.
     */
    public synchronized void clearAll() {
        groups.clear();
        curtGroup = null;
    }
}
