package com.solbemex.fleetpro.common.teamchat.talk;

import android.app.Activity;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.teamchat.contact.Group;
import com.solbemex.fleetpro.common.teamchat.contact.GroupManager;
import com.solbemex.fleetpro.common.teamchat.contact.Member;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;

import java.util.Observable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton store of the chat messages, sent and received, oldest first. It also keeps the ids of
 * received messages still to be confirmed to the server, the total of unread messages and the
 * message waiting to be forwarded. Observers are told when messages arrive from the server.
 */
public class MsgManager extends Observable {
    public static final String TAG = "com.solbemex.fleetpro.common.teamchat.talk.MsgManager";

    public static String MSG_LIST_KEY = "MSG_LIST_KEY";
    public static String MSG_RECEIVE_ID_KEY = "MSG_RECEIVE_ID_KEY";
    public static String MSG_NEW_COUNT_KEY = "MSG_NEW_COUNT_KEY";

    private static MsgManager instance = new MsgManager();

    private Vector<MsgData> msgList;
    private Vector<String> receiveIDs;
    private int allNewMsg;
    private MsgData forwardData;

    private MsgManager() {
        Object obj = DataManager.getInstance().get(MSG_LIST_KEY);
        msgList = obj != null ? (Vector<MsgData>) obj : new Vector<MsgData>();
        obj = DataManager.getInstance().get(MSG_RECEIVE_ID_KEY);
        receiveIDs = obj != null ? (Vector<String>) obj : new Vector<String>();
        obj = DataManager.getInstance().get(MSG_NEW_COUNT_KEY);
        allNewMsg = obj != null ? (Integer) obj : 0;
    }

    public static MsgManager getInstance() {
        return instance;
    }

    /**
     * Stores a message of the own user; it may be called from worker threads.
     */
    public void addMsg(MsgData msg) {
        if (msg == null) {
            return;
        }
        synchronized (this) {
            insert(msg);
            DataManager.getInstance().put(MSG_LIST_KEY, msgList);
            setChanged();
        }
        notifyObservers();
    }

