package com.solbemex.fuelmansitelocator;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once per test JVM, points the app at it and offers the steps a user
 * takes: log in and wait for the replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;

    static {
        try {
            server = new StandInServer().start();
            System.setProperty(FuelmanApp.SERVER_PROPERTY, server.baseUrl());
            // The app's bindService creates and binds the real service, as Android does (the tracking service).
            System.setProperty("robolectric.bindRealServices", "true");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startLoggedOut() {
        // Singletons outlive a test in this JVM; every test starts logged out.
        if (LoginManager.getInstance().isLogined()) LoginManager.getInstance().setLoginFlag(false);
        // The first application of this JVM may start before the property is set.
        FuelmanApp.useServer(server.baseUrl());
    }

    @After
    public void stopTracking() {
        // The tracking service the app bound ends with the test, so the next test's app binds its own.
        MobileNowApp.getInstance().stopTrackingService();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (network replies arrive on worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Logs in through the login screen the launcher opens and returns the main activity that follows. */
    public static MainActivity logIn(String login, String password) throws Exception {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toLogin = shadowOf(launcher).getNextStartedActivity();
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) screen.findViewById(R.id.login_name)).setText(login);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        screen.findViewById(R.id.login_button).performClick();
        waitFor(() -> screen.isFinishing());
        Intent toMain = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }
}
