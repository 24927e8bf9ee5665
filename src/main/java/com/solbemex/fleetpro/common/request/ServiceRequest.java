/*
 * Base class for RPC service payloads. It holds the remote method name, an ignoreError flag, the
 * network read from AppProfile at construction, and an optional RequestContext. toJson serializes
 * the whole object with Gson, including subclass fields. The string constants name the remote
 * methods that subclasses pass to the constructor.
 */
package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.google.gson.Gson;

public abstract class ServiceRequest{
	/**
	 * This is captured once in the constructor, so later changes to AppProfile's network don't
	 * reach an existing request.
	 */
	protected String network ;
	protected RequestContext requestContext ;
	/**
	 * Constants are static, so Gson leaves them out of the JSON. Only the chosen string, stored in
	 * method, is sent.
	 */
	public static final String METHOD_LOGIN = "auth.deviceLogin";
	public static final String METHOD_LOGOUT = "auth.logout";

    public static final String METHOD_GET_LOCK_REASONS = "account.getCardLockReasons";
    public static final String METHOD_GET_CARDS = "account.getCards";
    public static final String METHOD_LOCK_CARD = "account.lockCards";
    public static final String METHOD_UNLOCK_CARD = "account.unlockCards";
    public static final String METHOD_RESET_DRIVER_ID = "account.resetDriverIds";
    public static final String METHOD_ACCOUNT_LOGIN = "account.accountLogin";
    public static final String METHOD_GET_DRIVERS = "account.getDrivers";
    public static final String METHOD_GET_ACCOUNT = "account.getAccount";
    public static final String METHOD_GET_INVOICES = "account.getInvoices";
    public static final String METHOD_GET_ACCESS_TOKEN = "account.getAccessToken";

	
	public static final String METHOD_CREATE_COMPANY = "provision.createCompany";
	public static final String METHOD_CREATE_COMPANY_USER = "provision.createCompanyUser";
	public static final String METHOD_GET_TEMPLATE = "provision.getTemplate";
	public static final String METHOD_GET_COMPANY_USER = "provision.getCompanyUser";
	public static final String METHOD_UPDATE_USER = "provision.updateCompanyUser";
	
	public static final String METHOD_GET_TASKD_SUMMARY  = "task.getTasksSummary";
	public static final String METHOD_GET_WORDERS_SUMMARY  = "task.getWorkerSummary";
	public static final String METHOD_GET_TASKS_DETAIL  = "task.getTasksDetail";
	public static final String METHOD_SUMMARIZE_TASK  ="task.summarizeTaskStatus";
	public static final String METHOD_CREATE_TASK ="task.createTask";
	public static final String METHOD_GET_TASK ="task.getTask";
	public static final String METHOD_UPDATE_TASK ="task.updateTask";
	public static final String METHOD_ASSIGN_TASK = "task.assignTask";
	public static final String METHOD_LIST_TASK_EVENT= "task.listTaskEvent";
	public static final String METHOD_GET_LAST_TASK = "task.getLastTaskEvent";
	public static final String METHOD_GET_LAST_LOCATION = "location.getLatestLocation";
	public static final String METHOD_ACCEPT_TASK = "task.acceptTask";
	public static final String METHOD_REJECT_TASK ="task.rejectTask";
	public static final String METHOD_START_TASK = "task.startTask";
	public static final String METHOD_COMPLETE_TASK = "task.completeTask";
	public static final String METHOD_READ_TASK = "task.readTask";
	public static final String METHOD_LIST_TASK = "task.listTask";
	public static final String METHOD_CANCEL_TASK = "task.cancelTask";
	
	protected String method;
	protected boolean ignoreError;
	
	
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
	
	public boolean isIgnoreError() {
		return ignoreError;
	}

	public void setIgnoreError(boolean ignoreError) {
		this.ignoreError = ignoreError;
	}
	
	public RequestContext getRequestContext() {
		return requestContext;
	}

	public void setRequestContext(RequestContext requestContext) {
		// The context is stored only while UserDataManager reports a session ID. Without one the
		// call does nothing, and any earlier context stays as it was.
		if(UserDataManager.getInstance().getSessionID() != null) {
            this.requestContext = requestContext;
        }
	}

	public ServiceRequest(){
		// Leaves method null until setMethod is called.
		network = AppProfile.getInstance().getNetwork();
	}
	
	public ServiceRequest(String method){
		network = AppProfile.getInstance().getNetwork();
		this.method = method;
	}
	public String toJson(){
		// Gson walks the runtime class, so subclass fields are serialized next to method, network
		// and ignoreError. With default settings, null fields such as an unset requestContext are
		// left out.
		return (new Gson()).toJson(this);
	}
}