    /**
     * Reads a messageservice.getMessage entry: "messageList" of {id, senderId, messageType,
     * sendTime, messageDuration, sendModel, chatGroupId, content}. Each new message is stored, its
     * id kept for confirmation and the unread counts of its chat and the total raised, unless that
     * chat is open on the screen.
     */
    public void addMsgs(JSONObject response) {
        boolean changed = false;
        synchronized (this) {
            try {
                JSONArray list = response.optJSONArray("messageList");
                if (list == null) {
                    return;
                }
                String selfID = UserDataManager.getInstance().getUserID();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    String id = obj.optString("id");
                    if (id.length() > 0 && !receiveIDs.contains(id)) {
                        receiveIDs.add(id);
                    }
                    // Own messages are already stored, and a message is stored only once.
                    if (selfID.equals(obj.optString("senderId")) || (id.length() > 0 && findMsg(id) != null)) {
                        continue;
                    }

                    MsgData msg = new MsgData(obj);
                    insert(msg);
                    changed = true;

                    if (!isOpenChat(msg)) {
                        if (msg.getSendModel() == MsgData.SEND_GROUP) {
                            Group group = GroupManager.getInstance().getGroup(msg.getReceiveGroupID());
                            if (group != null) {
                                group.addNewMsgCnt();
                            }
                        } else {
                            MemberManager.getInstance().addMsgCnt(msg.getSenderID());
                        }
                        allNewMsg++;
                    }
                }
            } catch (Exception e) {
                Log.v(TAG, MobileNowApp.TAG_ERROR + e.toString());
            }

            DataManager.getInstance().put(MSG_RECEIVE_ID_KEY, receiveIDs);
            if (changed) {
                DataManager.getInstance().put(MSG_LIST_KEY, msgList);
                DataManager.getInstance().put(MSG_NEW_COUNT_KEY, allNewMsg);
                setChanged();
            }
        }
        if (changed) {
            notifyObservers();
        }
    }

    /**
     * Keeps the list ordered by send time; equal times keep their arrival order.
     */
    private void insert(MsgData msg) {
        int index = msgList.size();
        while (index > 0 && msgList.get(index - 1).getSendTime() > msg.getSendTime()) {
            index--;
        }
        msgList.add(index, msg);
    }

    private MsgData findMsg(String msgID) {
        for (int i = 0; i < msgList.size(); i++) {
            if (msgID.equals(msgList.get(i).getMsgID())) {
                return msgList.get(i);
            }
        }
        return null;
    }

    /**
     * True when the chat this message belongs to is on the screen.
     */
    private boolean isOpenChat(MsgData msg) {
        Activity top = MobileNowApp.getInstance() != null ? MobileNowApp.getInstance().getTopActivity() : null;
        if (!(top instanceof ChatActivity) || !MobileNowApp.getInstance().isTopActivityVisiable()) {
            return false;
        }
        if (msg.getSendModel() == MsgData.SEND_GROUP) {
            String groupID = GroupManager.getInstance().getCurtGroupID();
            return MemberManager.getInstance().getCurMember() == null && groupID != null
                    && groupID.equals(msg.getReceiveGroupID());
        }
        Member member = MemberManager.getInstance().getCurMember();
        return member != null && member.getUserId().equals(msg.getSenderID());
    }

    /**
     * The messages of a group, oldest first; never null.
     */
    public synchronized Vector<MsgData> getMsgList(String groupId) {
        Vector<MsgData> list = new Vector<MsgData>();
        if (groupId == null) {
            return list;
        }
        for (int i = 0; i < msgList.size(); i++) {
            MsgData msg = msgList.get(i);
            if (msg.getSendModel() == MsgData.SEND_GROUP && groupId.equals(msg.getReceiveGroupID())) {
                list.add(msg);
            }
        }
        return list;
    }

    /**
     * The messages with the member chosen for chatting, oldest first; empty when none is chosen.
     */
    public Vector<MsgData> getMemberMsgList() {
        Member member = MemberManager.getInstance().getCurMember();
        if (member == null) {
            return new Vector<MsgData>();
        }
        return getMemberMsgList(member.getUserId());
    }

    /**
     * One-to-one messages: received from the member, or sent by the own user to the member.
     */
    private synchronized Vector<MsgData> getMemberMsgList(String userId) {
        Vector<MsgData> list = new Vector<MsgData>();
        for (int i = 0; i < msgList.size(); i++) {
            MsgData msg = msgList.get(i);
            if (msg.getSendModel() != MsgData.SEND_SINGLE) {
                continue;
            }
            if (msg.isMine() ? userId.equals(msg.getReceiveUserID()) : userId.equals(msg.getSenderID())) {
                list.add(msg);
            }
        }
        return list;
    }

    public MsgData getLastMsgData(Group group) {
        Vector<MsgData> list = getMsgList(group.getID());
        return list.size() > 0 ? list.lastElement() : null;
    }

    public MsgData getLastMsgData(Member member) {
        Vector<MsgData> list = getMemberMsgList(member.getUserId());
        return list.size() > 0 ? list.lastElement() : null;
    }

    public int getAllNewMsg() {
        return allNewMsg;
    }

    public synchronized void resetNewMsg() {
        allNewMsg = 0;
        DataManager.getInstance().put(MSG_NEW_COUNT_KEY, allNewMsg);
    }

    public void setForwardData(MsgData msg) {
        forwardData = msg;
    }

    public MsgData getForwardData() {
        return forwardData;
    }

    /**
     * The ids of received messages not yet confirmed, quoted and comma-joined ("7","9"), for the
     * messageIdList of the next request; they are handed out once. A message the server sends
     * again brings its id back.
     */
    public synchronized String getReceiveID() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < receiveIDs.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("\"");
            sb.append(receiveIDs.get(i));
            sb.append("\"");
        }
        receiveIDs.clear();
        DataManager.getInstance().put(MSG_RECEIVE_ID_KEY, receiveIDs);
        return sb.toString();
    }

    /**
     * Only the in-memory state is cleared; DataManager.removeAll() wipes the stored copy.
     */
    public synchronized void clearAll() {
        msgList.clear();
        receiveIDs.clear();
        allNewMsg = 0;
        forwardData = null;
    }
}
