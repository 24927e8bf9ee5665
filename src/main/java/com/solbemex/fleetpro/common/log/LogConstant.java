/*
 * Holds the string names of analytics events, property keys and property values as public static
 * final constants, with no methods or state. Event names such as the VIEW_, ACTION_ and APP_START
 * strings fit the logID parameter of FlurryLog. Key strings like RESULT and TYPE, and value
 * strings like SUCCESS, fit its key and value parameters. These are compile-time constants, so
 * they are inlined into callers, and changing a string requires the callers to be rebuilt. The
 * string, not the field name, is what gets recorded, so renaming a field is harmless but editing
 * its value starts a new event in reports.
 */
package com.solbemex.fleetpro.common.log;

/**
 * Log constants for Flurry
 */
public class LogConstant {
	/**
	 * These names end in _TYPE but hold plain strings, so the compiler cannot stop one being
	 * passed where an event name, a key or a value is expected.
	 */
	public static final String LOGIN_RESULT_TYPE = "LOGIN_RESULT_TYPE";
	public static final String REGISTER_RESULT_TYPE = "REGISTER_RESULT_TYPE";
	public static final String ADD_CONTACT_RESULT_TYPE = "ADD_CONTACT_RESULT_TYPE";

	/**
	 * Sending a message has a type name and a result name, which fits pairing a type value from
	 * TEXT, IMAGE or VOICE with a result value from SUCCESS or FAIL.
	 */
	public static final String SEND_MESSAGE_TYPE = "SEND_MESSAGE_TYPE";
	public static final String SEND_MESSAGE_RESULT = "SEND_MESSAGE_RESULT";

	/**
	 * Generic property keys that can sit beside event-specific ones; for example, addLog with
	 * RESULT and SUCCESS yields a single property RESULT=SUCCESS.
	 */
	public static final String RESULT = "RESULT";
	public static final String TYPE = "TYPE";
	/**
	 * Property values, not event names; they are meaningful only under a key such as RESULT or
	 * TYPE.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String FAIL = "FAIL";
	public static final String TEXT = "TEXT";
	public static final String IMAGE = "IMAGE";
	public static final String VOICE = "VOICE";

	/**
	 * Paired toggle values, so a setting can be reported as either ON or OFF under one key.
	 */
	public static final String ON = "ON";
	public static final String OFF = "OFF";

	/**
	 * Paired answer values, kept apart from ON and OFF so that a yes/no choice and a switch state
	 * stay distinct.
	 */
	public static final String YES = "YES";
	public static final String NO = "NO";

	/**
	 * Counting keys whose values must be passed as strings, since FlurryLog only takes String
	 * properties; a count of 3 is sent as "3".
	 */
	public static final String COUNT = "COUNT";
	public static final String SIZE = "SIZE";
	// Group count
	public static final String GROUP_COUNT = "GROUP_COUNT";
	// Contact count
	public static final String CONTACT_COUNT = "CONTACT_COUNT";
	// The count of member
	public static final String MEMBER_COUNT = "MEMBER_COUNT";

	// Views
	public static final String VIEW_LOGIN = "VIEW_LOGIN";
	/**
	 * Screen event names share the VIEW_ prefix, unlike user actions, which use ACTION_; keeping
	 * the prefix lets the two kinds be separated in reports.
	 */
	public static final String VIEW_ACCOUNT_LOGIN = "VIEW_ACCOUNT_LOGIN";
	public static final String VIEW_SETTING = "VIEW_SETTING";
	public static final String VIEW_LOCK_CARD = "VIEW_LOCK_CARD";
	public static final String VIEW_TIMELOG_HOME = "VIEW_TIMELOG_HOME";

