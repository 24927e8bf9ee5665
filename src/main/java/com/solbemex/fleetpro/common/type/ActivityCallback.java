package com.solbemex.fleetpro.common.type;

/**
 * Holds one action that waits for the next screen to come to the front, such as the session-expired
 * warning queued while no screen was visible.
 */
public class ActivityCallback {

    public interface IActivityCallback {
        public void onCall();
    }

    private static ActivityCallback instance = new ActivityCallback();

    private IActivityCallback callback;

    public static ActivityCallback getInstance() {
        return instance;
    }

    public synchronized void setCallback(IActivityCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands the pending action over once, so it does not run again on the next resume.
     */
    public synchronized IActivityCallback getCallback() {
        IActivityCallback pending = callback;
        callback = null;
        return pending;
    }
}
