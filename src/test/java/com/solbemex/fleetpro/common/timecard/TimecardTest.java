/*
 * Robolectric tests that drive the timecard screen and the home-screen widget through their
 * buttons, dialogs, menu items and lists, then check what they show and store. Each test starts
 * clocked out, with empty history and a wage of 20, because the timecard and history managers are
 * singletons that carry state from one test to the next. The helpers log in, find the pager's live
 * pages, and read texts or dollar amounts from them. A shift is lengthened by moving its recorded
 * start time back, not by waiting. Widget tests install WidgetHost so that updates sent for the
 * provider reach the widget views that the tests read.
 */
package com.solbemex.fleetpro.common.timecard;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.solbemex.fleetpro.common.BaseSlideMainActivity;
import com.solbemex.fleetpro.common.MobileNowAppWidgetProvider;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.teamchat.talk.MsgManager;
import com.solbemex.fleetpro.common.util.TimeUtil;
import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timecard of menu item 0 (clock in and out, wage, totals, history, clear, e-mail report) and
 * the home-screen widget. The code reads the wall clock (System.currentTimeMillis, which
 * Robolectric leaves alone in app code), so time passes by starting the open shift earlier.
 */
public class TimecardTest extends AppTestBase {

    /**
     * This is 1,800,000 ms. Subtracting it from an open shift's start_time makes the shift 30
     * minutes long, which at $20.00/hour earns $10.00.
     */
    static final long HALF_HOUR = 30 * 60 * 1000L;

    MainActivity main;

    /** Like Android's widget host: an update for the provider reaches all of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Robolectric's shadow does not route the provider-wide overload to each widget, so this
         * one looks up every widget id of that provider and forwards to the id-array overload.
         * Only then does getViewFor return the refreshed views.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Before
    public void clockedOutWithNoHistory() {
        // Runs the status update only when an earlier test left a shift open, so that shift is
        // ended and this test starts clocked out.
        if (TimecardManager.getInstance().isCLKIN()) TimecardStartActivity.updateTimeCardStatus();
        // Leftover shifts would change the row counts that the tests assert (2, 4 and 1).
        HistoryManager.getInstance().clear();
        // The tests expect the "$20.00" rate and the $10.00 income of a half-hour shift, so the
        // wage is reset each time.
        TimecardManager.getInstance().saveHourrate("20");
    }

    @After
    public void stopTheTimer() {
        // Stops the start page's running timer so it does not keep firing after the test. It is
        // skipped when the page is not attached.
        if (main != null && page(TimecardStartFragment.class) != null) page(TimecardStartFragment.class).stopTimer();
    }

    /** Logs in; the launcher shows the timecard (menu item 0) with its pages. */
    TimecardStartFragment openTimecard() throws Exception {
        main = logIn("walt@acme.example", "secret2");
        assertTrue(main.getCurrentFragment() instanceof TimecardMainFragment);
        // The totals are filled in after the page appears. Waiting for the month income text means
        // later reads of the totals do not parse an empty string.
        waitFor(() -> page(TimecardStartFragment.class) != null && text(page(TimecardStartFragment.class), R.id.tc_month_income).length() > 0);
        return page(TimecardStartFragment.class);
    }

