package com.solbemex.fleetpro.common;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.solbemex.fleetpro.common.teamchat.talk.MsgManager;
import com.solbemex.fleetpro.common.timecard.TimecardManager;
import com.solbemex.fleetpro.common.timecard.TimecardStartActivity;
import com.solbemex.fleetpro.common.util.Util;

/**
 * Home-screen widget showing clock-in state and a new-message prompt. The .app actions only
 * redraw; the clock .widget actions come from the widget's own buttons and change the timecard
 * before redrawing.
 */
public class MobileNowAppWidgetProvider extends AppWidgetProvider {
    public static final String CLOCK_IN_ACTION_APP="com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.clockin.app";
    public static final String CLOCK_OUT_ACTION_APP="com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.clockout.app";
    public static final String CLOCK_IN_ACTION_WIDGET="com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.clockin.widget";
    public static final String CLOCK_OUT_ACTION_WIDGET="com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.clockout.widget";
    public static final String TEAMCHAT_ACTION_APP="com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.teamchat.app";
    public static final String TEAMCHAT_ACTION_WIDGET="com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.teamchat.widget";
    public static final String NEW_MESSAGE_ACTION_WIDGET="com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.newmessage.widget";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are compared ignoring case; an action matching none of these only reaches the
        // superclass.
        if (CLOCK_IN_ACTION_APP.equalsIgnoreCase(action)) {
            showClockedInState(context);
        } else if (CLOCK_OUT_ACTION_APP.equalsIgnoreCase(action)) {
            showClockedOutState(context);
        } else if (CLOCK_IN_ACTION_WIDGET.equalsIgnoreCase(action)) {
            clockIn(context);
        } else if (CLOCK_OUT_ACTION_WIDGET.equalsIgnoreCase(action)) {
            clockOut(context);
        } else if (TEAMCHAT_ACTION_WIDGET.equalsIgnoreCase(action)) {
            // The prompt is cleared before the activity opens, so the widget stops showing a count
            // once chat has been opened.
            dimissNewMsgState(context);
            Intent intent1=new Intent(context, BaseSlideMainActivity.instanceClass);
            // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP clears
            // anything above an existing instance instead of stacking another.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // open the team chat fragment
            intent1.putExtra("KEY_INTENT_FRAGMENT_INDEX", 4);
            context.startActivity(intent1);
        } else if (TEAMCHAT_ACTION_APP.equalsIgnoreCase(action)) {
            dimissNewMsgState(context);
        } else if (NEW_MESSAGE_ACTION_WIDGET.equalsIgnoreCase(action)) {
            showNewMsgState(context);
        }
        // Called last so framework widget broadcasts, such as the update request, still reach
        // onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
        // The passed ids are not used; every instance of this provider gets the same views, chosen
        // by whether the last timecard history item is running.
        ComponentName thisWidget = new ComponentName(context, MobileNowAppWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        if (TimecardManager.getInstance().getLastHistoryItem().isRuning())
            appWidgetManager.updateAppWidget(allWidgetIds, buildClockInView(context));
        else
            appWidgetManager.updateAppWidget(allWidgetIds, buildClockOutView(context));
    }

    public void clockIn(Context context) {
        // The status is updated first, then the widget is forced to the clocked-in view; the
        // timecard is not re-read to choose it.
        TimecardStartActivity.updateTimeCardStatus();
        showClockedInState(context);
    }

    public void clockOut(Context context) {
        // The status is updated first, then the widget is forced to the clocked-out view; the
        // timecard is not re-read to choose it.
        TimecardStartActivity.updateTimeCardStatus();
        showClockedOutState(context);
    }

    public void showClockedInState(Context context){
        AppWidgetManager manager= AppWidgetManager.getInstance(context);
        RemoteViews views=buildClockInView(context);
        // Replaces the views of every instance of this provider at once.
        manager.updateAppWidget(new ComponentName(context, MobileNowAppWidgetProvider.class), views);
    }

    public void showClockedOutState(Context context){
        AppWidgetManager manager= AppWidgetManager.getInstance(context);
        RemoteViews views=buildClockOutView(context);
        manager.updateAppWidget(new ComponentName(context, MobileNowAppWidgetProvider.class), views);
    }

    public void showNewMsgState(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        RemoteViews views = buildNewMessageView(context);
        manager.updateAppWidget(new ComponentName(context, MobileNowAppWidgetProvider.class), views);
    }

    public void dimissNewMsgState(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        RemoteViews views = dismissNewMessageView(context);
        manager.updateAppWidget(new ComponentName(context, MobileNowAppWidgetProvider.class), views);
    }