	//Search Date Type
	public static final String TYPE_RADIUS_TYPE = "RADIUS_TYPE";
	/**
	 * Unlike most constants here, these values drop the TYPE_ prefix of their field names, so
	 * TYPE_FUEL_TYPE records "FUEL_TYPE".
	 */
	public static final String TYPE_FUEL_TYPE = "FUEL_TYPE";
	public static final String TYPE_TERM_TYPE = "TERM_TYPE";
	public static final String TYPE_DEAL_SIZE = "DEAL_SIZE";
	public static final String TYPE_HAS_DEAL = "HAS_DEAL";

	//Start App
	public static final String APP_START = "APP_START";

	// Login and account actions
	public static final String ACTION_LOGIN = "ACTION_LOGIN";
	/**
	 * A _RESULT event sits next to its action, so an attempt and its outcome are counted as
	 * separate events.
	 */
	public static final String ACTION_LOGIN_RESULT = "ACTION_LOGIN_RESULT";
	public static final String ACTION_ACCOUNT_LOGIN = "ACTION_ACCOUNT_LOGIN";
	public static final String ACTION_ACCOUNT_LOGIN_RESULT = "ACTION_ACCOUNT_LOGIN_RESULT";
	public static final String ACTION_ACCOUNT_RESET_DRIVERID = "ACTION_ACCOUNT_RESET_DRIVERID";
	public static final String ACTION_ACCOUNT_UNLOCK_CARD = "ACTION_ACCOUNT_UNLOCK_CARD";
	public static final String ACTION_ACCOUNT_LOCK_CARD = "ACTION_ACCOUNT_LOCK_CARD";
	public static final String ACTION_ACCOUNT_GET_INVOICES = "ACTION_ACCOUNT_GET_INVOICES";
	public static final String ACTION_ACCOUNT_GET_DRIVERS = "ACTION_ACCOUNT_GET_DRIVERS";
	public static final String ACTION_ACCOUNT_GET_CARDS = "ACTION_ACCOUNT_GET_CARDS";
	public static final String ACTION_ACCOUNT_TOKEN_EXPIRED = "ACTION_ACCOUNT_TOKEN_EXPIRED";
	public static final String ACTION_ACCOUNT_LOGOUT = "ACTION_ACCOUNT_LOGOUT";
	public static final String ACTION_SIGNUP_RESULT = "ACTION_SIGNUP_RESULT";

	// Navigation items
	public static final String ACTION_DASHBOARD_MAP = "ACTION_DASHBOARD_MAP";
	/**
	 * One event per dashboard destination, so each value must stay distinct or two destinations
	 * merge into one count.
	 */
	public static final String ACTION_DASHBOARD_POI = "ACTION_DASHBOARD_POI";
	public static final String ACTION_DASHBOARD_TEAMCHAT = "ACTION_DASHBOARD_TEAMCHAT";
	public static final String ACTION_DASHBOARD_ACCOUNT = "ACTION_DASHBOARD_ACCOUNT";
	public static final String ACTION_DASHBOARD_TERM = "ACTION_DASHBOARD_TERM";
	public static final String ACTION_DASHBOARD_TASK = "ACTION_DASHBOARD_TASK";
	public static final String ACTION_DASHBOARD_TIMELOG = "ACTION_DASHBOARD_TIMELOG";

	// Search items
	public static final String ACTION_POI_DETAIL = "ACTION_POI_DETAIL";
	/**
	 * Search and detail are separate actions, matching the separate VIEW_POI_LIST and
	 * VIEW_POI_DETAIL screens further down.
	 */
	public static final String ACTION_POI_SEARCH = "ACTION_POI_SEARCH";

	// Send Message
	public static final String ACTION_SEND_MESSAGE = "ACTION_SEND_MESSAGE";
	/**
	 * Chat-screen actions, grouped under the send-message heading.
	 */
	public static final String ACTION_REFRESH = "ACTION_REFRESH";
	public static final String ACTION_CHAT_MAP = "ACTION_CHAT_MAP";
	// Predefined Message
	public static final String ACTION_ADD_PREDEFINED_TEXT = "ACTION_ADD_PREDEFINED_TEXT";

