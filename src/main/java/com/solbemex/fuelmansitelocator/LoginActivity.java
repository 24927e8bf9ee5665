package com.solbemex.fuelmansitelocator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.property.UserPropertiesManager;
import com.solbemex.fleetpro.common.tasks.model.User;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.BaseActivity;

import org.json.JSONObject;

/**
 * Logs the user in with an e-mail address or phone number and a password (auth.deviceLogin); on
 * success it stores the session, the user, the login history and the login flag and opens the
 * main screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText loginName;
    private EditText password;
    private TextView error;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        loginName = (EditText) findViewById(R.id.login_name);
        password = (EditText) findViewById(R.id.login_password);
        error = (TextView) findViewById(R.id.login_error);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String name = loginName.getText().toString().trim();
        final String pwd = password.getText().toString();
        if (name.length() == 0 || pwd.length() == 0) {
            error.setText(R.string.login_missing);
            return;
        }
        error.setText("");
        showProgress(R.string.login_progress, false);
        Proxyer.getInstance().login(new RequestManager.RequestListener() {
            @Override
            public void requestSuccessed(String json) {
                try {
                    JSONObject result = new JSONObject(json).getJSONObject("result");
                    if (!result.getBoolean("success")) {
                        failed(result.getJSONObject("error").getString("message"));
                        return;
                    }
                    UserDataManager.getInstance().setSessionID(result.getString("sessionId"));
                    UserDataManager.getInstance().setUser(User.fromJson(result.getJSONObject("user").toString()));
                    // The team chat's register call sends these with the login again.
                    UserDataManager.getInstance().setPassword(pwd);
                    UserDataManager.getInstance().setPTN(UserDataManager.getInstance().getUser().getPtn());
                    UserDataManager.getInstance().setNickname(UserDataManager.getInstance().getUser().getUserName());
                    // The company's tracking policy: tracking, its intervals and the mileage.
                    JSONObject properties = result.optJSONObject("userProperties");
                    if (properties == null) properties = new JSONObject();
                    UserPropertiesManager.getInstance().save(properties);
                    UserPropertiesManager.getInstance().saveData(properties);
                    LoginManager.getInstance().saveLoginHistory(name);
                    LoginManager.getInstance().setLoginFlag(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }
                    });
                } catch (Exception e) {
                    failed(getString(R.string.parse_fail));
                }
            }

            @Override
            public void requestFailed(String message) {
                failed(message);
            }
        }, name, pwd);
    }

    private void failed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                error.setText(message);
            }
        });
    }
}
