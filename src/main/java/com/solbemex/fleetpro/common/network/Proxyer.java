/*
 * Chooses the backend endpoints for the app and sends its JSON-RPC calls to them through the
 * shared RequestManager. One eagerly built singleton sets a group of static URL fields, one per
 * service, from a server key: init reads the stored key (production if none), and setUrl also
 * wipes app data and clears the login flag whenever the key changes. The URL fields stay null
 * until init or setUrl has run with a non-null key, so every send method depends on that call
 * coming first. Team chat calls are built as JSON strings and wrapped by addBull into one batch
 * call. Account, task, provisioning, login and location calls build an RPCRequest holding a single
 * request object, usually with a RequestContext of session id, last update time and current user
 * id.
 */
package com.solbemex.fleetpro.common.network;

import android.location.Location;
import android.util.Log;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.account.model.Card;
import com.solbemex.fleetpro.common.account.model.LockCardRequestNode;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.gpsreader.GPSManager;
import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.request.AcceptTaskRequest;
import com.solbemex.fleetpro.common.request.AccountLoginRequest;
import com.solbemex.fleetpro.common.request.CancelTaskRequest;
import com.solbemex.fleetpro.common.request.CompleteTaskRequest;
import com.solbemex.fleetpro.common.request.CreateComRequest;
import com.solbemex.fleetpro.common.request.CreateComUserRequest;
import com.solbemex.fleetpro.common.request.CreateTaskRequest;
import com.solbemex.fleetpro.common.request.GetAccountRequest;
import com.solbemex.fleetpro.common.request.GetCardLockReasonsRequest;
import com.solbemex.fleetpro.common.request.GetCardsRequest;
import com.solbemex.fleetpro.common.request.GetCompanyUserRequest;
import com.solbemex.fleetpro.common.request.GetDriversRequest;
import com.solbemex.fleetpro.common.request.GetLastLocationRequest;
import com.solbemex.fleetpro.common.request.GetLastTaskEventRequest;
import com.solbemex.fleetpro.common.request.GetTemplateRequest;
import com.solbemex.fleetpro.common.request.ListTaskEventRequest;
import com.solbemex.fleetpro.common.request.ListTaskRequest;
import com.solbemex.fleetpro.common.request.LockCardRequest;
import com.solbemex.fleetpro.common.request.LoginRequest;
import com.solbemex.fleetpro.common.request.LogoutRequest;
import com.solbemex.fleetpro.common.request.RPCRequest;
import com.solbemex.fleetpro.common.request.ReadTaskRequest;
import com.solbemex.fleetpro.common.request.RejectTaskRequest;
import com.solbemex.fleetpro.common.request.RequestContext;
import com.solbemex.fleetpro.common.request.StartTaskRequest;
import com.solbemex.fleetpro.common.request.SummarizeTaskStatusRequest;
import com.solbemex.fleetpro.common.request.TemplateList;
import com.solbemex.fleetpro.common.request.UnlockCardRequest;
import com.solbemex.fleetpro.common.request.UpdateCompanyUserRequest;
import com.solbemex.fleetpro.common.request.UpdateTaskRequest;
import com.solbemex.fleetpro.common.settings.Perference;
import com.solbemex.fleetpro.common.tasks.model.Company;
import com.solbemex.fleetpro.common.tasks.model.CompanyAdmin;
import com.solbemex.fleetpro.common.tasks.model.Device;
import com.solbemex.fleetpro.common.tasks.model.Gps;
import com.solbemex.fleetpro.common.tasks.model.LoginCredentials;
import com.solbemex.fleetpro.common.tasks.model.Task;
import com.solbemex.fleetpro.common.tasks.model.User;
import com.solbemex.fleetpro.common.teamchat.contact.Group;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.teamchat.talk.MsgData;
import com.solbemex.fleetpro.common.teamchat.talk.MsgManager;
import com.solbemex.fleetpro.common.util.JSONUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Proxyer {

	public final String TAG = "com.solbemex.fleetpro.common.network.Proxyer";

	/**
	 * Keys accepted by setUrl and stored under KEY_SERVER. They are matched exactly and
	 * case-sensitively by contentEquals. Any other non-null key falls through to the production
	 * URL set.
	 */
	public static final String SERVER_QA = "SERVER_QA";
	public static final String SERVER_STAGING = "SERVER_STAGING";
	public static final String SERVER_PRODUCTION = "SERVER_PRODUCTION";
	public static final String SERVER_DEV = "SERVER_DEV";

	/**
	 * Team chat endpoints, one per key. setUrl copies one into serverTeamchatURL, and every
	 * messageservice call in this class posts to that field.
	 */
	public static final String SERVER_TEAMCHAT_QA = "http://203.0.113.10:9016/messageserver/rest/jsonrpc.do";
	public static final String SERVER_TEAMCHAT_STAGING = "http://api.staging.service.example/messageserver/rest/jsonrpc.do";
	public static final String SERVER_TEAMCHAT_PRODUCTION = "https://api.service.example/messageserver/rest/jsonrpc.do";
	public static final String SERVER_TEAMCHAT_DEV = "http://10.224.144.22:8080/mobilenow/rest/jsonrpc.do";

	/**
	 * Forgot-password endpoints, one per key. setUrl copies one into serverForgotPwdURL; within
	 * this class the field is only assigned, never sent to.
	 */
	public static final String SERVER_FORGOT_PWD_QA = "http://203.0.113.10:9016/messageserver/rest/verify.do?action=forgotpassword";
	public static final String SERVER_FORGOT_PWD_STAGING = "http://api.staging.service.example/messageserver/rest/verify.do?action=forgotpassword";
	public static final String SERVER_FORGOT_PWD_PRODUCTION = "https://api.service.example/messageserver/rest/verify.do?action=forgotpassword";
	public static final String SERVER_FORGOT_PWD_DEV = "http://192.168.56.1:8080/mobilenow/rest/verify.do?action=forgotpassword";

	/**
	 * Mutable statics shared by all callers. They hold null until setUrl runs with a non-null key,
	 * and each call to setUrl replaces all of them together.
	 */
	public static String serverTeamchatURL;
	public static String serverForgotPwdURL;

	//POI
	public static final String SERVER_POI_QA = "http://203.0.113.10:9016/poi/rest/jsonrpc.do";
	public static final String SERVER_POI_V1_STAGING = "http://api.staging.service.example/poi/v1/jsonrpc.do";
	/**
	 * Not final because setUrl's production branch may copy it into SERVER_POI_PRODUCTION.
	 */
	public static String SERVER_POI_V1_PRODUCTION = "https://api.service.example/poi/v1/jsonrpc.do";
	public static final String SERVER_POI_DEV = "http://10.224.144.22:8080/mobilenow/rest/jsonrpc.do";

	/**
	 * These two are non-final because setUrl overwrites them with the v1 endpoint when
	 * AppProfile's POI v1 flag is on. Once replaced, they keep the v1 value for the rest of the
	 * process, even if setUrl later runs with the flag off.
	 */
	public static String SERVER_POI_STAGING = "http://api.staging.service.example/poi/rest/jsonrpc.do";
	public static String SERVER_POI_PRODUCTION = "https://api.service.example/poi/rest/jsonrpc.do";
	/**
	 * Read only by findNearbySite and getSiteDealsById.
	 */
	public static String serverPOIURL;

	//Accounting
	public static final String SERVER_ACCOUNTING_QA = "http://api.staging.service.example/account/rest/jsonrpc.do";
	public static final String SERVER_ACCOUNTING_STAGING = "http://api.staging.service.example/account/rest/jsonrpc.do";
	public static final String SERVER_ACCOUNTING_PRODUCTION = "https://api.service.example/account/rest/jsonrpc.do";
	public static final String SERVER_ACCOUNTING_DEV = "http://10.224.144.22:8080/mobilenow/rest/jsonrpc.do";

	/**
	 * Target of every account.* call here, plus getInvoices and resetDriverId.
	 */
	public static String serverAccountingURL;

	//Job
	public static final String SERVER_JOB_QA = "http://api.staging.service.example/task/rest/jsonrpc.do";
	public static final String SERVER_JOB_STAGING = "http://api.staging.service.example/task/rest/jsonrpc.do";
	public static final String SERVER_JOB_PRODUCTION = "https://api.service.example/task/rest/jsonrpc.do";
	public static final String SERVER_JOB_DEV = "http://10.224.144.22:8080/mobilenow/rest/jsonrpc.do";

	/**
	 * Target of the task.* calls. It is also used for provision.getTemplate,
	 * provision.getCompanyUser and location.getLatestLocation, so changing it moves those calls
	 * too.
	 */
	public static String serverJobURL;

	//Login
	public static final String SERVER_LOGIN_QA = "http://api.staging.service.example/auth/rest/jsonrpc.do";
	public static final String SERVER_LOGIN_STAGING = "http://api.staging.service.example/auth/rest/jsonrpc.do";
	public static final String SERVER_LOGIN_PRODUCTION = "https://api.service.example/auth/rest/jsonrpc.do";
	public static final String SERVER_LOGIN_DEV = "http://10.224.144.22:8080/mobilenow/rest/jsonrpc.do";

	/**
	 * Target of login and logout only.
	 */
	public static String serverLoginURL;

	//Profile
	public static final String SERVER_PROFILE_QA = "http://api.staging.service.example/prov/rest/jsonrpc.do";
	public static final String SERVER_PROFILE_STAGING = "http://api.staging.service.example/prov/rest/jsonrpc.do";
	public static final String SERVER_PROFILE_PRODUCTION = "https://api.service.example/prov/rest/jsonrpc.do";
	public static final String SERVER_PROFILE_DEV = "http://10.224.144.22:8080/mobilenow/rest/jsonrpc.do";

	/**
	 * Target of createCompany, updateUser(User) and createCompanyUsers.
	 */
	public static String serverProfileURL;

	/**
	 * Built when the class loads, so getInstance never returns null. The field is package-visible
	 * and not final, so same-package code could replace it.
	 */
	static Proxyer instance = new Proxyer();

	/**
	 * Re-applies the stored server choice at startup. Example: on a fresh install the stored key
	 * is null, so setUrl("SERVER_PRODUCTION") runs. It finds no stored key and therefore clears
	 * all data, stores the key and resets the login flag. On later launches the stored key
	 * matches, so nothing is wiped.
	 */
	public void init(){
		String ser = DataManager.getInstance().getString("KEY_SERVER");
		if(ser == null)
		{
			ser = SERVER_PRODUCTION;
		}
		setUrl(ser);
	}

	public static Proxyer getInstance(){
		return instance;
	}

	/**
	 * Package-private so code outside the package reaches the class through getInstance.
	 */
	Proxyer(){
	}

	/**
	 * A null key returns at once and leaves every URL field as it was. Any non-null key assigns
	 * all seven URL fields together, so the services never point at mixed environments.
	 */
	public void setUrl(String serverKey){
		if(serverKey != null) {
			if (serverKey.contentEquals(SERVER_QA)) {
				serverTeamchatURL = SERVER_TEAMCHAT_QA;
				serverForgotPwdURL = SERVER_FORGOT_PWD_QA;
				serverPOIURL = SERVER_POI_QA;
				serverAccountingURL = SERVER_ACCOUNTING_QA;
				serverJobURL = SERVER_JOB_QA;
				serverLoginURL = SERVER_LOGIN_QA;
				serverProfileURL = SERVER_PROFILE_QA;
			} else if (serverKey.contentEquals(SERVER_DEV)) {
				serverTeamchatURL = SERVER_TEAMCHAT_DEV;
				serverForgotPwdURL = SERVER_FORGOT_PWD_DEV;
				serverPOIURL = SERVER_POI_DEV;
				serverAccountingURL = SERVER_ACCOUNTING_DEV;
				serverJobURL = SERVER_JOB_DEV;
				serverLoginURL = SERVER_LOGIN_DEV;
				serverProfileURL = SERVER_PROFILE_DEV;
			} else if (serverKey.contentEquals(SERVER_STAGING)) {
				serverTeamchatURL = SERVER_TEAMCHAT_STAGING;
				serverForgotPwdURL = SERVER_FORGOT_PWD_STAGING;
				//Use the POI v1 staging endpoint when enabled
				if (AppProfile.getInstance().isPOIUseV1Version())
					SERVER_POI_STAGING = SERVER_POI_V1_STAGING;
				// Uses SERVER_POI_STAGING after the optional v1 swap above, so the flag is read
				// before the URL is picked.
				serverPOIURL = SERVER_POI_STAGING;
				serverAccountingURL = SERVER_ACCOUNTING_STAGING;
				serverJobURL = SERVER_JOB_STAGING;
				serverLoginURL = SERVER_LOGIN_STAGING;
				serverProfileURL = SERVER_PROFILE_STAGING;
			} else if (serverKey.contentEquals(SERVER_PRODUCTION)) {
				serverTeamchatURL = SERVER_TEAMCHAT_PRODUCTION;
				serverForgotPwdURL = SERVER_FORGOT_PWD_PRODUCTION;
				//Use the POI v1 production endpoint when enabled
				if (AppProfile.getInstance().isPOIUseV1Version())
					SERVER_POI_PRODUCTION = SERVER_POI_V1_PRODUCTION;
				// As with staging, the v1 swap must happen first or this assignment would take the
				// older endpoint.
				serverPOIURL = SERVER_POI_PRODUCTION;
				serverAccountingURL = SERVER_ACCOUNTING_PRODUCTION;
				serverJobURL = SERVER_JOB_PRODUCTION;
				serverLoginURL = SERVER_LOGIN_PRODUCTION;
				serverProfileURL = SERVER_PROFILE_PRODUCTION;
			} else {
				serverTeamchatURL = SERVER_TEAMCHAT_PRODUCTION;
				serverForgotPwdURL = SERVER_FORGOT_PWD_PRODUCTION;
				serverPOIURL = SERVER_POI_PRODUCTION;
				serverAccountingURL = SERVER_ACCOUNTING_PRODUCTION;
				serverJobURL = SERVER_JOB_PRODUCTION;
				serverLoginURL = SERVER_LOGIN_PRODUCTION;
				serverProfileURL = SERVER_PROFILE_PRODUCTION;
			}
			// Compares with the previously stored key only after all URLs are set. A change of
			// environment, or the first run, triggers clearAllData before the new key is stored.
			// Re-applying the same key keeps existing data and login state.
			String old = DataManager.getInstance().getString("KEY_SERVER");
			if (old == null || !serverKey.contentEquals(old)) {
				MobileNowApp.getInstance().clearAllData();
				// Runs after clearAllData in this order, so the new key is written once the wipe
				// has finished.
				DataManager.getInstance().put("KEY_SERVER", serverKey);

				//Indicates the need of login with the new server
				LoginManager.getInstance().setLoginFlag(false);
			}

			//Set support base url
			Perference.getInstance().updateSupportBaseURl(serverKey);

			// Logs only the team chat URL as confirmation of the chosen environment.
			Log.v(MobileNowApp.TAG, MobileNowApp.TAG_LOG + serverTeamchatURL);
		}
	}

	/**
	 * Returns at once and runs registerUser on a new plain thread. The edit flag is passed
	 * through, but registerUser does not read it. Results come back through the listener from
	 * RequestManager, not from this method.
	 */
	public void sendRegisterRequest(final RequestManager.RequestListener listener, final String host, final boolean edit){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Proxyer.this.registerUser(listener, host, edit);
			}
		}).start();
	}

	/**
	 * Same pattern as sendRegisterRequest: sendMessage runs on a fresh thread per call, so rapid
	 * calls may run concurrently and in any order.
	 */
	public void sendMsg(final MsgData msg, final RequestManager.RequestListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Proxyer.this.sendMessage(msg, listener);
			}
		}).start();
	}

	public void unregisterID(final RequestManager.RequestListener listener){
		// Builds the JSON by hand rather than through addBull, so this call carries no
		// requestContext or session id. Only the userId goes in the params array.
		String content = JSONUtil.formatArray("params", JSONUtil.format(JSONUtil.format("userId", UserDataManager.getInstance().getUserID())));
		String json = JSONUtil.format(JSONUtil.formatAnd("method", "messageservice.unRegisterUser") + content) ;
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void requestAllDevice(final RequestManager.RequestListener listener){
		// The params array wraps an object made from an empty string. No session or user context
		// is attached.
		String param = JSONUtil.formatArray("params", JSONUtil.format(""));
		String json = JSONUtil.format(JSONUtil.formatAnd("method", "messageservice.getAllUsers") + param) ;
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void	requestMsg(final RequestManager.RequestListener listener){
		// The userId pair and the array of received message IDs are joined into one params object.
		// This both fetches messages and reports the IDs already received in a single call.
		String userID = JSONUtil.formatAnd("userId", UserDataManager.getInstance().getUserID());
		String reviceID = JSONUtil.formatArray("messageIdListNeedMarkedRecieved", MsgManager.getInstance().getReceiveID());
		String content = JSONUtil.format(userID + reviceID);
		String params = JSONUtil.formatArray("params", content);
		String json = JSONUtil.format(JSONUtil.formatAnd("method", "messageservice.getMessage") + params) ;
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void registerUser(RequestManager.RequestListener listener, String host, boolean edit){
		// Register and login params are joined with a comma into one batch. addBull(false, false)
		// sends lastUpdateTime -1 and no userId, and adds the session id only if one is already
		// stored. It is the only team chat call here passing false as the last sendRequest
		// argument.
		String content = ParamFactory.getRegisterParam(host) + "," + ParamFactory.getLoginParam(host);
		String json = addBull(content, false, false);
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, false);
	}

	public void updateUser(String name, RequestManager.RequestListener listener){
		// Overload for renaming the chat user. The batch carries the userId but sends
		// lastUpdateTime -1, not the stored chat update time.
		String content = ParamFactory.getUpdateUserParam(name);
		String json = addBull(content, false, true);
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void createCompany(RequestManager.RequestListener listener, String comName, String email, String ptn, String pwd){
		// Builds provision.createCompany with a device and an admin, with no RequestContext,
		// because no session exists yet.
		RPCRequest request = new RPCRequest();
		request.setMethod("provision.createCompany");

		CreateComRequest comReq = new CreateComRequest();
		Device device = new Device();
		device.setDeviceRegistryToken(MobileNowApp.getInstance().getRegisterID());
		device.setDeviceHardwareCode(Util.getAndroidId());
		// Platform id 0 is written identically in createCompany and login; keep them in step.
		device.setPlatformId(0);

		Company com = new Company();
		com.setCompanyName(comName);
		com.setExternalSystem(AppProfile.getInstance().getExternalSystem());
		com.remoteAuthDisabled(true);

		// The array always has two slots: index 0 for email, index 1 for phone. A null email or
		// ptn leaves its slot null in what is sent. Example: email given, ptn null → [EMAIL
		// credential, null]. Both credentials share the same password.
		LoginCredentials[] credentials = new LoginCredentials[2];
		if(email != null) {
			credentials[0] = new LoginCredentials(email, "EMAIL");
			credentials[0].setPwd(pwd);
		}
		if(ptn != null) {
			credentials[1] = new LoginCredentials(ptn, "PTN");
			credentials[1].setPwd(pwd);
		}

		CompanyAdmin admin = new CompanyAdmin();
		admin.setLoginCredentials(credentials);
		admin.setDevice(device);

		com.setCompanyAdmin(admin);

		comReq.setCompany(com);

		List<Object> params = new ArrayList<Object>();
		params.add(comReq);
		request.setParams(params);

		RequestManager.getInstance().sendRequest(serverProfileURL, request.toJson(), listener, false);
	}

	public void login(RequestManager.RequestListener listener, String loginName, String pwd){
		// auth.deviceLogin sends login name, password, device registry token, hardware code and
		// app version, with no RequestContext, to serverLoginURL.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("auth.deviceLogin");

		LoginRequest loginRequest = new LoginRequest();
		Device device = new Device();
		device.setDeviceRegistryToken(MobileNowApp.getInstance().getRegisterID());
		device.setDeviceHardwareCode(Util.getAndroidId());
		device.setPlatformId(0);
		loginRequest.setDevice(device);
		loginRequest.setApplicationVersion(AppProfile.getInstance().getAppVersion());
		loginRequest.setLoginName(loginName);
		loginRequest.setPassword(pwd);

		List<Object> params = new ArrayList<Object>();
		params.add(loginRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverLoginURL, rpcRequest.toJson(), listener, false);
	}

	public void logout(RequestManager.RequestListener listener){
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("auth.logout");

		LogoutRequest logoutRequest = new LogoutRequest();

		// Unlike most context builders here, no user id is added. The logout context has only the
		// session id and the default time.
		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());

		logoutRequest.setRequestContext(context);

		List<Object> params = new ArrayList<Object>();
		params.add(logoutRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverLoginURL, rpcRequest.toJson(), listener, false);
	}

	public void updateUser(User user, RequestManager.RequestListener listener){
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("provision.updateCompanyUser");

		UpdateCompanyUserRequest req = new UpdateCompanyUserRequest();
		req.setCompanyUser(user);

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());

		// The user id is added only when a current user is stored. Otherwise the context goes out
		// with session and time alone.
		User cur = UserDataManager.getInstance().getUser();
		if(cur != null) {
			context.setUserId(cur.getId());
		}

		req.setApplicationVersion(AppProfile.getInstance().getAppVersion());
		req.setRequestContext(context);

		List<Object> params = new ArrayList<Object>();
		params.add(req);

		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverProfileURL, rpcRequest.toJson(), listener, false);
	}

	public void sendMessage(MsgData msg, RequestManager.RequestListener listener){
		// Chat send built by ParamFactory and batched with the userId but lastUpdateTime -1.
		String content = ParamFactory.getSendMsgParam(msg);
		String json = addBull(content, false, true);
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void updateLocation(Location location, RequestManager.RequestListener listener){
		// Location update uses the same batch shape as sendMessage: userId present, lastUpdateTime
		// -1.
		String content = ParamFactory.getUpdateLocationParam(location);
		String json = addBull(content, false, true);
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void sendMsgConfirm(RequestManager.RequestListener listener){
		String receiveID = MsgManager.getInstance().getReceiveID();
		// When the received-ID string is null or empty, nothing is sent and the listener is never
		// called. Callers must not wait on a callback in that case.
		if(receiveID != null && receiveID.length() >= 1) {
			String content = ParamFactory.getMarkMsgParam(receiveID);
			String json = addBull(content, false, true);
			RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
		}
	}

	public void createGroup(Group group, RequestManager.RequestListener listener){
		// Group creation, leaving and adding members below all use addBull(false, true): userId
		// included, update time -1.
		String content = ParamFactory.getCreateGroupParam(group);
		String json = addBull(content, false, true);
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void leaveGroup(String groupID, RequestManager.RequestListener listener){
		String content = ParamFactory.getLeaveGroupParam(groupID);
		String json = addBull(content, false, true);
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void addUserToGroup(String groupID, String userID, RequestManager.RequestListener listener){
		String content = ParamFactory.getAddUserToGroupParam(groupID, userID);
		String json = addBull(content, false, true);
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void addContact(String selfPtnOrEmail, RequestManager.RequestListener listener){
		String msgID = MsgManager.getInstance().getReceiveID();
		// Adds the contact and marks received messages in one batch. Unlike sendMsgConfirm, there
		// is no null or empty check on msgID here; whatever getMarkMsgParam makes of it is sent.
		String content = ParamFactory.getAddContactParam(selfPtnOrEmail) + "," + ParamFactory.getMarkMsgParam(msgID);
		// Passing true sends the stored chat update time (KEY_UPDATE_TEAMCHAT_TIME), so the reply
		// can be limited to changes since then.
		String json = addBull(content, true, true);
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void approveContactRequest(String contactID, RequestManager.RequestListener listener){
		// Approve and reject both send the stored chat update time along with the userId.
		String content = ParamFactory.getApproveContactParam(contactID);
		String json = addBull(content, true, true);
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void rejectContactRequest(String contactID, RequestManager.RequestListener listener){
		String content = ParamFactory.getRejectContactParam(contactID);
		String json = addBull(content, true, true);
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	public void updateContactPtnForUser(){
		String content = ParamFactory.getUpdateContactPtnParam();
		String json = addBull(content, false, true);
		// Sends with a null listener, so the caller gets no result and no error for this call.
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, null, true);
	}

	public void update(RequestManager.RequestListener listener) {
		// Holds at most one param: the mark-received call when there are IDs to acknowledge.
		StringBuffer text = new StringBuffer();
		String receiveID = MsgManager.getInstance().getReceiveID();
		if(receiveID != null && receiveID.length() >= 1) {
			String msg = ParamFactory.getMarkMsgParam(receiveID);
			text.append(msg);
		}

		String msg = text.toString();
		String json = addBull(msg, true, true);
		// This is sent even when nothing is marked, and params then wraps an empty string. The
		// mark param is added only when the ID string has at least one character.
		RequestManager.getInstance().sendRequest(serverTeamchatURL, json, listener, true);
	}

	// Wraps the given params into a messageservice.batchRequestSubmit call with a request context
	private String addBull(String content, boolean bWithUpdateTime, boolean bWithUserID){
		// The output joins, in order, the params array, the method batchRequestSubmit and a
		// requestContext object, wrapped as one JSON object by JSONUtil.format. Example: session
		// "s", flags (false, true), user "u" gives a context of sessionId s, then lastUpdateTime
		// -1, then userId u.
		String arraycontent = JSONUtil.formatArrayAnd("params", content);
		String method = JSONUtil.formatAnd("method", "messageservice.batchRequestSubmit");
		StringBuffer json = new StringBuffer(arraycontent);
		json.append(method);

		StringBuffer context = new StringBuffer();

		String sessionID = UserDataManager.getInstance().getSessionID();
		// The comma after sessionId is added only when a session exists, so lastUpdateTime never
		// starts with a stray separator.
		if(sessionID != null){
			context.append(JSONUtil.format("sessionId", sessionID));
			context.append(",");
		}
		// True sends the stored chat update time from KEY_UPDATE_TEAMCHAT_TIME. False sends -1L in
		// its place.
		if(bWithUpdateTime)
			context.append(JSONUtil.format("lastUpdateTime", UserDataManager.getInstance().getUpdateTime("KEY_UPDATE_TEAMCHAT_TIME")));
		else
			context.append(JSONUtil.format("lastUpdateTime", -1L));

		// The userId is added only when the caller asks for it and an id is stored. A missing id
		// silently drops the field rather than failing.
		String userID = UserDataManager.getInstance().getUserID();
		if(bWithUserID && userID != null){
			// Guards the separator so userId is not preceded by a bare comma when nothing came
			// before it.
			if(context.length() > 1)
				context.append(",");
			context.append(JSONUtil.format("userId", userID));
		}

		String contextjson = JSONUtil.formatSuper("requestContext", context.toString());

		json.append(contextjson);
		return JSONUtil.format(json.toString());
	}

	//Find nearby sites - START
	public void findNearbySite(double lat, double lon, int maxMatches, int jacketID, int postalCode, RequestManager.RequestListener listener){
		// ParamFactory builds the complete JSON-RPC body here, method included. This class adds no
		// context, so any session data must come from ParamFactory.
		String json = ParamFactory.getFetchPoiParam(lat, lon, maxMatches, jacketID, postalCode);
		RequestManager.getInstance().sendRequest(serverPOIURL, json, listener, false);
	}
	//Find nearby sites - END

	//Site deals - START
	public void getSiteDealsById(int siteID, RequestManager.RequestListener listener){
		// Same as findNearbySite: full body from ParamFactory, posted to serverPOIURL.
		String json = ParamFactory.getFeatchDealsParam(siteID);
		RequestManager.getInstance().sendRequest(serverPOIURL, json, listener, false);

	}
	//Site deals - END


	//Login - START
	public void accountLogin(String username, String accessToken, RequestManager.RequestListener listener){
		// account.accountLogin puts the access token in the password field.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("account.accountLogin");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}


		AccountLoginRequest accountLoginRequest = new AccountLoginRequest();
		accountLoginRequest.setUsername(username);
		accountLoginRequest.setPassword(accessToken);
		// The context is attached only when no session id is stored. With a session, the request
		// carries no context at all, and the context built above is discarded.
		if (UserDataManager.getInstance().getSessionID() == null) {
			accountLoginRequest.setRequestContext(context);
		}


		List<Object> params = new ArrayList<Object>();
		params.add(accountLoginRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverAccountingURL, rpcRequest.toJson(), listener, false);
	}
	//Login - END

	//Get Account - START
	public void getAccount(String username, String accessToken, RequestManager.RequestListener listener){
		// Same shape as accountLogin: the context is attached only when no session id exists, and
		// the token goes in accessToken.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("account.getAccount");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}


		GetAccountRequest getAccountRequest = new GetAccountRequest();
		getAccountRequest.setUsername(username);
		getAccountRequest.setAccessToken(accessToken);
		if (UserDataManager.getInstance().getSessionID() == null) {
			getAccountRequest.setRequestContext(context);
		}


		List<Object> params = new ArrayList<Object>();
		params.add(getAccountRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverAccountingURL, rpcRequest.toJson(), listener, false);
	}
	//Get Account - END

	//Get Cards - START
	public void getCards(String username, String accessToken, List<String> customIds, RequestManager.RequestListener listener){
		// Fetches cards with the same session-dependent context rule as getAccount.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("account.getCards");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}


		GetCardsRequest getCardsRequest = new GetCardsRequest();
		getCardsRequest.setUsername(username);
		getCardsRequest.setAccessToken(accessToken);
		if (UserDataManager.getInstance().getSessionID() == null) {
			getCardsRequest.setRequestContext(context);
		}

		// Customer IDs are sent only when AppProfile requires them. Otherwise the passed list is
		// ignored, even if non-empty.
		if(AppProfile.getInstance().isNeedCustomerIds()) {
			getCardsRequest.setCustomIDs(customIds);
		}

		List<Object> params = new ArrayList<Object>();
		params.add(getCardsRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverAccountingURL, rpcRequest.toJson(), listener, false);
	}
	//Get Cards - END

	//Get Drivers - START
	public void getDrivers(String username, String accessToken, List<String> customIds, RequestManager.RequestListener listener){
		// Mirrors getCards for drivers: the context is attached only without a session, and the
		// customer IDs only when the profile flag is set.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("account.getDrivers");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}


		GetDriversRequest getDriversRequest = new GetDriversRequest();
		getDriversRequest.setUsername(username);
		getDriversRequest.setAccessToken(accessToken);
		if (UserDataManager.getInstance().getSessionID() == null) {
			getDriversRequest.setRequestContext(context);
		}

		if(AppProfile.getInstance().isNeedCustomerIds()) {
			getDriversRequest.setCustomIDs(customIds);
		}

		List<Object> params = new ArrayList<Object>();
		params.add(getDriversRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverAccountingURL, rpcRequest.toJson(), listener, false);
	}
	//Get Drivers - END

	//Get Card Lock Reasons - START
	public void getCardLockReasons(String username, String accessToken, RequestManager.RequestListener listener){
		// Fetches lock reasons with the same session-dependent context rule; it takes no customer
		// IDs.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("account.getCardLockReasons");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}


		GetCardLockReasonsRequest getCardLockReasonsRequest = new GetCardLockReasonsRequest();
		getCardLockReasonsRequest.setUsername(username);
		getCardLockReasonsRequest.setAccessToken(accessToken);
		if (UserDataManager.getInstance().getSessionID() == null) {
			getCardLockReasonsRequest.setRequestContext(context);
		}


		List<Object> params = new ArrayList<Object>();
		params.add(getCardLockReasonsRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverAccountingURL, rpcRequest.toJson(), listener, false);
	}
	//Get Card Lock Reasons - END

	//Lock Cards - START
	public void lockCard(String username, String accessToken, List<LockCardRequestNode> lockCardList, RequestManager.RequestListener listener){
		// Unlike the account fetch calls, lock and unlock always attach the context, whether or
		// not a session exists.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("account.lockCards");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		LockCardRequest lockCardRequest = new LockCardRequest();
		lockCardRequest.setUsername(username);
		lockCardRequest.setAccessToken(accessToken);
		lockCardRequest.setRequestContext(context);
		// The list is passed as given. A null or empty list is not checked here.
		lockCardRequest.setLockCardList(lockCardList);


		List<Object> params = new ArrayList<Object>();
		params.add(lockCardRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverAccountingURL, rpcRequest.toJson(), listener, false);
	}
	//Lock Cards - END

	//Unlock Cards - START
	public void unlockCard(String username, String accessToken, List<Card> cards, RequestManager.RequestListener listener){
		// Unlocking takes Card objects, not the LockCardRequestNode entries used by lockCard.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("account.unlockCards");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		UnlockCardRequest unlockCardRequest = new UnlockCardRequest();
		unlockCardRequest.setUsername(username);
		unlockCardRequest.setAccessToken(accessToken);
		unlockCardRequest.setRequestContext(context);
		unlockCardRequest.setUnlockCardList(cards);


		List<Object> params = new ArrayList<Object>();
		params.add(unlockCardRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverAccountingURL, rpcRequest.toJson(), listener, false);
	}
	//Unlock Cards - END


	//Get Invoices - START
	public void getInvoices(String username, String accessToken, List<String> customIds, RequestManager.RequestListener listener){
		// ParamFactory builds the full body, customer IDs included. There is no AppProfile check
		// here, unlike getCards and getDrivers.
		String json = ParamFactory.getGetInvoicesParam(username, accessToken, customIds);
		RequestManager.getInstance().sendRequest(serverAccountingURL, json, listener, false);
	}
	//Get Invoices - END

	//Reset Driver Id - START
	public void resetDriverId(String username, String accessToken, List<Integer> driverIds, RequestManager.RequestListener listener){
		// Driver IDs go through ParamFactory unchanged to the accounting endpoint.
		String json = ParamFactory.getResetDriverIdparam(username, accessToken, driverIds);
		RequestManager.getInstance().sendRequest(serverAccountingURL, json, listener, false);
	}
	//Reset Driver Id - END

	//Job Summary - START
	public void getJobSummary(RequestManager.RequestListener listener){
		// task.summarizeTaskStatus; the summary is scoped by company only when a current user is
		// stored.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.summarizeTaskStatus");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());

		SummarizeTaskStatusRequest summaryRequest = new SummarizeTaskStatusRequest();

		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());

			// Filter the summary by the user's company
			summaryRequest.setCompanyId(user.getCompanyId());
		}

		summaryRequest.setRequestContext(context);

		List<Object> params = new ArrayList<Object>();
		params.add(summaryRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//Job Summary  - END

	//Create Task - START
	public void createTask(Task task, RequestManager.RequestListener listener){
		// task.createTask sends the Task as given, with the standard context of session, default
		// time and optional user id.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.createTask");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());

		CreateTaskRequest createTaskRequest = new CreateTaskRequest();

		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		createTaskRequest.setRequestContext(context);
		createTaskRequest.setTask(task);


		List<Object> params = new ArrayList<Object>();
		params.add(createTaskRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//Create Task  - END


	//Update Task - START
	public void updateTask(Task task, RequestManager.RequestListener listener){
		// Same shape as createTask but task.updateTask. The Task object carries whatever
		// identifies the record.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.updateTask");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());

		UpdateTaskRequest updateTaskRequest = new UpdateTaskRequest();

		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		updateTaskRequest.setRequestContext(context);
		updateTaskRequest.setTask(task);


		List<Object> params = new ArrayList<Object>();
		params.add(updateTaskRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//Update Task  - END

	//Delete Task - START
	public void deleteTask(Task task, RequestManager.RequestListener listener){
		// Deletion maps to the server's task.cancelTask and sends only the task id. A null task
		// throws NullPointerException before anything is sent.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.cancelTask");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		CancelTaskRequest cancelTaskRequest = new CancelTaskRequest();
		cancelTaskRequest.setRequestContext(context);
		cancelTaskRequest.setTaskId(task.getId());


		List<Object> params = new ArrayList<Object>();
		params.add(cancelTaskRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//Delete Task  - END

	//list Task - START
	public void listTask(RequestManager.RequestListener listener){
		// Uses the stored KEY_UPDATE_TASK_TIME rather than the default time, so the server can
		// return only tasks changed since the last sync.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.listTask");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getUpdateTime("KEY_UPDATE_TASK_TIME"));
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		ListTaskRequest taskRequest = new ListTaskRequest();

		// set GPS inside request
		Gps gps = GPSManager.getInstance().getLastGps();
		// getLastGps gives null for a fix older than GPS_THRESHOLD (180 s); a null gps is left out of the JSON.
		taskRequest.setGps(gps);

		// set timestamp inside request
		long timestamp = System.currentTimeMillis();
		// Device clock in milliseconds at build time, not server time.
		taskRequest.setTimestamp(timestamp);

		taskRequest.setRequestContext(context);

		List<Object> params = new ArrayList<Object>();
		params.add(taskRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//list Task  - END

	//Read Task - START
	public void readTask(Task task, RequestManager.RequestListener listener){
		// task.readTask reports that a task was read, with the last GPS fix, a device timestamp
		// and the task id. A null task throws before sending.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.readTask");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		ReadTaskRequest readTaskRequest = new ReadTaskRequest();

		// set GPS inside request
		Gps gps = GPSManager.getInstance().getLastGps();
		readTaskRequest.setGps(gps);

		// set timestamp inside request
		long timestamp = System.currentTimeMillis();
		readTaskRequest.setTimestamp(timestamp);

		readTaskRequest.setRequestContext(context);
		readTaskRequest.setTaskId(task.getId());

		List<Object> params = new ArrayList<Object>();
		params.add(readTaskRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//Read Task  - END

	//Accept Task - START
	public void acceptTask(Task task, RequestManager.RequestListener listener){
		// task.acceptTask sends the task id, device time and last GPS fix. The order of the
		// setters does not change the JSON content.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.acceptTask");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		AcceptTaskRequest acceptTaskRequest = new AcceptTaskRequest();
		acceptTaskRequest.setTaskId(task.getId());

		// set timestamp inside request
		long timestamp = System.currentTimeMillis();
		acceptTaskRequest.setTimestamp(timestamp);

		// set GPS inside request
		Gps gps = GPSManager.getInstance().getLastGps();
		acceptTaskRequest.setGps(gps);

		acceptTaskRequest.setRequestContext(context);


		List<Object> params = new ArrayList<Object>();
		params.add(acceptTaskRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//Accept Task  - END

	//Reject Task - START
	public void rejectTask(Task task, String rejectttask, RequestManager.RequestListener listener){
		// The rejectttask argument becomes the request's note; it is passed as given, null
		// included.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.rejectTask");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		RejectTaskRequest rejectTaskRequest = new RejectTaskRequest();

		// set GPS inside request
		Gps gps = GPSManager.getInstance().getLastGps();
		rejectTaskRequest.setGps(gps);

		// set timestamp inside request
		long timestamp = System.currentTimeMillis();
		rejectTaskRequest.setTimestamp(timestamp);

		rejectTaskRequest.setRequestContext(context);
		rejectTaskRequest.setTaskId(task.getId());

		rejectTaskRequest.setNote(rejectttask);

		List<Object> params = new ArrayList<Object>();
		params.add(rejectTaskRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//Reject Task  - END

	//Start Task - START
	public void startTask(Task task, RequestManager.RequestListener listener){
		// task.startTask carries the same GPS, timestamp and context set as the other task state
		// changes.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.startTask");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		StartTaskRequest startTaskRequest = new StartTaskRequest();

		// set GPS inside request
		Gps gps = GPSManager.getInstance().getLastGps();
		startTaskRequest.setGps(gps);

		// set timestamp inside request
		long timestamp = System.currentTimeMillis();
		startTaskRequest.setTimestamp(timestamp);

		startTaskRequest.setRequestContext(context);
		startTaskRequest.setTaskId(task.getId());


		List<Object> params = new ArrayList<Object>();
		params.add(startTaskRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//Start Task  - END

	//Complete Task - START
	public void completeTask(Task task, RequestManager.RequestListener listener){
		// task.completeTask has the same shape as startTask. Only the method name differs.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.completeTask");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		CompleteTaskRequest completeTaskRequest = new CompleteTaskRequest();

		// set task id inside request
		completeTaskRequest.setTaskId(task.getId());

		// set GPS inside request
		Gps gps = GPSManager.getInstance().getLastGps();
		completeTaskRequest.setGps(gps);


		// set timestamp inside request
		long timestamp = System.currentTimeMillis();
		completeTaskRequest.setTimestamp(timestamp);

		completeTaskRequest.setRequestContext(context);

		List<Object> params = new ArrayList<Object>();
		params.add(completeTaskRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//Complete Task  - END

	//get Templete Text - START
	public void getTemplteText(TemplateList[] templateLists, RequestManager.RequestListener listener){
		// provision.getTemplate is posted to serverJobURL, not serverProfileURL like the other
		// provision calls here. It sends the app version and the template list array.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("provision.getTemplate");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		GetTemplateRequest getTemplateRequest = new GetTemplateRequest();

		getTemplateRequest.setRequestContext(context);
		getTemplateRequest.setApplicationVersion(AppProfile.getInstance().getAppVersion());
		getTemplateRequest.setTemplateList(templateLists);


		List<Object> params = new ArrayList<Object>();
		params.add(getTemplateRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//get Templete Text  - END

	//get Company User - START
	public void getCompanyUsers(RequestManager.RequestListener listener){
		// provision.getCompanyUser also goes to serverJobURL, and it uses KEY_UPDATE_USER_TIME so
		// only users changed since the last fetch need to come back.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("provision.getCompanyUser");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getUpdateTime("KEY_UPDATE_USER_TIME"));
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		GetCompanyUserRequest getCompanyUserRequest = new GetCompanyUserRequest();

		getCompanyUserRequest.setRequestContext(context);


		List<Object> params = new ArrayList<Object>();
		params.add(getCompanyUserRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//get Company User  - END

	//Create Company User - START
	public void createCompanyUsers(Vector<User> users, RequestManager.RequestListener listener){
		// Sends the whole Vector of users in one request to serverProfileURL, with the standard
		// context.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("provision.createCompanyUser");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		CreateComUserRequest comUserRequest = new CreateComUserRequest();

		comUserRequest.setRequestContext(context);
		comUserRequest.setComUser(users);


		List<Object> params = new ArrayList<Object>();
		params.add(comUserRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverProfileURL, rpcRequest.toJson(), listener, false);
	}
	//Create Company User  - END

	//list Task Event - START
	public void listTaskEvent(RequestManager.RequestListener listener, long taskID){
		// task.listTaskEvent asks for the event history of a single task by its numeric id.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.listTaskEvent");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		ListTaskEventRequest taskEventRequest = new ListTaskEventRequest();

		taskEventRequest.setRequestContext(context);
		taskEventRequest.setTaskId(taskID);

		List<Object> params = new ArrayList<Object>();
		params.add(taskEventRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//list Task Event  - END

	//Get Last Task Event - START
	public void getLastTaskEvent(RequestManager.RequestListener listener, List<Long> compUserIDs){
		// Takes a list of company user ids and asks the task service for each user's latest task
		// event.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("task.getLastTaskEvent");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		GetLastTaskEventRequest lastTaskEventRequest = new GetLastTaskEventRequest();

		lastTaskEventRequest.setRequestContext(context);
		lastTaskEventRequest.setUserIdList(compUserIDs);

		List<Object> params = new ArrayList<Object>();
		params.add(lastTaskEventRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//Get Last Task Event  - END

	//Get Last Location - START
	public void getLastLocation(RequestManager.RequestListener listener, List<Long> compUserIDs){
		// location.getLatestLocation is posted to serverJobURL, with the same context and user id
		// list shape as getLastTaskEvent.
		RPCRequest rpcRequest = new RPCRequest();
		rpcRequest.setMethod("location.getLatestLocation");

		RequestContext context = new RequestContext();
		context.setSessionId(UserDataManager.getInstance().getSessionID());
		context.setLastUpdateTime(UserDataManager.getInstance().getDefaultTime());
		User user = UserDataManager.getInstance().getUser();
		if(user != null){
			context.setUserId(user.getId());
		}

		GetLastLocationRequest locationRequest = new GetLastLocationRequest();

		locationRequest.setRequestContext(context);
		locationRequest.setUserIdList(compUserIDs);

		List<Object> params = new ArrayList<Object>();
		params.add(locationRequest);
		rpcRequest.setParams(params);

		RequestManager.getInstance().sendRequest(serverJobURL, rpcRequest.toJson(), listener, false);
	}
	//Get Last Location  - END

}
