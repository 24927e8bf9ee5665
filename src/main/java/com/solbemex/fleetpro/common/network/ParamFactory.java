/*
 * Builds the JSON request bodies, as strings, for the messaging, task, point-of-interest, login
 * and account calls. The chat and contact builders join fragments with JSONUtil and fill fields
 * from UserDataManager, MemberManager and the device. In each group of fields, every field but the
 * last uses an "And" variant, and the whole body is wrapped by JSONUtil.format. The login, site,
 * deal and account builders use org.json instead, always in the shape {"method":...,
 * "params":[{...}]} with a single parameter object. Every builder is static and returns a string
 * that goes out as a request body.
 */
package com.solbemex.fleetpro.common.network;

import android.location.Location;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.account.model.LockCardRequestNode;
import com.solbemex.fleetpro.common.teamchat.contact.Group;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.teamchat.talk.MsgData;
import com.solbemex.fleetpro.common.util.JSONUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParamFactory {

    /**
     * Values for the body's "method" field. The part before the dot groups them by service:
     * messageservice, task, poi, auth and account.
     */
    public static final String METHOD_REGISTER_USER = "messageservice.registerUser";
    public static final String METHOD_UPDATE_USER = "messageservice.updateUser";
    public static final String METHOD_CREATE_GROUP = "messageservice.createChatGroup";
    public static final String METHOD_LEAVE_GROUP ="messageservice.leaveChatGroup";
    public static final String METHOD_UPDATE_LOCATION = "messageservice.updateLocation";
    public static final String METHOD_MARK_RECEIVED = "messageservice.markMessageReceived";
    public static final String METHOD_SEND_MESSAGE = "messageservice.sendMessage";
    public static final String METHOD_UPDATE_CONTACT_PTN = "messageservice.updateContactPtnForUser";
    public static final String METHOD_ADD_CONTACT  ="messageservice.searchAndAddContact";
    public static final String METHOD_REJECT_CONTACT ="messageservice.rejectContactRequest";
    public static final String METHOD_GET_CONTACT = "messageservice.getContactList";
    public static final String METHOD_APPROVE_CONTACT = "messageservice.approveContactRequest";
    public static final String METHOD_GET_GROUP= "messageservice.getChatGroup";
	public static final String METHOD_ADD_USER_TO_GROUP ="messageservice.addUserToChatGroup";
    public static final String METHOD_GET_MESSAGE = "messageservice.getMessage";
    public static final String METHOD_LOGOUT = "messageservice.logout";
    
    public static final String METHOD_READ_TASK = "task.readTask";
    public static final String METHOD_CREATE_TASK = "task.createTask";
    public static final String METHOD_ACCEPT_TASK = "task.acceptTask";
    public static final String METHOD_REJECT_TASK = "task.rejectTask";
    public static final String METHOD_START_TASK = "task.startTask";
    public static final String METHOD_COMPLETE_TASK = "task.completeTask";
    public static final String METHOD_CANCEL_TASK = "task.cancelTask";
    public static final String METHOD_ASSIGN_TASK = "task.assignTask";
    public static final String METHOD_LIST_TASK = "task.listTask";
    public static final String METHOD_SUMMARIZE_TASK = "task.summarizeTaskStatus";
    
    public static final String METHOD_GET_DEALS = "poi.findActiveDeal";
    public static final String METHOD_GET_SITES = "poi.findNearbySite";

    public static final String METHOD_LOGIN = "auth.deviceLogin";
    public static final String METHOD_ACCOUNT_LOGIN = "account.accountLogin";
    public static final String METHOD_GET_ACCESS_TOKEN = "account.getAccessToken";
    public static final String METHOD_GET_ACCOUNT = "account.getAccount";
    public static final String METHOD_GET_CARDS = "account.getCards";
    public static final String METHOD_GET_INVOICES = "account.getInvoices";
    public static final String METHOD_LOCK_CARD = "account.lockCards";
    public static final String METHOD_UNLOCK_CARD = "account.unlockCards";
    public static final String METHOD_GET_LOCK_REASONS = "account.getCardLockReasons";
    public static final String METHOD_GET_DRIVERS = "account.getDrivers";
    public static final String METHOD_RESET_DRIVER_ID = "account.resetDriverIds";

    
    /**
     * Body shape: method, the local PTN list as contactPtnList, then a user object holding the
     * device node, ptn, userName, email, image and password.
     */
    public static String getRegisterParam(String email){
        String method = JSONUtil.formatAnd("method", METHOD_REGISTER_USER);
        String contactPtnList = JSONUtil.formatArrayAnd("contactPtnList", Util.getLocalPtnString());
        // getDeviceNode ends in the plain formatSuper with no "And", so a literal comma is added
        // by hand before the next user field.
        StringBuffer bf = new StringBuffer(getDeviceNode()).append(",");
        bf.append(JSONUtil.formatAnd("ptn", UserDataManager.getInstance().getPTN()));
        bf.append(JSONUtil.formatAnd("userName", UserDataManager.getInstance().getNickname()));
        bf.append(JSONUtil.formatAnd("email", email));
        bf.append(JSONUtil.formatAnd("image", UserDataManager.getInstance().getUserIconData(true)));
        // Password is the last user field, so it uses format rather than formatAnd.
        bf.append(JSONUtil.format("password", UserDataManager.getInstance().getPassword()));
        String user = JSONUtil.formatSuper("user", bf.toString());
        String register = new StringBuffer(method).append(contactPtnList).append(user).toString();
        return JSONUtil.format(register);
    }
    
    /**
     * Here contactPtnList is filled from the imgdata argument, not from Util.getLocalPtnString as
     * at registration.
     */
    public static String getUpdateUserParam(String imgdata){
        StringBuffer bf = new StringBuffer();
        bf.append(JSONUtil.formatAnd("method", METHOD_UPDATE_USER));
        bf.append(JSONUtil.formatArrayAnd("contactPtnList", imgdata));
        StringBuffer sf = new StringBuffer();
        sf.append(JSONUtil.formatAnd("id", UserDataManager.getInstance().getUserID()));
        // emailVerified is always sent as the string "false", not a boolean.
        sf.append(JSONUtil.formatAnd("emailVerified", "false"));
        sf.append(JSONUtil.formatAnd("ptn", UserDataManager.getInstance().getPTN()));
        sf.append(JSONUtil.formatAnd("userName", UserDataManager.getInstance().getNickname()));
        sf.append(JSONUtil.formatAnd("image", UserDataManager.getInstance().getUserIconData(true)));
        // The device node is last in the user object, so it needs no separator after it.
        sf.append(getDeviceNode());
        String node = JSONUtil.formatSuper("user", sf.toString());
        bf.append(node);
		return JSONUtil.format(bf.toString());
    }
    
    /**
     * The same login fields, including a device object like getDeviceNode's, built with org.json.
     * The password comes from UserDataManager, not from an argument.
     */
    public static String getLoginParam(String userID){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("method", METHOD_LOGIN);

            // params is attached before it is filled. This still works because the tree is
            // serialized only by the final toString.
            JSONArray params = new JSONArray();
            jsonObject.put("params", params);

            JSONObject param = new JSONObject();
            params.put(param);
            param.put("loginName", userID);
            param.put("password", UserDataManager.getInstance().getPassword());
            param.put("applicationVersion", AppProfile.getInstance().getAppVersion());

            JSONObject device = new JSONObject();
            device.put("deviceRegistryToken", MobileNowApp.getInstance().getRegisterID());
            // platformId is an int 0 here and a long 0 in getDeviceNode, and both serialize as 0.
            device.put("platformId", 0);
            device.put("deviceHardwareCode", Util.getAndroidId());
            param.put("device", device);
        }
        catch (Exception e)
        {
        }
        return jsonObject.toString();
    }
    
    /**
     * The body carries only the method and the current user's id.
     */
    public static String getLogoutParam(){
        return JSONUtil.format(
                new StringBuffer().append(JSONUtil.formatAnd("method", METHOD_LOGOUT))
                        .append(JSONUtil.format("userId", UserDataManager.getInstance().getUserID())).toString());
    }
    
    public static String getSendMsgParam(MsgData data){
        StringBuffer bf = new StringBuffer().append(JSONUtil.formatAnd("method", METHOD_SEND_MESSAGE));
        StringBuffer mf = new StringBuffer();
        // The duration comes from the message's voice length and is sent for every message type.
        mf.append(JSONUtil.formatAnd("messageDuration", data.getVoiceLength()));
        
        // send model 1: message to a chat group
        if(data.getSendModel() == 1){
            mf.append(JSONUtil.formatAnd("chatGroupId", data.getReceiveGroupID()));
        }else{
            // Any sendModel other than 1 sends the receiver ids as the receiverIdList array
            // instead of a group id.
            mf.append(JSONUtil.formatArrayAnd("receiverIdList", data.getReceiveUserID()));
        }
        mf.append(JSONUtil.formatAnd("content", data.getMsgData()));
        mf.append(JSONUtil.formatAnd("senderId", data.getSenderID()));
        mf.append(JSONUtil.formatAnd("messageType", data.getType()));
        mf.append(JSONUtil.formatAnd("sendModel", data.getSendModel()));
        // The send time comes from the device clock when the body is built.
        mf.append(JSONUtil.format("clientSendTime", System.currentTimeMillis()));
        
        String message =  JSONUtil.formatSuperAnd("message", mf.toString());
        bf.append(message);
        // ignoreError is a top-level string "true" placed after the message object, not inside it.
        bf.append(JSONUtil.format("ignoreError", "true"));
        return JSONUtil.format(bf.toString());
    }
    
    public static String getMarkMsgParam(String messageIds){
        StringBuffer bf = new StringBuffer();
        bf.append(JSONUtil.formatAnd("method", METHOD_MARK_RECEIVED));
        bf.append(JSONUtil.formatAnd("userId", UserDataManager.getInstance().getUserID()));
        // messageIds is passed through as given, and the array is built from it by
        // JSONUtil.formatArray.
        bf.append(JSONUtil.formatArray("messageIdList", messageIds));
        return JSONUtil.format(bf.toString());
    }
    
    /**
     * loc is dereferenced without a check, so it must not be null. Android's Location gives speed
     * in metres per second and time in UTC milliseconds.
     */
    public static String getUpdateLocationParam(Location loc){
        StringBuffer bf = new StringBuffer().append(JSONUtil.formatAnd("method", METHOD_UPDATE_LOCATION));
        bf.append(JSONUtil.formatAnd("ignoreError", "true"));
        bf.append(JSONUtil.formatAnd("senderId", UserDataManager.getInstance().getUserID()));
        bf.append(JSONUtil.formatAnd("sendTime", System.currentTimeMillis()));
        // The ids of all members known to MemberManager are sent so the server can be asked for
        // their latest positions.
        bf.append(JSONUtil.formatArrayAnd("userIdsNeedGetLatestGps", MemberManager.getInstance().getMembersID()));
        StringBuffer gs = new StringBuffer().append(JSONUtil.formatAnd("velocity", loc.getSpeed()));
        gs.append(JSONUtil.formatAnd("gpsTime", loc.getTime()));
        gs.append(JSONUtil.formatAnd("longitude", loc.getLongitude()));
        gs.append(JSONUtil.format("latitude", loc.getLatitude()));
        // The gps object is last in the body, so it is added with formatSuper and no trailing
        // separator.
        String GPS = JSONUtil.formatSuper("gps", gs.toString());
        bf.append(GPS);
        return JSONUtil.format(bf.toString());
    }
    
    /**
     * The creator is always the current user. Members come from the group as one pre-joined id
     * string.
     */
    public static String getCreateGroupParam(Group group){
        StringBuffer bf = new StringBuffer().append(JSONUtil.formatAnd("method", METHOD_CREATE_GROUP));
        StringBuffer of = new StringBuffer();
        of.append(JSONUtil.formatAnd("name", group.getName()));
        of.append(JSONUtil.formatAnd("creatorUserId", UserDataManager.getInstance().getUserID()));
        of.append(JSONUtil.formatArray("memberList", group.getMembersIDString()));
        bf.append(JSONUtil.formatSuper("chatGroup", of.toString()));
        return JSONUtil.format(bf.toString());
    }
    

    /**
     * Removes the current user, not an arbitrary member, from the given group.
     */
    public static String getLeaveGroupParam(String groupID){
        StringBuffer bf = new StringBuffer().append(JSONUtil.formatAnd("method", METHOD_LEAVE_GROUP));
        bf.append(JSONUtil.formatAnd("userId", UserDataManager.getInstance().getUserID()));
        bf.append(JSONUtil.format("chatGroupId", groupID));
        return JSONUtil.format(bf.toString());
    }
    
	/**
	 * added is a pre-joined id string that becomes the userIdList array.
	 */
	public static String getAddUserToGroupParam(String groupID, String added){
        StringBuffer bf = new StringBuffer().append(JSONUtil.formatAnd("method", METHOD_ADD_USER_TO_GROUP));
        bf.append(JSONUtil.formatAnd("chatGroupId", groupID));
        bf.append(JSONUtil.formatArray("userIdList", added));
        return JSONUtil.format(bf.toString());
    }
	
	/**
	 * Sends the device's local PTN list for the current user, the same list used at registration.
	 */
	public static String getUpdateContactPtnParam(){

        StringBuffer bf = new StringBuffer().append(JSONUtil.formatAnd("method", METHOD_UPDATE_CONTACT_PTN));
        bf.append(JSONUtil.formatArrayAnd("contactPtnList", Util.getLocalPtnString()));
        bf.append(JSONUtil.format("userId", UserDataManager.getInstance().getUserID()));
        return JSONUtil.format(bf.toString());
    }

	/**
	 * id is sent as contactName, the value the server searches on.
	 */
	public static String getAddContactParam(String id){
		StringBuffer bf = new StringBuffer().append(JSONUtil.formatAnd("method", METHOD_ADD_CONTACT));
        bf.append(JSONUtil.formatAnd("userId", UserDataManager.getInstance().getUserID()));
        bf.append(JSONUtil.format("contactName", id));
        return JSONUtil.format(bf.toString());
    }
	
	/**
	 * Approve and reject bodies differ only in method name. Both take the requestor ids as a
	 * pre-joined string.
	 */
	public static String getApproveContactParam(String requestorIdList){
        StringBuffer bf = new StringBuffer().append(JSONUtil.formatAnd("method", METHOD_APPROVE_CONTACT));
        bf.append(JSONUtil.formatAnd("userId", UserDataManager.getInstance().getUserID()));
        bf.append(JSONUtil.formatArray("requestorIdList", requestorIdList));
        return JSONUtil.format(bf.toString());
    }
	
	public static String getRejectContactParam(String requestorIdList){
        StringBuffer bf = new StringBuffer().append(JSONUtil.formatAnd("method", METHOD_REJECT_CONTACT));
        bf.append(JSONUtil.formatAnd("userId", UserDataManager.getInstance().getUserID()));
        bf.append(JSONUtil.formatArray("requestorIdList", requestorIdList));
        return JSONUtil.format(bf.toString());
    }

    /**
     * Returns a complete "device" fragment for embedding, not a full body. It uses the registry
     * token from MobileNowApp, a fixed platform id of 0 and the Android id as the hardware code.
     */
    public static String getDeviceNode(){
        StringBuffer bf = new StringBuffer();
        bf.append(JSONUtil.formatAnd("deviceRegistryToken", MobileNowApp.getInstance().getRegisterID()));
        bf.append(JSONUtil.formatAnd("platformId", 0L));
        bf.append(JSONUtil.format("deviceHardwareCode", Util.getAndroidId()));
        return JSONUtil.formatSuper("device", bf.toString());
    }

    /**
     * Searches sites around lat and lon. start and limit are sent as given for paging.
     */
    public static String getFetchPoiParam(double lat, double lon, int distance, int start, int limit) {

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("method", METHOD_GET_SITES);

            JSONArray params = new JSONArray();
            jsonObject.put("params", params);

            JSONObject param = new JSONObject();
            JSONArray networks = new JSONArray();
            // The network filter is a fixed two-name list, the same on every call.
            networks.put("FM - MAINTENANCE");
            networks.put("FM");

            params.put(param);
            param.put("network", networks);
            // org.json rejects NaN or infinite doubles. If lat were NaN, the swallowed exception
            // would leave {"method":"poi.findNearbySite","params":[{"network":[...]}]}.
            param.put("lat", lat);
            param.put("lon", lon);
            param.put("distance", distance);
            param.put("start", start);
            param.put("limit", limit);
        }
        catch (Exception e)
        {
        }
        return jsonObject.toString();
    }

    /**
     * The only parameter is the numeric siteId.
     */
    public static String getFeatchDealsParam(int siteId) {

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("method", METHOD_GET_DEALS);

            JSONArray params = new JSONArray();
            jsonObject.put("params", params);

            JSONObject param = new JSONObject();
            params.put(param);
            param.put("siteId", siteId);
        }
        catch (Exception e)
        {
        }
        return jsonObject.toString();
    }

    /**
     * Unlike the other account calls, this one sends the password, not an access token.
     */
    public static String getAccessTokenParam(String userName, String password) {

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("method", METHOD_GET_ACCESS_TOKEN);

            JSONArray params = new JSONArray();
            jsonObject.put("params", params);

            JSONObject param = new JSONObject();
            params.put(param);
            param.put("username", userName);
            param.put("password", password);
        }
        catch (Exception e)
        {
        }
        return jsonObject.toString();
    }

    /**
     * Each account call after this one sends the username and access token pair.
     */
    public static String getGetAccountParam(String userName, String accessToken) {

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("method", METHOD_GET_ACCOUNT);

            JSONArray params = new JSONArray();
            jsonObject.put("params", params);

            JSONObject param = new JSONObject();
            params.put(param);
            param.put("username", userName);
            param.put("accessToken", accessToken);
        }
        catch (Exception e)
        {
        }
        return jsonObject.toString();
    }

    public static String getGetCardsParam(String userName, String accessToken, List<String> customerIds) {

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("method", METHOD_GET_CARDS);

            JSONArray params = new JSONArray();
            jsonObject.put("params", params);

            JSONObject param = new JSONObject();
            params.put(param);
            param.put("username", userName);
            param.put("accessToken", accessToken);

            // A null list gives an empty array, so the body always has "customerIds":[].
            JSONArray ids = new JSONArray();
            if (customerIds != null)
            {
                for(int i=0; i<customerIds.size(); i++)
                {
                    ids.put(customerIds.get(i));
                }
            }
            param.put("customerIds", ids);

        }
        catch (Exception e)
        {
        }
        return jsonObject.toString();
    }

    public static String getGetInvoicesParam(String userName, String accessToken, List<String> billGroupIds) {

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("method", METHOD_GET_INVOICES);

            JSONArray params = new JSONArray();
            jsonObject.put("params", params);

            JSONObject param = new JSONObject();
            params.put(param);
            param.put("username", userName);
            param.put("accessToken", accessToken);

            // A null list gives "billGroupIds":[] rather than leaving the key out.
            JSONArray ids = new JSONArray();
            if(billGroupIds != null)
            {
                for(int i=0; i<billGroupIds.size(); i++)
                {
                    ids.put(billGroupIds.get(i));
                }
            }
            param.put("billGroupIds", ids);

        }
        catch (Exception e)
        {
        }
        return jsonObject.toString();
    }


    public static String getLockCardParam(String userName, String accessToken, List<LockCardRequestNode> lockCards) {

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("method", METHOD_LOCK_CARD);

            JSONArray params = new JSONArray();
            jsonObject.put("params", params);

            JSONObject param = new JSONObject();
            params.put(param);
            param.put("username", userName);
            param.put("accessToken", accessToken);

            JSONArray nodes = new JSONArray();
            if(lockCards != null && lockCards.size() > 0)
            {
                for(int i=0; i<lockCards.size(); i++) {
                    LockCardRequestNode node = lockCards.get(i);
                    // Each node's toJson string is parsed back into an object. If one does not
                    // parse, the exception skips the rest and lockCardList is never set.
                    JSONObject obj = new JSONObject(node.toJson());
                    nodes.put(obj);
                }
            }
            param.put("lockCardList", nodes);

        }
        catch (Exception e)
        {
        }

        return jsonObject.toString();
    }

    /**
     * The Integer ids are added as JSON numbers, and a null list sends "empIdsList":[].
     */
    public static String getResetDriverIdparam(String userName, String accessToken, List<Integer> empIds) {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("method", METHOD_RESET_DRIVER_ID);

            JSONArray params = new JSONArray();
            jsonObject.put("params", params);

            JSONObject param = new JSONObject();
            params.put(param);
            param.put("username", userName);
            param.put("accessToken", accessToken);

            JSONArray ids = new JSONArray();
            if (empIds != null)
            {
                for(int i=0; i<empIds.size(); i++)
                {
                    ids.put(empIds.get(i));
                }
            }
            param.put("empIdsList", ids);

        }
        catch (Exception e)
        {
        }
        return jsonObject.toString();
    }
}