	// Add Contact
	public static final String ACTION_ADD_CONTACT = "ACTION_ADD_CONTACT";
	/**
	 * Inviting while adding a contact is its own event, so it is counted apart from
	 * ACTION_ADD_CONTACT.
	 */
	public static final String ACTION_ADD_CONTACT_INVITE = "ACTION_ADD_CONTACT_INVITE";

	// TEAM MAP
	public static final String ACTION_TEAM_MAP_USER_ICON = "ACTION_TEAM_MAP_USER_ICON";
	/**
	 * Taps on the team map are split by target: user icon, map icon and call.
	 */
	public static final String ACTION_TEAM_MAP_MAP_ICON = "ACTION_TEAM_MAP_MAP_ICON";
	public static final String ACTION_TEAM_MAP_CALL = "ACTION_TEAM_MAP_CALL";

	// Groups
	public static final String ACTION_ADD_GROUP = "ACTION_ADD_GROUP";
	/**
	 * Group actions cover saving and leaving, with the group screens named by VIEW_ADD_GROUP and
	 * VIEW_EDIT_GROUP.
	 */
	public static final String ACTION_GROUP_SAVE = "ACTION_GROUP_SAVE";
	public static final String ACTION_GROUP_LEAVE = "ACTION_GROUP_LEAVE";

	// Approve Invite
	public static final String ACTION_APPROVE_INVITE = "ACTION_APPROVE_INVITE";

	// Reject Invite
	public static final String ACTION_REJECT_INVITE = "ACTION_REJECT_INVITE";

	// SELECT Predefined Text
	public static final String ACTION_SELECT_PREDEFINED_TEXT = "ACTION_SELECT_PREDEFINED_TEXT";

	// Forgot Password
	public static final String ACTION_FORGOT_PASSWORD = "ACTION_FORGOT_PASSWORD";

	// Load History
	public static final String ACTION_CHAT_LOAD_HISTORY = "ACTION_CHAT_LOAD_HISTORY";

	// Settings
	public static final String ACTION_SETTING_SEARCH_RADIUS = "ACTION_SETTING_SEARCH_RADIUM";
	/**
	 * Each setting row has its own event; ACTION_SETTING_SEARCH_RADIUS, above, records a string
	 * that differs from its field name.
	 */
	public static final String ACTION_SETTING_FUEL_TYPE = "ACTION_SETTING_FUEL_TYPE";
	public static final String ACTION_SETTING_SET_PROFILE = "ACTION_SETTING_SET_PROFILE";
	public static final String ACTION_SETTING_SUPPORT = "ACTION_SETTING_SUPPORT";
	public static final String ACTION_SETTING_FAQ = "ACTION_SETTING_FAQ";
	public static final String ACTION_SETTING_TERMS = "ACTION_SETTING_TERMS";
	public static final String ACTION_SETTING_INVITE_FRIEND = "ACTION_SETTING_INVITE_FRIEND";
	public static final String ACTION_SETTING_SHARE_LOCATION = "ACTION_SETTING_SHARE_LOCATION";
	public static final String ACTION_SETTING_RESET_ACCOUNT = "ACTION_SETTING_RESET_ACCOUNT";
	public static final String ACTION_SETTING_LOGOUT = "ACTION_SETTING_LOGOUT";
	public static final String ACTION_SETTING_UPDATE_ACCOUNT = "ACTION_SETTING_UPDATE_ACCOUNT";

