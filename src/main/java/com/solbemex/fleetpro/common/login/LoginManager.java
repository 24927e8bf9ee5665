/*
 * Keeps the app's login flag and a list of up to ten past account names, reading both from
 * DataManager when the single eagerly created instance is built and writing each back through
 * DataManager when it changes. Turning the flag off also clears notifications and removes every
 * reminder, and the boot receiver is enabled only while the flag is on. saveSelfImage works on its
 * own, writing a base64 image taken from a JSON object to the user's file.
 */
package com.solbemex.fleetpro.common.login;

import android.util.Base64;

import com.solbemex.fleetpro.common.GCMIntentService;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.tasks.reminder.ReminderManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.json.JSONObject;

public class LoginManager {

    public final String KEY_LOGINED = "KEY_LOGINED";
    protected static final String TAG = "com.solbemex.fleetpro.common.login.teamchat.talk.LoginManager";
    private static LoginManager instance = new LoginManager();
    private boolean bLogin;
    Vector<String> accounts = new Vector<String>();

    public interface Listener {
        void onSuccessed();

        void onFail(String message);
    }

    private LoginManager() {
        Object value = DataManager.getInstance().get(KEY_LOGINED);
        // The stored object is unboxed as a boolean; if nothing is stored, bLogin keeps its
        // default of false.
        if (value != null) bLogin = (boolean) value;

        // Unchecked cast: whatever is stored under this key must be a Vector of strings.
        accounts = (Vector<String>) DataManager.getInstance().get("KEY_LOGIN_ACCOUNT_HISTORY");
        if (accounts == null) accounts = new Vector<String>();
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void setLoginFlag(boolean pbLogin) {
        this.bLogin = pbLogin;
        DataManager.getInstance().put(KEY_LOGINED, bLogin);

        if (bLogin == false) {
            GCMIntentService.clearNotification();
            ReminderManager.getInstance().removeAll();
        }
        ReminderManager.getInstance().enableBootReceiver(bLogin);
    }

    public boolean isLogined() {
        return bLogin;
    }

    public void saveSelfImage(JSONObject json) {
        File file = new File(UserDataManager.getInstance().getUserFile());
        byte imageBytes[] = null;

        String sImage = json.optString("image");
        // optString gives an empty string when the key is absent, so a missing or empty image
        // writes nothing and leaves any existing file as it is.
        if (sImage != null && !sImage.contentEquals("")) {
            imageBytes = Base64.decode(sImage, Base64.NO_WRAP);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(imageBytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void saveLoginHistory(String sAccount) {
        //중복 제거
        for (String account : accounts)  {
            // The match is exact and case-sensitive, and an account already in the list returns
            // early without moving to the end or being stored again.
            if (account.contentEquals(sAccount)) {
                return;
            }
        }

        //중복되는 계정이 없으면 추가한다.
        accounts.add(sAccount);
        // The oldest entry sits at index 0: adding an eleventh distinct account removes the first,
        // so the size stays at ten.
        if (accounts.size() > 10) {  //최대 10개
            accounts.remove(0);
        }

        DataManager.getInstance().put("KEY_LOGIN_ACCOUNT_HISTORY", accounts);
    }

    /**
     * Returns the field itself, so a caller's changes reach this list but are stored only on the
     * next saveLoginHistory that adds an account.
     */
    public Vector<String> getAccount() {
        return accounts;
    }

}
