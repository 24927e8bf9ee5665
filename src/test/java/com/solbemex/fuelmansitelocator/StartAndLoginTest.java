package com.solbemex.fuelmansitelocator;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solbemex.fleetpro.common.BaseSlideMainActivity;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.upgrade.UpgradeManager;
import com.solbemex.fuelmansitelocator.settings.SettingsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void startShowsLoginUntilLoggedIn() {
        // Without a login the launcher finishes itself and starts the login screen; setup runs
        // create, start and resume, so the redirect has already happened here.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The shared slide activity records which concrete class to use, and this app's
        // MainActivity must be the one registered.
        assertEquals(MainActivity.class, BaseSlideMainActivity.instanceClass);
        assertFalse(ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
    }

    @Test
    public void versionCheckRecordsANewVersionOnce() {
        // Deleting the stored version makes this look like a first start, and clearing the log
        // drops events from earlier tests so the count starts at zero.
        DataManager.getInstance().delete("KEY_LAST_APP_VERSION");
        ShadowLog.clear();
        // Two checks in a row: the first finds no stored version, stores it and logs the start
        // event; the second finds it equal and logs nothing, so exactly one event is counted.
        UpgradeManager.getInstance().startCheck();
        UpgradeManager.getInstance().startCheck();
        assertEquals("1.0", DataManager.getInstance().getString("KEY_LAST_APP_VERSION"));
        int events = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            if (item.msg.startsWith("event APP_START")) events++;
        }
        assertEquals(1, events);
    }

    @Test
    public void seededUserLogsInAndOut() throws Exception {
        MainActivity main = logIn("walt@acme.example", "secret2");
        assertTrue(LoginManager.getInstance().isLogined());
        assertNotNull(UserDataManager.getInstance().getSessionID());
        assertEquals(12, UserDataManager.getInstance().getUserLongID());
        assertTrue(LoginManager.getInstance().getAccount().contains("walt@acme.example"));
        assertTrue(main.isCurrentFragment(BaseSlideMainActivity.MENU_ITEM_HOME));

        // The team chat's register call sends the login's credentials: both batch items succeed.
        String[] reply = new String[1];
        // Both callbacks fill the one-slot array, so waitFor stops on success or failure alike; an
        // array is used because the lambda may only capture an effectively final variable.
        Proxyer.getInstance().sendRegisterRequest(new RequestManager.RequestListener() {
            public void requestSuccessed(String json) { reply[0] = json; }
            public void requestFailed(String error) { reply[0] = error; }
        }, "walt@acme.example", false);
        waitFor(() -> reply[0] != null);
        // The reply is a batch whose result.responseList holds one entry per request, and both
        // entries must report success.
        JSONArray items = new JSONObject(reply[0]).getJSONObject("result").getJSONArray("responseList");
        assertTrue(items.getJSONObject(0).getBoolean("success") && items.getJSONObject(1).getBoolean("success"));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
        assertFalse(LoginManager.getInstance().isLogined());
        assertNull(UserDataManager.getInstance().getSessionID());
        // Logout clears the session but keeps the recorded app version, so the next start is not
        // counted as a new version.
        assertEquals("1.0", DataManager.getInstance().getString("KEY_LAST_APP_VERSION"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_name)).setText("5125550102");
        ((EditText) screen.findViewById(R.id.login_password)).setText("wrong");
        screen.findViewById(R.id.login_button).performClick();
        final TextView error = (TextView) screen.findViewById(R.id.login_error);
        // The error view stays empty until the server's reply arrives, so its text appearing marks
        // the end of the request.
        waitFor(() -> error.getText().length() > 0);
        assertEquals("The login name or password is incorrect.", error.getText().toString());
        assertFalse(LoginManager.getInstance().isLogined());
        // A failed login leaves the screen open for another try.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void fragmentIndexExtraOpensThatMenuItem() throws Exception {
        MainActivity main = logIn("maria@acme.example", "secret1");
        Intent intent = new Intent(main, MainActivity.class);
        // A new MainActivity built with this extra lands on settings instead of home.
        intent.putExtra(BaseSlideMainActivity.KEY_INTENT_FRAGMENT_INDEX, BaseSlideMainActivity.MENU_ITEM_SETTING);
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(opened.isCurrentFragment(BaseSlideMainActivity.MENU_ITEM_SETTING));
        assertTrue(opened.getCurrentFragment() instanceof SettingsFragment);
    }
}