	/**
	 * More screen names, kept in the VIEW_ form used by the views group earlier in the class.
	 */
	public static final String VIEW_CONTACTS = "VIEW_CONTACTS";
	public static final String VIEW_CHAT = "VIEW_CHAT";
	public static final String VIEW_TEAM_MAP = "VIEW_TEAM_MAP";
	public static final String VIEW_POI_MAP = "VIEW_POI_MAP";
	public static final String VIEW_POI_LIST = "VIEW_POI_LIST";
	public static final String VIEW_POI_DETAIL = "VIEW_POI_DETAIL";
	public static final String VIEW_PREDEFINED_TEXT = "VIEW_PREDEFINED_TEXT";
	public static final String VIEW_ADD_GROUP = "VIEW_ADD_GROUP";
	public static final String VIEW_EDIT_GROUP = "VIEW_EDIT_GROUP";
	public static final String VIEW_POI_FAVORITE = "VIEW_POI_FAVORITE";
	public static final String VIEW_ADD_CONTACT = "VIEW_ADD_CONTACT";
	public static final String VIEW_POI_DEAL = "VIEW_POI_DEAL";
	public static final String VIEW_ACCOUNT_SUMMARY = "VIEW_ACCOUNT_SUMMARY";
	public static final String VIEW_ACCOUNT_INVOICES = "VIEW_ACCOUNT_INVOICES";
	public static final String VIEW_ACCOUNT_DRIVERS = "VIEW_ACCOUNT_DRIVERS";
	public static final String VIEW_ACCOUNT_CARDS = "VIEW_ACCOUNT_CARDS";
	public static final String VIEW_DASHBOARD = "VIEW_DASHBOARD";
	public static final String VIEW_NAVIGATION = "VIEW_NAVIGATION";
	public static final String VIEW_TASK_LIST = "VIEW_TASK_LIST";
	public static final String VIEW_TIMELOG_HISTORY = "VIEW_TIMELOG_HISTORY";

	// TIMELOG ACTIONS
	public static final String ACTION_TIMELOG_CLOCK = "ACTION_TIMELOG_CLOCK";
	/**
	 * Time-log actions pair with the VIEW_TIMELOG_HOME and VIEW_TIMELOG_HISTORY screen names.
	 */
	public static final String ACTION_TIMELOG_CLEAR_HISTORY = "ACTION_TIMELOG_CLEAR_HISTORY";
	public static final String ACTION_TIMELOG_EXPORT = "ACTION_TIMELOG_EXPORT";
	public static final String ACTION_TIMELOG_EDIT = "ACTION_TIMELOG_EDIT";

	// TASK ACTIONS
	public static final String VIEW_TASK_DETAIL = "VIEW_TASK_DETAIL";
	/**
	 * Task screens and task actions share this group; the VIEW_ and ACTION_ prefixes still tell
	 * them apart.
	 */
	public static final String VIEW_TASK_ADD = "VIEW_TASK_ADD";
	public static final String ACTION_TASK_COMPLETE = "ACTION_TASK_COMPLETE";
	public static final String ACTION_TASK_ACCEPT = "ACTION_TASK_ACCEPT";
	public static final String ACTION_TASK_REJECT = "ACTION_TASK_REJECT";
	public static final String ACTION_TASK_REASSIGN = "ACTION_TASK_REASSIGN";
	public static final String ACTION_TASK_CANCEL = "ACTION_TASK_CANCEL";
	public static final String ACTION_TASK_START = "ACTION_TASK_START";
	public static final String ACTION_TASK_EDIT = "ACTION_TASK_EDIT";
	public static final String ACTION_TASK_ADD_SUBMIT = "ACTION_TASK_ADD_SUBMIT";
	public static final String ACTION_TASK_ADD_SAVE = "ACTION_TASK_ADD_SAVE";
	/**
	 * The BTN_ entries name buttons, so they record taps rather than changes to a task's state.
	 */
	public static final String ACTION_TASK_BTN_MY_DESK = "ACTION_TASK_BTN_MY_DESK";
	public static final String ACTION_TASK_BTN_SENT = "ACTION_TASK_BTN_SENT";
	public static final String ACTION_TASK_BTN_DONE = "ACTION_TASK_BTN_DONE";
	public static final String ACTION_TASK_QUICK_ADD = "ACTION_TASK_QUICK_ADD";
	public static final String ACTION_TASK_REMINDER_SET = "ACTION_TASK_REMINDER_SET";
}