    /**
     * Each builder starts from a fresh layout and the result replaces the whole widget, so any
     * view not set here shows its layout default.
     */
    private RemoteViews buildClockInView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setTextViewText(R.id.widget_status2, Util.getString(R.string.clocked_in));
        views.setViewVisibility(R.id.widget_clockin, View.GONE);
        views.setViewVisibility(R.id.widget_clockout, View.VISIBLE);
        Intent clockOutIntent = new Intent(context, MobileNowAppWidgetProvider.class);
        clockOutIntent.setAction(CLOCK_OUT_ACTION_WIDGET);
        // Request code 0 is shared by every broadcast here; they stay distinct PendingIntents
        // because their actions differ, and FLAG_UPDATE_CURRENT reuses an existing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clockOutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_clockout, pendingIntent);
        Intent slideIntent = new Intent(context, MobileNowAppWidgetProvider.class);
        slideIntent.setAction(TEAMCHAT_ACTION_WIDGET);
        PendingIntent slidePendingIntent = PendingIntent.getBroadcast(context, 0, slideIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Tapping the status area opens team chat.
        views.setOnClickPendingIntent(R.id.widget_status1, slidePendingIntent);
        return views;
    }

    /**
     * Mirror of buildClockInView: shows the clock-in button and wires it to the clock-in
     * broadcast.
     */
    private RemoteViews buildClockOutView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setTextViewText(R.id.widget_status2, Util.getString(R.string.clocked_out));
        views.setViewVisibility(R.id.widget_clockout, View.GONE);
        views.setViewVisibility(R.id.widget_clockin, View.VISIBLE);
        Intent clockInIntent = new Intent(context, MobileNowAppWidgetProvider.class);
        clockInIntent.setAction(CLOCK_IN_ACTION_WIDGET);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clockInIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_clockin, pendingIntent);
        Intent slideIntent = new Intent(context, MobileNowAppWidgetProvider.class);
        slideIntent.setAction(TEAMCHAT_ACTION_WIDGET);
        PendingIntent slidePendingIntent = PendingIntent.getBroadcast(context, 0, slideIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_status1, slidePendingIntent);
        return views;
    }

    private RemoteViews buildNewMessageView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // The status area is hidden while the prompt shows, so the chat tap target moves to
        // message_text.
        views.setViewVisibility(R.id.widget_status1,View.GONE);
        views.setViewVisibility(R.id.message_prompt, View.VISIBLE);
        // Concatenation turns the count into text, e.g. 3 becomes "3".
        views.setTextViewText(R.id.newmessage_count, "" + MsgManager.getInstance().getAllNewMsg());
        // Clock state is re-read because this view replaces the whole widget and must keep the
        // right clock button.
        if (TimecardManager.getInstance().getLastHistoryItem().isRuning()) {
            views.setTextViewText(R.id.widget_status2, Util.getString(R.string.clocked_in));
            views.setViewVisibility(R.id.widget_clockin, View.GONE);
            views.setViewVisibility(R.id.widget_clockout, View.VISIBLE);
            Intent clockOutIntent = new Intent(context, MobileNowAppWidgetProvider.class);
            clockOutIntent.setAction(CLOCK_OUT_ACTION_WIDGET);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clockOutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_clockout, pendingIntent);
        } else {
            views.setTextViewText(R.id.widget_status2, Util.getString(R.string.clocked_out));
            views.setViewVisibility(R.id.widget_clockout, View.GONE);
            views.setViewVisibility(R.id.widget_clockin, View.VISIBLE);
            Intent clockInIntent = new Intent(context, MobileNowAppWidgetProvider.class);
            clockInIntent.setAction(CLOCK_IN_ACTION_WIDGET);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clockInIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_clockin, pendingIntent);
        }
        Intent slideIntent = new Intent(context, MobileNowAppWidgetProvider.class);
        slideIntent.setAction(TEAMCHAT_ACTION_WIDGET);
        PendingIntent slidePendingIntent = PendingIntent.getBroadcast(context, 0, slideIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.message_text, slidePendingIntent);
        return views;
    }

    /**
     * Inverse of buildNewMessageView: hides the prompt and returns the chat tap target to the
     * status area.
     */
    private RemoteViews dismissNewMessageView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setViewVisibility(R.id.widget_status1,View.VISIBLE);
        views.setViewVisibility(R.id.message_prompt, View.GONE);
        if (TimecardManager.getInstance().getLastHistoryItem().isRuning()) {
            views.setTextViewText(R.id.widget_status2, Util.getString(R.string.clocked_in));
            views.setViewVisibility(R.id.widget_clockin, View.GONE);
            views.setViewVisibility(R.id.widget_clockout, View.VISIBLE);
            Intent clockOutIntent = new Intent(context, MobileNowAppWidgetProvider.class);
            clockOutIntent.setAction(CLOCK_OUT_ACTION_WIDGET);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clockOutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_clockout, pendingIntent);
        } else {
            views.setTextViewText(R.id.widget_status2, Util.getString(R.string.clocked_out));
            views.setViewVisibility(R.id.widget_clockout, View.GONE);
            views.setViewVisibility(R.id.widget_clockin, View.VISIBLE);
            Intent clockInIntent = new Intent(context, MobileNowAppWidgetProvider.class);
            clockInIntent.setAction(CLOCK_IN_ACTION_WIDGET);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clockInIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_clockin, pendingIntent);
        }
        Intent slideIntent = new Intent(context, MobileNowAppWidgetProvider.class);
        slideIntent.setAction(TEAMCHAT_ACTION_WIDGET);
        PendingIntent slidePendingIntent = PendingIntent.getBroadcast(context, 0, slideIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_status1, slidePendingIntent);
        return views;
    }
}
