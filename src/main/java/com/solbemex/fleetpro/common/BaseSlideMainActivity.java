/*
 * Base main screen that other code opens through the static instanceClass, passing a menu index in
 * an Intent extra. It also records which index is current, so isCurrentFragment can compare
 * against it.
 */
package com.solbemex.fleetpro.common;

import android.content.Intent;

import com.solbemex.fleetpro.common.type.BaseFragmentActivity;

public class BaseSlideMainActivity extends BaseFragmentActivity {
    /**
     * Null until assigned elsewhere. GCMIntentService falls back to this class when it is null,
     * but jump2MainActivity uses the value as is.
     */
    public static Class<?> instanceClass = null;

    public static final int MENU_ITEM_HOME = 0;
    /**
     * Each index is the previous one plus 1, so HOME through TEAMLIST run from 0 to 7. Inserting
     * an entry shifts every later value, including the values sent in notification extras.
     */
    public static final int MENU_ITEM_SITEDEALS = MENU_ITEM_HOME + 1;
    public static final int MENU_ITEM_TASK_LIST = MENU_ITEM_SITEDEALS + 1;
    public static final int MENU_ITEM_MAPS = MENU_ITEM_TASK_LIST + 1;
    public static final int MENU_ITEM_TEAMCHAT = MENU_ITEM_MAPS + 1;
    public static final int MENU_ITEM_FUELCARDS = MENU_ITEM_TEAMCHAT + 1;
    public static final int MENU_ITEM_SETTING = MENU_ITEM_FUELCARDS + 1;
    public static final int MENU_ITEM_TEAMLIST = MENU_ITEM_SETTING + 1;

    /**
     * The extra name under which GCMIntentService and MobileNowApp.jump2MainActivity pass the menu
     * index.
     */
    public static final String KEY_INTENT_FRAGMENT_INDEX = "KEY_INTENT_FRAGMENT_INDEX";
    public static final String KEY_BACKUP_FRAGMENT_INDEX = "KEY_BACKUP_FRAGMENT_INDEX";
    /**
     * Starts at 0, which equals MENU_ITEM_HOME.
     */
    protected int mCurtFragmentIndex = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isCurrentFragment(int index) {
        return mCurtFragmentIndex == index;
    }
}
