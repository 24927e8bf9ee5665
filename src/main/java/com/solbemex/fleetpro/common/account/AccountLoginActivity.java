package com.solbemex.fleetpro.common.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.account.model.BillGroupList;
import com.solbemex.fleetpro.common.account.model.LockReasonList;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.type.BaseActivity;

import org.json.JSONObject;

/**
 * Fuel-card account login. Every account screen starts it for result (request codes 1 to 8)
 * when MobileNowAccountManager.needLogin() is true.
 *
 * The user name may carry a domain ("FleetNet\\name"). On success the account name, the access
 * token (for TOKEN_TIME_TO_LIVE), the domain user name and the card lock reasons
 * (account.getCardLockReasons) are stored through MobileNowAccountManager, and the screen
 * returns RESULT_OK: with an intent holding KEY_BILLGROUP_INFO when the login reply carries the
 * bill groups, otherwise with no intent, so the caller asks for the summary itself. On failure the
 * error is shown and the screen stays; back returns RESULT_CANCELED.
 *
 * The login reply is {"result":{"success":true,"data":{"accessToken", "domainUsername"?,
 * "billGroups"?}}} or {"result":{"success":false,"error":{"code","message"}}}.
 */
public class AccountLoginActivity extends BaseActivity
{
    public static final String KEY_BILLGROUP_INFO = AccountFragment.KEY_BILLGROUP_INFO;

    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login);

        usernameEdit = (EditText) findViewById(R.id.account_username);
        passwordEdit = (EditText) findViewById(R.id.account_password);

        // The last name used is offered again, with its domain when it had one.
        if (savedInstanceState == null)
        {
            String lastName = MobileNowAccountManager.getInstance().getDomainUsername();
            if (lastName == null)
            {
                lastName = MobileNowAccountManager.getInstance().getAccountName();
            }
            if (lastName != null)
            {
                usernameEdit.setText(lastName);
            }
        }

        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO)
                {
                    onLogin();
                    return true;
                }
                return false;
            }
        });

        Button loginBtn = (Button) findViewById(R.id.account_login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onLogin();
            }
        });

        FlurryLog.addLog("VIEW_ACCOUNT_LOGIN");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onLogin()
    {
        final String username = usernameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();

        if (username.length() == 0 || password.length() == 0)
        {
            showInfo(getResources().getString(R.string.error),
                    getResources().getString(R.string.account_login_empty), null);
            return;
        }

        showProgress(R.string.waiting, false);
        Proxyer.getInstance().accountLogin(username, password, new LoginHandler(username));
    }

    /**
     * The text shown for an error code of the login reply; the server's own message for codes
     * not in AccountErrorCode, or the generic text when there is none.
     */
    private String getErrorMessage(String code, String message)
    {
        int resId = 0;
        if (AccountErrorCode.CREDENTIAL_INCORRECT.equalsIgnoreCase(code))
            resId = R.string.account_error_credential_incorrect;
        else if (AccountErrorCode.DOMAIN_INVALID.equalsIgnoreCase(code))
            resId = R.string.account_error_domain_invalid;
        else if (AccountErrorCode.USERNAME_NOTFOUND.equalsIgnoreCase(code))
            resId = R.string.account_error_username_notfound;
        else if (AccountErrorCode.ACCESSTOKEN_EXPIRED.equalsIgnoreCase(code))
            resId = R.string.account_error_accesstoken_expired;
        else if (AccountErrorCode.ACCESSTOKEN_INCORRECT.equalsIgnoreCase(code))
            resId = R.string.account_error_accesstoken_incorrect;
        else if (AccountErrorCode.ACCESSTOKEN_NOTFOUND.equalsIgnoreCase(code))
            resId = R.string.account_error_accesstoken_notfound;

        if (resId != 0)
            return getResources().getString(resId);
        if (message != null && message.trim().length() > 0)
            return message;
        return getResources().getString(R.string.serviceErrorGenericMsg);
    }

    private void onLoginFailed(final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismiss();
                FlurryLog.addLog("ACTION_ACCOUNT_LOGIN", "RESULT", "FAIL");
                showInfo(getResources().getString(R.string.error), message, null);
            }
        });
    }

    /**
     * Handles the account.accountLogin reply (on the network thread). On success the session is
     * stored, then the lock reasons are fetched with the new token.
     */
    private class LoginHandler implements RequestManager.RequestListener
    {
        private final String username;

        LoginHandler(String username)
        {
            this.username = username;
        }

        @Override
        public void requestFailed(String error)
        {
            onLoginFailed(error != null ? error : getResources().getString(R.string.serviceErrorGenericMsg));
        }

        @Override
        public void requestSuccessed(String json)
        {
            try
            {
                JSONObject result = new JSONObject(json).getJSONObject("result");
                if (result.getBoolean("success"))
                {
                    JSONObject data = result.getJSONObject("data");
                    String token = data.getString("accessToken");

                    MobileNowAccountManager manager = MobileNowAccountManager.getInstance();
                    manager.saveAccountName(username);
                    manager.saveAccountToken(token, MobileNowAccountManager.TOKEN_TIME_TO_LIVE);
                    manager.saveDomainUsername(data.has("domainUsername") ? data.getString("domainUsername") : username);

                    BillGroupList billGroups = null;
                    if (data.has("billGroups"))
                    {
                        billGroups = BillGroupList.fromJson(data.toString());
                    }

                    Proxyer.getInstance().getCardLockReasons(username, token, new LockReasonsHandler(billGroups));
                }
                else
                {
                    String code = null;
                    String message = null;
                    if (result.has("error"))
                    {
                        JSONObject error = result.getJSONObject("error");
                        code = error.optString("code", null);
                        message = error.optString("message", null);
                    }
                    onLoginFailed(getErrorMessage(code, message));
                }
            }
            catch (Exception e)
            {
                onLoginFailed(getResources().getString(R.string.serviceErrorGenericMsg));
            }
        }
    }

    /**
     * Stores the lock reasons of the account.getCardLockReasons reply, then ends the login. The
     * login stands even when this request fails; locking is then not offered.
     */
    private class LockReasonsHandler implements RequestManager.RequestListener
    {
        private final BillGroupList billGroups;

        LockReasonsHandler(BillGroupList billGroups)
        {
            this.billGroups = billGroups;
        }

        @Override
        public void requestFailed(String error)
        {
            finishLogin(billGroups);
        }

        @Override
        public void requestSuccessed(String json)
        {
            try
            {
                JSONObject result = new JSONObject(json).getJSONObject("result");
                if (result.getBoolean("success"))
                {
                    String reasons = result.getJSONObject("data").toString();
                    if (LockReasonList.fromJson(reasons) != null)
                    {
                        MobileNowAccountManager.getInstance().saveLockReasonList(reasons);
                    }
                }
            }
            catch (Exception e)
            {
            }
            finishLogin(billGroups);
        }
    }

    private void finishLogin(final BillGroupList billGroups)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismiss();
                FlurryLog.addLog("ACTION_ACCOUNT_LOGIN", "RESULT", "SUCCESS");
                if (billGroups != null)
                {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_BILLGROUP_INFO, billGroups.toJson());
                    setResult(RESULT_OK, intent);
                }
                else
                {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }
}
