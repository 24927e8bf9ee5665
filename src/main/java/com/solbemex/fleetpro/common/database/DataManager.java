/*
 * Keeps app key-value data in one shared instance backed by a BaseRecorder named "root_db",
 * addressed by the string constants below. Callers go through getInstance and then get, getString,
 * put or delete; putting null removes the key rather than storing it. removeAll clears the store
 * but saves and writes back a fixed set of timecard, server, terms, intro and account keys, so
 * those outlive a wipe.
 */
package com.solbemex.fleetpro.common.database;

public class DataManager {
    /**
     * The string values are the stored keys, so changing one leaves data saved under the old
     * string unreachable.
     */
    public final static String KEY_TIMECARD_HISTORY = "KEY_TIMECARD_HISTORY9";//history records

    public final static String KEY_LAST_TIMECARD_INFO = "KEY_LAST_TIMECARD_INFO9";
    public final static String KEY_TIMECARD_TODAY_HOUR = "KEY_TIMECARD_TODAY9";//hours of current day
    public final static String KEY_TIMECARD_WEEK_HOUR = "KEY_TIMECARD_WEEK9";// hours of current week
    public final static String KEY_TIMECARD_MONTH_HOUR = "KEY_TIMECARD_MONTH9";// hours of current month
    public final static String KEY_TIMECARD_HOUR_RATE = "KEY_TIMECARD_HOURRATE9";// hour rate

    public static final String KEY_USER_ACCEPT_TERMS = "KEY_USER_ACCEPT_TERMS";
    public static final String KEY_USER_INTRODUCTION = "KEY_USER_INTRODUCTION";
    public static final String KEY_TASK_LIST = "KEY_TASK_LIST";
    public static final String KEY_USER_LIST = "KEY_USER_LIST";
    public static final String KEY_DEVICE_LIST = "KEY_DEVICE_LIST";
    public static final String KEY_SERVER_INDEX = "KEY_SERVER_INDEX";
    public static final String KEY_USER_DATA = "KEY_USER_DATA";
    public static final String KEY_LOGIN_NAME = "KEY_LOGIN_NAME";
    public static final String KEY_ACCOUNT_NAME = "KEY_ACCOUNT_NAME";
    public static final String KEY_ACCOUNT_DOMAIN_USERNAME = "KEY_ACCOUNT_DOMAIN_USERNAME";
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    public static final String KEY_ENABLE_MVIEWER_GPS = "KEY_ENABLE_MVIEWER_GPS";
    public static final String KEY_SERVER = "KEY_SERVER";
    public static final String KEY_USER_STATUS_LIST = "KEY_USER_STATUS_LIST";
    public static final String KEY_USER_GPS_LIST = "KEY_USER_GPS_LIST";
    public static final String KEY_ACCOUNT_PASSWORD = "KEY_ACCOUNT_PASSWORD";
    public static final String KEY_ACCOUNT_TOKEN = "KEY_ACCOUNT_TOKEN";
    public static final String KYE_ACCOUNT_TOKEN_TTL = "KYE_ACCOUNT_TOKEN_TTL";
    public static final String KYE_ACCOUNT_TOKEN_BASE = "KYE_ACCOUNT_TOKEN_BASE";
    public static final String KEY_ACCOUNT_LOCK_REASONS = "KEY_ACCOUNT_LOCK_REASONS";
    public static final String KEY_ACCOUNT_DISABLE_LOCK = "KEY_ACCOUNT_DISABLE_LOCK";
    public static final String KEY_ACCOUNT_DISABLE_UNLOCK = "KEY_ACCOUNT_DISABLE_UNLOCK";
    public static final String KEY_ACCOUNT_DISABLE_RESETDRIVERID = "KEY_ACCOUNT_DISABLE_RESETDRIVERID";
    public static final String KEY_LOGIN_ACCOUNT_HISTORY = "KEY_LOGIN_ACCOUNT_HISTORY";
    public static final String KEY_LAST_APP_VERSION = "KEY_LAST_APP_VERSION";
    public static final String KEY_FUEL_TYPE_SETTING = "KEY_FUEL_TYPE_SETTING31";
    public static final String KEY_AMENITES = "KEY_AMENITES";






    BaseRecorder recorder;

    /**
     * Created eagerly when the class loads; the constructor is package-private, so callers use
     * getInstance.
     */
    static DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    DataManager() {
        recorder = new BaseRecorder("root_db");
    }

    public Object get(String key) {
        // A null key returns null at once without reaching the recorder.
        if (key == null) return null;
        Object object = recorder.get((Object) key);
        return object;
    }

    public String getString(String key) {
        if (key == null) return null;
        // The cast throws ClassCastException if the key holds a value that is not a String.
        String object = (String) recorder.get((Object) key);
        return object;
    }

    public void put(String key, String value) {
        // Null deletes the key instead of storing null.
        if (value == null) delete(key);
        else
            recorder.put(key, value);
    }

    /**
     * Chosen when the argument's static type is not String, as in removeAll, where keepValues is
     * an Object array.
     */
    public void put(String key, Object value) {
        if (value == null) delete(key);
        else
            recorder.put(key, value);
    }

    public void delete(String key) {
        recorder.remove(key);
    }

    // Clears everything except these keys, which survive the wipe
    public void removeAll() {
        // KEY_PASSWORD, KEY_LOGIN_NAME and the list keys are not here, so they are lost;
        // KEY_ACCOUNT_PASSWORD is kept.
        String[] keepKeys = new String[]{KEY_LAST_TIMECARD_INFO, KEY_TIMECARD_HISTORY, KEY_TIMECARD_TODAY_HOUR,
                KEY_TIMECARD_WEEK_HOUR, KEY_TIMECARD_MONTH_HOUR, KEY_TIMECARD_HOUR_RATE, KEY_SERVER, KEY_USER_ACCEPT_TERMS,
                KEY_USER_INTRODUCTION, KEY_ACCOUNT_NAME, KEY_ACCOUNT_PASSWORD, KEY_ACCOUNT_TOKEN, KYE_ACCOUNT_TOKEN_TTL, KYE_ACCOUNT_TOKEN_BASE,
                KEY_ACCOUNT_LOCK_REASONS, KEY_ACCOUNT_DOMAIN_USERNAME, KEY_ACCOUNT_DISABLE_LOCK, KEY_ACCOUNT_DISABLE_UNLOCK, KEY_ACCOUNT_DISABLE_RESETDRIVERID, KEY_LOGIN_ACCOUNT_HISTORY, KEY_LAST_APP_VERSION};
        // Values are read before the wipe; a key with no value is recorded as null.
        Object[] keepValues = new Object[keepKeys.length];
        for (int i = 0; i < keepKeys.length; i++) {
            keepValues[i] = get(keepKeys[i]);
        }

        recorder.removeAll();
        // Null snapshots go through put and become deletes, so absent keys stay absent; for
        // example, KEY_SERVER holding "x" comes back as "x" while KEY_LOGIN_NAME stays gone.
        for (int i = 0; i < keepKeys.length; i++) {
            put(keepKeys[i], keepValues[i]);
        }
    }

}