    /** The page of the timecard's pager that is of the given class. */
    <T extends Fragment> T page(Class<T> cls) {
        // The child fragment manager can also hold fragments whose view is gone or sits outside
        // this pager. Only a fragment whose view's parent is the pager counts. The first match is
        // returned, or null if there is none.
        View pager = main.getCurrentFragment().getView().findViewById(R.id.pager);
        for (Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null && f.getView().getParent() == pager) return cls.cast(f);
        }
        return null;
    }

    static String text(TimecardStartFragment start, int id) {
        return ((TextView) start.findViewById(id)).getText().toString();
    }

    static float money(TimecardStartFragment start, int id) {
        // Drops the leading "$" sign, so "$10.00" gives 10.0. An empty text throws
        // NumberFormatException.
        return Float.parseFloat(text(start, id).substring(1));
    }

    /** A shift of half an hour through the buttons of the timecard page. */
    static void workHalfAnHour(TimecardStartFragment start) {
        start.findViewById(R.id.status_clkin).performClick();
        // Clocking in has just created this history item. Moving its start back makes the
        // clock-out record a 30-minute shift.
        TimecardManager.getInstance().getLastHistoryItem().start_time -= HALF_HOUR;
        start.findViewById(R.id.status_clkout).performClick();
        // Runs the work posted by the clock-out so the history list and the totals are refreshed
        // before anyone reads them.
        ShadowLooper.idleMainLooper();
    }

    static String row(ListAdapter list, int position, int id) {
        // Asks the adapter for a fresh row view (no view to reuse) and reads one of its texts.
        return ((TextView) list.getView(position, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void clockInAndOutRecordsTheShiftAndGrowsTheTotals() throws Exception {
        final TimecardStartFragment start = openTimecard();
        // These are the totals before the shift; the end of the test waits for all three to grow.
        float today = money(start, R.id.tc_today_income), week = money(start, R.id.tc_week_income),
                month = money(start, R.id.tc_month_income);

        start.findViewById(R.id.status_clkin).performClick();
        assertTrue(TimecardManager.getInstance().isCLKIN());
        assertEquals(View.VISIBLE, start.findViewById(R.id.status_clkout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.status_clkin).getVisibility());
        // The compound assignment also returns the new start time, which is kept to check the
        // start label and the date row.
        long began = TimecardManager.getInstance().getLastHistoryItem().start_time -= HALF_HOUR;
        // Income grows a cent every 1.8 s at $20.00/hour.
        waitFor(() -> text(start, R.id.timer).startsWith("00Hr,30Mn") && text(start, R.id.income).startsWith("$10.0"));
        assertEquals(TimeUtil.getTimeWithAMPMFormat(began), text(start, R.id.starttime));

        start.findViewById(R.id.status_clkout).performClick();
        assertFalse(TimecardManager.getInstance().isCLKIN());
        assertEquals(View.VISIBLE, start.findViewById(R.id.status_clkin).getVisibility());
        ListAdapter history = ((ListView) page(TimecardHistoryFragment.class).findViewById(android.R.id.list)).getAdapter();
        // The history shows one date row followed by one shift row, so row 0 holds the date and
        // row 1 holds the shift.
        assertEquals(2, history.getCount());
        assertEquals(TimeUtil.format2DayofWeekMonthDayYear(began), row(history, 0, R.id.date));
        assertTrue(row(history, 1, R.id.alertitemdate).startsWith("00Hr,30Mn"));
        assertTrue(row(history, 1, R.id.income).startsWith("$10.0"));
        assertEquals("$20.00", row(history, 1, R.id.hourrate));

        // The totals are recomputed after the clock-out rather than at once, so the test polls
        // until all three exceed their baseline.
        waitFor(() -> money(start, R.id.tc_today_income) > today && money(start, R.id.tc_week_income) > week
                && money(start, R.id.tc_month_income) > month);
    }

    @Test
    public void historyGroupsShiftsUnderTheirDatesNewestFirst() throws Exception {
        BaseItem older = new BaseItem("default", 20f, "none");
        // Twenty-four hours before now. The older shift ends there and so falls under an earlier
        // date than the new shift.
        long dayAgo = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        older.setTime(dayAgo - HALF_HOUR, dayAgo);
        HistoryManager.getInstance().addOneRecord(older);
        workHalfAnHour(openTimecard());

        ListAdapter history = ((ListView) page(TimecardHistoryFragment.class).findViewById(android.R.id.list)).getAdapter();
        // There are two date rows, each followed by its shift: rows 0 and 1 hold the newest date
        // and its shift, rows 2 and 3 the older ones.
        assertEquals(4, history.getCount());
        // The older record was added first, so index 1 is the shift just worked.
        long newest = HistoryManager.getInstance().getRecords().get(1).start_time;
        assertEquals(TimeUtil.format2DayofWeekMonthDayYear(newest), row(history, 0, R.id.date));
        assertEquals(TimeUtil.format2DayofWeekMonthDayYear(older.start_time), row(history, 2, R.id.date));
        assertEquals(View.VISIBLE, history.getView(3, null, null).findViewById(R.id.info).getVisibility());
    }

    @Test
    public void timecardShowsItsPagesAgainAfterAnotherMenuItem() throws Exception {
        openTimecard();
        // Switching to another menu item and back rebuilds the timecard fragment. Both pages must
        // reattach to the new pager.
        main.showMenuItem(MainActivity.MENU_ITEM_SETTING);
        main.showMenuItem(MainActivity.MENU_ITEM_HOME);
        waitFor(() -> page(TimecardStartFragment.class) != null && page(TimecardHistoryFragment.class) != null);
    }

    @Test
    public void hourlyWageIsRefusedFromAThousandAndWhileClockedIn() throws Exception {
        TimecardStartFragment start = openTimecard();
        enterWage(start, "1000");
        assertEquals("Hourly wage cannot exceed $1000!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The limit excludes 1000 itself, and a refused entry leaves the stored wage at 20.
        assertEquals(20f, TimecardManager.getInstance().getHourrate(), 0f);

        enterWage(start, "999.99");
        assertEquals(999.99f, TimecardManager.getInstance().getHourrate(), 0f);
        assertEquals("$999.99/hour", text(start, R.id.hourrate));

        start.findViewById(R.id.status_clkin).performClick();
        // After the reset, a null latest dialog proves that the edit button opened no dialog while
        // clocked in.
        ShadowAlertDialog.reset();
        start.findViewById(R.id.edit).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Please clock out to edit hourly wage.", ShadowToast.getTextOfLatestToast());
    }

    static void enterWage(TimecardStartFragment start, String wage) {
        start.findViewById(R.id.edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.hourrate)).setText(wage);
        // The positive button saves the wage. Idling the looper then applies the label update
        // before the test reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clearEmptiesTheHistoryOnceConfirmed() throws Exception {
        workHalfAnHour(openTimecard());
        TimecardHistoryFragment history = page(TimecardHistoryFragment.class);
        assertEquals(View.GONE, history.findViewById(R.id.empty_warning).getVisibility());

        // Clear only asks for confirmation. Nothing is deleted until the dialog's positive button
        // is clicked.
        shadowOf(main).clickMenuItem(R.id.clear);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(HistoryManager.getInstance().getRecords().isEmpty());
        assertEquals(0, ((ListView) history.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_warning).getVisibility());
    }

    @Test
    public void backupSendsTheReportByEmail() throws Exception {
        workHalfAnHour(openTimecard());
        // This list is laid out like the history adapter, with the date at index 0 and the shift
        // at index 1. The report lines are built from that shift's fields.
        HistoryItem shift = HistoryManager.getInstance().getSpliteDateItem().get(1);

        shadowOf(main).clickMenuItem(R.id.backup);
        // The e-mail goes out wrapped in a chooser; the send intent itself is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Timecard report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains("Hourly wage: $20.00/hour"));
        // Each shift in the report sits under its date line and is indented by two spaces,
        // followed by its title and duration.
        assertTrue(report, report.contains(TimeUtil.format2DayofWeekMonthDayYear(shift.start_time) + "\n  " + shift.getTitle() + ", 00Hr,30Mn,"));
        assertTrue(report, report.contains(", $" + shift.income + " ($20.00/hour)"));
    }

    static void tap(View button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View widget(ShadowAppWidgetManager widgets, int id) {
        // Applies pending widget updates first. Callers fetch the view again after each action
        // because an update replaces the views.
        ShadowLooper.idleMainLooper();
        return widgets.getViewFor(id);
    }

    static String status(View widget) {
        return ((TextView) widget.findViewById(R.id.widget_status2)).getText().toString();
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetShowsTheClockStateAndItsButtonsClockInAndOut() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // The status check right after this expects the provider's first update to have rendered
        // "Clocked out".
        int id = widgets.createWidget(MobileNowAppWidgetProvider.class, R.layout.widget_layout);
        assertEquals("Clocked out", status(widget(widgets, id)));

        tap(widget(widgets, id).findViewById(R.id.widget_clockin));
        assertTrue(TimecardManager.getInstance().isCLKIN());
        assertEquals("Clocked in", status(widget(widgets, id)));
        assertEquals(View.GONE, widget(widgets, id).findViewById(R.id.widget_clockin).getVisibility());

        tap(widget(widgets, id).findViewById(R.id.widget_clockout));
        assertFalse(TimecardManager.getInstance().isCLKIN());
        // Clocking out from the widget stores the shift just as the page's buttons do.
        assertEquals(1, HistoryManager.getInstance().getRecords().size());
        assertEquals("Clocked out", status(widget(widgets, id)));

        // Clocking in on the timecard page tells the widget.
        tap(openTimecard().findViewById(R.id.status_clkin));
        assertEquals("Clocked in", status(widget(widgets, id)));
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetCountsNewMessagesAndItsChatButtonOpensTeamChat() throws Exception {
        main = logIn("walt@acme.example", "secret2");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(MobileNowAppWidgetProvider.class, R.layout.widget_layout);
        // Starting from zero new messages makes the single added message show as a count of "1".
        MsgManager.getInstance().resetNewMsg();
        // The message id is made unique with the current nanosecond time.
        MsgManager.getInstance().addMsgs(new JSONObject().put("messageList", new org.json.JSONArray().put(new JSONObject()
                .put("id", "tc" + System.nanoTime()).put("senderId", "11").put("messageType", 2).put("sendModel", 0)
                .put("sendTime", System.currentTimeMillis()).put("content", "hello"))));

        // setPackage limits the broadcast to this app's receivers, which include the widget
        // provider.
        main.sendBroadcast(new Intent(MobileNowAppWidgetProvider.NEW_MESSAGE_ACTION_WIDGET).setPackage(main.getPackageName()));
        View view = widget(widgets, id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.message_prompt).getVisibility());
        assertEquals("1", ((TextView) view.findViewById(R.id.newmessage_count)).getText().toString());
        assertEquals("Clocked out", status(view));

        tap(view.findViewById(R.id.message_text));
        assertEquals(View.GONE, widget(widgets, id).findViewById(R.id.message_prompt).getVisibility());
        // The chat button starts an activity through the application. Building MainActivity from
        // that intent shows where it leads.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity chat = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertTrue(chat.isCurrentFragment(BaseSlideMainActivity.MENU_ITEM_TEAMCHAT));
    }
}
