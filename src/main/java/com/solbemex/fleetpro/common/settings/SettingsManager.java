/*
 * Singleton that caches invite message templates and a small alert preference. getInviteTemplate
 * asks the server for the SMS and email welcome templates; getTemplateLstener substitutes the
 * company name, stores the replaceable attributes and both templates in DataManager. The getters
 * reread the stored templates each time and fill the manager's first name and a password
 * placeholder, leaving receiver placeholders for the caller. The eager instance loads any
 * templates and attributes cached from an earlier run, so previews can work before the new request
 * answers.
 */
package com.solbemex.fleetpro.common.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.request.ReplaceableAttribute;
import com.solbemex.fleetpro.common.request.TemplateList;
import com.solbemex.fleetpro.common.tasks.model.User;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.NetworkProListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsManager {
	public static final String PREFERENCE_NAME = "com.solbemex.fleetpro.common.settings";
	public static final String KEY_SMS_INVITE_TEMPLATE = "KEY_SMS_INVITE_TEMPLATE";
	public static final String KEY_EMAIL_INVITE_TEMPLATE = "KEY_EMAIL_INVITE_TEMPLATE";
	public static final String KEY_TEMPLATE_ATTRI ="KEY_TEMPLATE_ATTRI";
	/**
	 * Placeholders found in server template text, replaced with real values at different stages.
	 */
	public static final String COMPANY_NAME = "${company.companyName}";
	public static final String MANAGER_USER ="${companyManager.userName}";
	public static final String LOGIN_NAME_EMAIL="${receiverUser.email}";
	public static final String LOGIN_NAME_PTN ="${receiverUser.ptn}";
	public static final String LOGIN_PASSWORD="${receiverUser.password}";
	public static final String RECEIVER_USER="${receiverName}";
	public static final String TEMPLATE_TYPE_SMS = "SMS";
	public static final String TEMPLATE_TYPE_EMAIL = "EMAIL";
	public static final String EMAIL_WELCOME_WORKER="EMAIL_WELCOME_WORKER";
	public static final String SMS_WELCOME_WORKER="SMS_WELCOME_WORKER";
	/**
	 * Visible text shown in place of the password placeholder, since the real password is not
	 * known here.
	 */
	public static final String NEW_LOGIN_PASSWORD = "[Your password]";
	public static final String NEW_LOGIN_NAME_EMAIL = "[Your Email]";
	public static final String NEW_LOGIN_NAME_PTN = "[Your Phone Number]";
	
	private ReplaceableAttribute replaceableAttr;
	
	private static SettingsManager instance = new SettingsManager();
	private String mSMSInviteTemplate;
	private String mEmailInviteTemplate;
	
	private SettingsManager() {
		mSMSInviteTemplate = DataManager.getInstance().getString(KEY_SMS_INVITE_TEMPLATE);
		mEmailInviteTemplate= DataManager.getInstance().getString(KEY_EMAIL_INVITE_TEMPLATE);
		// The attributes are cached as JSON text and parsed back only when present.
		String replaceableAttr = (String)DataManager.getInstance().get(KEY_TEMPLATE_ATTRI);
		if(replaceableAttr != null) {
			this.replaceableAttr = ReplaceableAttribute.fromJson(replaceableAttr);
		}
	}

	public static SettingsManager getInstance() {
		return instance;
	}

	public boolean isDefualtAlertOn() {
		// The default alert setting lives in SharedPreferences, separately from the DataManager
		// values used for templates.
		SharedPreferences settings = MobileNowApp.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);  
		return settings.getBoolean("task_preference_defualt_alert", true);
	}
	
	public void setDefualtAlertOn(boolean isOn) {
		SharedPreferences settings = MobileNowApp.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("task_preference_defualt_alert", isOn);
		editor.commit();
	}

	public String getSMSInviteTemplate() {
		mSMSInviteTemplate  = DataManager.getInstance().getString(KEY_SMS_INVITE_TEMPLATE);
		if(mSMSInviteTemplate == null) {
			return null;
		}
		User manager = UserDataManager.getInstance().getUser();
		// Requires a signed-in user, whose first name replaces the manager placeholder.
		String smsTemplate = mSMSInviteTemplate.replace(SettingsManager.MANAGER_USER, manager.getFirstName())
				.replace(SettingsManager.LOGIN_PASSWORD, NEW_LOGIN_PASSWORD);
		return smsTemplate;
	}
		
	public String getEmailInviteTemplate() {
		mEmailInviteTemplate= DataManager.getInstance().getString(KEY_EMAIL_INVITE_TEMPLATE);
		if(mEmailInviteTemplate == null) {
			return null;
		}
		User manager = UserDataManager.getInstance().getUser();
		String emailTemplate = mEmailInviteTemplate.replace(SettingsManager.MANAGER_USER, manager.getFirstName())
				.replace(SettingsManager.LOGIN_PASSWORD, NEW_LOGIN_PASSWORD)
				.replace(SettingsManager.RECEIVER_USER, "");
		return emailTemplate;
	}
	
	public void setInviteTemplate(String smsTemplate, String emailTemplate) {
		// Skips only when both are null; if just one is null, that null is stored and overwrites
		// the cached template.
		if(smsTemplate == null && emailTemplate == null) {
			return;
		}
		this.mSMSInviteTemplate = smsTemplate;
		this.mEmailInviteTemplate = emailTemplate;
		DataManager.getInstance().put(KEY_SMS_INVITE_TEMPLATE, mSMSInviteTemplate);
		DataManager.getInstance().put(KEY_EMAIL_INVITE_TEMPLATE, mEmailInviteTemplate);
	}

	RequestManager.RequestListener getTemplateLstener = new NetworkProListener() {

		@Override
		public void onFailed(String text) {
			Log.v(MobileNowApp.TAG, MobileNowApp.TAG_ERROR + text);
		}

		@Override
		public void onSuccessed(String text) {
			try {
				JSONObject jsonObject = new JSONObject(text);
				jsonObject = jsonObject.getJSONObject("result");
				boolean successful = jsonObject.getBoolean("success");
				if(successful) {
					String emailTemplate = null;
					String smsTemplate = null;
					JSONArray array = jsonObject.getJSONArray("templateList");
					JSONObject replaceableAttrJson = jsonObject.getJSONObject("replaceableAttribute");
					// The attributes are saved before the loop because the loop reads the company
					// name from them.
					SettingsManager.this.replaceableAttr = ReplaceableAttribute.fromJson(replaceableAttrJson.toString());
					DataManager.getInstance().put(KEY_TEMPLATE_ATTRI, SettingsManager.this.replaceableAttr.toJson());
					for (int i = 0; i < array.length(); i++) {
						jsonObject = array.getJSONObject(i);
						String type = jsonObject.getString("templateType");
						// If the list holds several templates of one type, the last one wins.
						if(type != null && TEMPLATE_TYPE_SMS.equals(type)) {
							smsTemplate= jsonObject.getString("content").replace(SettingsManager.COMPANY_NAME, replaceableAttr.getCompanyName());
						} else if(type != null && TEMPLATE_TYPE_EMAIL.equals(type)) {
							emailTemplate = jsonObject.getString("content").replace(SettingsManager.COMPANY_NAME, replaceableAttr.getCompanyName());
						}
						
					}
					
					// The cache is replaced only when both types arrived, so a partial reply keeps
					// the old templates.
					if(smsTemplate != null && emailTemplate != null) {
						setInviteTemplate(smsTemplate, emailTemplate);
					}
				} else {
					 if(jsonObject.has("error")) {
						jsonObject = jsonObject.getJSONObject("error");
						String errMsg = jsonObject.getString("message");
						Log.v(MobileNowApp.TAG, MobileNowApp.TAG_ERROR + errMsg);
					 }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Searches from the end, so the last matching index is returned. Example: {"a","b","a"} with
	 * "a" gives 2. Null input, no match and a match at index 0 all give 0.
	 */
	public int getIndexOfValue(String[] values, String value) {
		if(values == null || value == null) {
			return 0;
		}
		int index = 0;
		for (index = values.length - 1; index >= 0; index --) {
			if (values[index].equals(value))
				return index;
			
		}
		return 0;
	}
	
	public void getInviteTemplate() {
		// Asks for exactly two templates, the SMS and email worker welcome messages, matching the
		// two types the listener keeps.
		TemplateList[] templateLists = {new TemplateList(SettingsManager.SMS_WELCOME_WORKER,SettingsManager.TEMPLATE_TYPE_SMS), new TemplateList(SettingsManager.EMAIL_WELCOME_WORKER,SettingsManager.TEMPLATE_TYPE_EMAIL)};
		Proxyer.getInstance().getTemplteText(templateLists, getTemplateLstener);
	}
	
}
