/*
 * Lets a manager build a list of invitees, each row holding a phone number, an email and a worker
 * or manager role, and send them to the server as new company users. Rows are inflated into
 * inviteLayout, and this activity handles every button click in them. A phone or email pick stores
 * the tapped row's field in ptnField or emailField so that onActivityResult can fill that same row
 * when the picker returns. On send, fillUserData checks and converts the rows into userList, then
 * createCompanyUsers posts the list and createComUserslistener reports the outcome. The preview
 * fills the cached SMS and email templates with the first row's contact values.
 */
package com.solbemex.fleetpro.common.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.tasks.model.LoginCredentials;
import com.solbemex.fleetpro.common.tasks.model.User;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.type.NetworkProListener;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code passed to the system phone picker, matched in onActivityResult.
	 */
	public final static int RESULT_CODE_PICK_CONTACT = 1000;
	/**
	 * Request code for EmailContactsActivity, which returns the address under the extra
	 * "KEY_CONTACT_EMAIL".
	 */
	public final static int REQUST_CODE_PICK_CONTACT_MAIL = 1001;

	private LinearLayout inviteLayout;
	/**
	 * Field of the row whose phone pick button was tapped last; the pick result is written into
	 * it.
	 */
	private EditText ptnField;
	private EditText emailField;
	/**
	 * Rebuilt by fillUserData on each send, so rows from an earlier failed attempt are not sent
	 * twice.
	 */
	private Vector<User> userList = new Vector<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.invites);
		setContentView(R.layout.invites);
		inviteLayout = (LinearLayout) findViewById(R.id.invite_list);
		findViewById(R.id.send_invite).setOnClickListener(this);
		findViewById(R.id.add_invite).setOnClickListener(this);
		// Starts with one empty invite row so the form is never blank on open.
		addInviteItem();
		initAddItemButton();
		// Requests the SMS and email templates now, so a later preview can use them; the preview
		// reads whatever the settings store holds when it is opened.
		SettingsManager.getInstance().getInviteTemplate();
	}
	
	private void initAddItemButton() {
		TextView showText = (TextView) findViewById(R.id.show_preview);
		showText.setPadding(0, 15, 0, 0);
		showText.setText(Util.addUnderLine(getString(R.string.show_preview)));
		showText.setClickable(true);
		showText.setTextSize(15);
		showText.setOnClickListener(this);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Send only posts when fillUserData accepted every non-empty row and found at least one.
		if (v.getId() == R.id.add_invite) {
			addInviteItem();
		} else if(v.getId() == R.id.show_preview) {
			showPreview();
		}else if (v.getId() == R.id.send_invite) {
			if (fillUserData()) {
				createCompanyUsers(userList);
			}
		} else if (v.getId() == R.id.invite_delete) {
			// The delete button sits directly inside its row, so its parent is the whole row to
			// drop.
			ViewGroup viewGroup = (ViewGroup) v.getParent();
			inviteLayout.removeView(viewGroup);
		} else if (v.getId() == R.id.invite_select_ptn) {
			try {
				// Each pick button shares a parent with its row's input field, so the field is
				// looked up from the button's parent rather than the whole layout.
				ViewGroup viewGroup = (ViewGroup) v.getParent(); 
				ptnField = (EditText)viewGroup.findViewById(R.id.invite_via_ptn);
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("vnd.android.cursor.item/phone_v2");
				startActivityForResult(intent, RESULT_CODE_PICK_CONTACT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.invite_select_email) {
			try {
				ViewGroup viewGroup = (ViewGroup) v.getParent();
				emailField = (EditText)viewGroup.findViewById(R.id.invite_via_email);
				startActivityForResult(new Intent(this, EmailContactsActivity.class),  REQUST_CODE_PICK_CONTACT_MAIL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void createCompanyUsers(Vector<User> users) {
		showProgress(R.string.waiting, false);
		Proxyer.getInstance().createCompanyUsers(users, createComUserslistener);
	}
	
	/**
	 * Lets the user choose phone or email from a dialog, starting the same pickers and request
	 * codes as the per-row buttons.
	 */
	private void selectContact() {
		String[] inviteOptions = getResources().getStringArray(R.array.settings_invite_friends); 
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setTitle("Invite via:");
	     builder.setItems(inviteOptions, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int item) {
	              switch (item) {
						case 0:
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("vnd.android.cursor.item/phone_v2");
							startActivityForResult(intent, RESULT_CODE_PICK_CONTACT);
							break;
						case 1:
							startActivityForResult(new Intent(InviteActivity.this, EmailContactsActivity.class),  REQUST_CODE_PICK_CONTACT_MAIL);
							break;
				}
	         }
	     });
	     AlertDialog alert = builder.create();
	     alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RESULT_CODE_PICK_CONTACT:
				if (data != null) {
					try {
						// The returned content URI points to a single phone entry, so only the
						// first row of the cursor is read.
						Cursor cursor = this.managedQuery(data.getData(), null, null, null, null);
						if (cursor.moveToFirst()) {
							// "data4" holds the normalized number of the picked phone entry
							String phoenNum = cursor.getString(cursor.getColumnIndexOrThrow("data4"));
							if(ptnField != null) {
								// The number is formatted before display; if no pick button was
								// tapped first, ptnField is null and only the log line runs.
								ptnField.setText(Util.getUSPhoneNumber(phoenNum));
							}
							Log.v(MobileNowApp.TAG, MobileNowApp.TAG_LOG + " " + phoenNum);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case REQUST_CODE_PICK_CONTACT_MAIL:
				// Unlike the phone picker, the email result is used only when the picker reports
				// RESULT_OK.
				if (data != null && resultCode == Activity.RESULT_OK) {
					String email = data.getStringExtra("KEY_CONTACT_EMAIL");
					if(emailField != null) {
						emailField.setText(email); 
					}
					Log.v(MobileNowApp.TAG, MobileNowApp.TAG_LOG + " " + email);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	
	private void showPreview() {
		// findViewById returns the first match in the layout, so the preview reflects only the
		// first invite row.
		EditText smsEdit = (EditText)inviteLayout.findViewById(R.id.invite_via_ptn);
		EditText emailEdit = (EditText)inviteLayout.findViewById(R.id.invite_via_email);
		if(smsEdit == null || emailEdit == null) {
			showInfo(getString(R.string.invite_empty));
			return;
		}
		String sms = smsEdit.getText().toString();
		String email = emailEdit.getText().toString();
		// Continues when at least one of the two fields is filled; both empty shows the "invite
		// empty" message instead.
		if(!(sms == null || sms.length() == 0) || !(email == null || email  .length() == 0)) {
			if(email != null && email.length() > 0 && !Util.isEmailValid(email)) {
				showInfo(email + " " + getString(R.string.invite_info_warning));
				return;
			}
			if(sms != null && sms.length() > 0 && !Util.isPhoneNumberValid(sms)) {
				showInfo(sms + " " + getString(R.string.invite_info_warning));
				return;
			}
			if(email != null && (sms == null || sms.length() == 0)) {
				showPreviewMsgDialog(false, true, email, null);
			} else if(sms != null && (email == null || email.length() == 0)) {
				showPreviewMsgDialog(true, false ,null, sms);
			} else {
				showPreviewMsgDialog(true, true, email, sms);
			}
			
		}  else {
			showInfo(getString(R.string.invite_empty));
		}
	}
	
	private void showPreviewMsgDialog(boolean showSMS, boolean showEmail, String companyEmail, String companySMS) {
		View dialogView = View.inflate(this, R.layout.invite_preview, null);
		// Both templates come back with the manager's name and password placeholder already filled
		// by SettingsManager.
		String smsInviteTemplate = SettingsManager.getInstance().getSMSInviteTemplate();  
		String emailInviteTemplate = SettingsManager.getInstance().getEmailInviteTemplate();
		// Without a stored SMS template no dialog appears at all, even for an email-only preview.
		if(smsInviteTemplate == null) {
			return;
		}
		if(companySMS != null) {
			// Only the receiver's phone placeholder is filled here; the email placeholder is
			// filled in the email template below.
			smsInviteTemplate = smsInviteTemplate.replace(SettingsManager.LOGIN_NAME_PTN, companySMS);
			
		}
		if(companyEmail != null && emailInviteTemplate != null) {
			emailInviteTemplate = emailInviteTemplate.replace(SettingsManager.LOGIN_NAME_EMAIL, companyEmail);
		}
		if(smsInviteTemplate != null && showSMS) {
			((TextView)dialogView.findViewById(R.id.invite_message_sms)).setText(smsInviteTemplate);
		}
		if(emailInviteTemplate != null && showEmail) {
			((TextView)dialogView.findViewById(R.id.invite_message_email)).setText(emailInviteTemplate);
		}
		// Hides both the message and its heading for a channel that was not requested.
		if (!showSMS) {
			dialogView.findViewById(R.id.invite_message_sms_layout).setVisibility(View.GONE);
			dialogView.findViewById(R.id.message_preview_sms).setVisibility(View.GONE);
		}
		if (!showEmail) {
			dialogView.findViewById(R.id.invite_message_email_layout).setVisibility(View.GONE);
			dialogView.findViewById(R.id.message_preview_email).setVisibility(View.GONE);
		}
		new AlertDialog.Builder(this)
			.setTitle(R.string.info)
			.setView(dialogView)
			.setCancelable(false)
			.setPositiveButton(R.string.ok, null)
			.create().show();
	}
	
	/**
	 * Walks every row, skips rows with both fields empty, and stops at the first invalid value
	 * with a message and false. A row whose manager radio button is checked gets role ADMIN,
	 * otherwise WORKER. The credentials array is sized to the number of valid contacts; email
	 * always goes first. Example: valid email and phone gives [EMAIL, PTN]; phone only gives
	 * [PTN]. Every user takes the company id of the signed-in user. Returns false with an error
	 * when no row had any value.
	 */
	private boolean fillUserData() {
		int inventsCount = inviteLayout.getChildCount();
		userList.removeAllElements();
		User boss = UserDataManager.getInstance().getUser();
		for (int i = 0; i < inventsCount; i++) {
			LinearLayout childLayout = (LinearLayout) inviteLayout.getChildAt(i);
			EditText emsFriendPTN = (EditText) childLayout.findViewById(R.id.invite_via_ptn);
			EditText emsFriendEmail = (EditText) childLayout.findViewById(R.id.invite_via_email);
			RadioGroup accountType = (RadioGroup) childLayout.findViewById(R.id.invite_account_type);
			int selectedId = accountType.getCheckedRadioButtonId();
			String[] role = new String[] { "WORKER" };
			if (selectedId == R.id.type_manager) {
				role[0] = "ADMIN";
			}
			String ptn = emsFriendPTN.getText().toString();
			String email = emsFriendEmail.getText().toString();
			// Non-empty values were checked just below, so by the credential code each filled
			// field is known to be valid.
			if(!(ptn == null || ptn.length() == 0) || !(email == null || email  .length() == 0)) {
				User user = new User();
				if(email != null && email.length() > 0 && !Util.isEmailValid(email)) {
					showInfo(email + " " + getString(R.string.invite_info_warning));
					return false;
				}
				if(ptn != null && ptn.length() > 0 && !Util.isPhoneNumberValid(ptn)) {
					showInfo(ptn + " " + getString(R.string.invite_info_warning));
					return false;
				}
				LoginCredentials[] loginCredentialses = null;
				if(Util.isEmailValid(email) && Util.isPhoneNumberValid(ptn)) {
					loginCredentialses = new LoginCredentials[2];
				} else {
					loginCredentialses = new LoginCredentials[1];
				}
				if(Util.isEmailValid(email)) {
					user.setEmail(email);
					loginCredentialses[0] = new LoginCredentials(email, "EMAIL");
				}
				// A phone goes in slot 0 only when there is no email; otherwise slot 1, which
				// exists because the array was sized 2.
				if(Util.isPhoneNumberValid(ptn) && !Util.isEmailValid(email)) {
					user.setPtn(ptn);
					loginCredentialses[0] = new LoginCredentials(ptn, "PTN");
				} else if(Util.isPhoneNumberValid(ptn)) {
					user.setPtn(ptn);
					loginCredentialses[1] = new LoginCredentials(ptn, "PTN");
				}
				user.setCompanyId(boss.getCompanyId());
				user.setRole(role);
				user.setLoginCredentials(loginCredentialses);
				userList.add(user);
			}
		}
		if(userList.size() == 0) {
			showError(getString(R.string.invite_empty));
			return false;
		}
		return true;
	}

	private void addInviteItem() {
		// Each row's buttons route back to onClick, which tells them apart by view id.
		View view = View.inflate(this, R.layout.invite_item, null);
		view.findViewById(R.id.invite_delete).setOnClickListener(this);
		view.findViewById(R.id.invite_select_ptn).setOnClickListener(this);
		view.findViewById(R.id.invite_select_email).setOnClickListener(this);
		inviteLayout.addView(view);
	}

	/**
	 * Handles the reply to the user-creation request, which carries a result object with a success
	 * flag and, on failure, an optional error object.
	 */
	RequestManager.RequestListener createComUserslistener = new NetworkProListener() {

		@Override
		public void onFailed(String text) {
			// The progress dialog from createCompanyUsers is closed first, on both success and
			// failure.
			dismiss();
			showError(text);
			Log.v(MobileNowApp.TAG, MobileNowApp.TAG_ERROR + text);
		}

		@Override
		public void onSuccessed(String text) {
			dismiss();
			try {
				JSONObject jsonObject = new JSONObject(text);
				jsonObject = jsonObject.getJSONObject("result");
				boolean successful = jsonObject.getBoolean("success");
				if(successful) {
					// Only after the user confirms the success message does the activity close.
					showInfo(getString(R.string.info), getString(R.string.invite_successed), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				} else {
					 if(jsonObject.has("error")) {
						 		JSONObject errJsonObject = jsonObject.getJSONObject("error");
						 		String errDetailMsg = new String();
						 		if(errJsonObject.has("details")) {
						 			errDetailMsg = parseErrorDetail(errJsonObject.getJSONObject("details"));
						 		}
						 		// Detail text, when present, is placed before the server's error
						 		// message.
						 		String errMsg = errDetailMsg + " " + errJsonObject.getString("message");
						 		showError(errMsg);
					 } else {
		                	String errMsg = getResources().getString(R.string.serviceErrorGenericMsg);
		                	Log.v(MobileNowApp.TAG, MobileNowApp.TAG_ERROR + errMsg);
		                	showError(errMsg);
					 }
				}
			} catch (Exception e) {
				e.printStackTrace();
				showError(getResources().getString(R.string.serviceErrorGenericMsg));
			}
		}
		
		// Builds a string of the invalid email and phone arrays, then the arrays of numbers and
		// emails that already exist, each non-empty array as its JSON text followed by a space. If
		// any of the four keys is missing, the exception is swallowed and null is returned.
		private String parseErrorDetail(JSONObject details) {
            String ret = null;
            try {
                StringBuffer invalidBuffer = new StringBuffer();
                StringBuffer existedBuffer = new StringBuffer();
                JSONArray invalidEmails = details.getJSONArray("invalidEmails");
                if (invalidEmails.length() > 0) {
                    invalidBuffer.append(invalidEmails.toString()).append(" ");
                }
                JSONArray invalidPtns = details.getJSONArray("invalidPtns");
                if (invalidPtns.length() > 0) {
                    invalidBuffer.append(invalidPtns.toString()).append(" ");
                }
                JSONArray existingPtns = details.getJSONArray("existingPtns");
                if (existingPtns.length() > 0) {
                    existedBuffer.append(existingPtns.toString()).append(" ");
                }
                JSONArray existedCompanyUserEmails = details.getJSONArray("existedCompanyUserEmails");
                if (existedCompanyUserEmails.length() > 0) {
                    existedBuffer.append(existedCompanyUserEmails.toString()).append(" ");
                }
                ret = invalidBuffer.append(existedBuffer).toString();
            } catch (Exception ignore) {}
            return ret;
        }
	};

}
