/*
 * Exercises the jobs screens end to end with Robolectric, with every request answered by the
 * in-process server from AppTestBase. Setup jobs are created through call and rpc, which build
 * JSON-RPC bodies and dispatch them straight to that server as another device would, with
 * assignJob always acting as the creating manager account. The UI helpers open the jobs fragment,
 * read rows through its shared adapter, tap rows, and simulate a pull gesture. The results are
 * then checked in the UI, in the TaskManager and MemberManager singletons, or on the server. Each
 * test logs in through freshLogIn, and it creates any server-side jobs before that login so the
 * first fetch already includes them.
 */
package com.solbemex.fleetpro.common.tasks;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solbemex.fleetpro.common.BaseSlideMainActivity;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.navigation.GoogleMapEntryActivity;
import com.solbemex.fleetpro.common.navigation.GoogleMapEntryFragment;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.request.UserSyncRequest;
import com.solbemex.fleetpro.common.tasks.autocomplete.AutoCompleteRequest;
import com.solbemex.fleetpro.common.tasks.model.Task;
import com.solbemex.fleetpro.common.tasks.model.TaskEvent;
import com.solbemex.fleetpro.common.tasks.model.TaskManager;
import com.solbemex.fleetpro.common.tasks.model.TaskStatus;
import com.solbemex.fleetpro.common.tasks.reminder.BootCompletedReceiver;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.ui.CustomCompleteTextView;
import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of menu item 2 (J11-J15), run from the launcher against the stand-in server. */
public class JobsTest extends AppTestBase {

    /**
     * PLACES_API_BASE is a static field, so it is set before each test to make address
     * autocomplete requests reach the test server.
     */
    @Before
    public void placesFromServer() {
        // FuelmanApp.useServer does not set this yet.
        AutoCompleteRequest.PLACES_API_BASE = server.baseUrl() + "/maps/api/place";
    }

    /** Logs in after dropping what an earlier user of this JVM left (as logging out does). */
    static MainActivity freshLogIn(String login, String password) throws Exception {
        // The app data is cleared before logIn, so jobs and members loaded by an earlier test
        // cannot satisfy this test's waits.
        MobileNowApp.getInstance().clearAllData();
        return logIn(login, password);
    }

    /** Calls the server as another user would, from another device. */
    static JsonObject call(String login, String password, String method, JsonObject params) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("loginName", login);
        credentials.addProperty("password", password);
        JsonObject context = new JsonObject();
        // Each call makes a new device login; the session id from its reply is added to the
        // caller's params object, which is modified in place.
        context.addProperty("sessionId", rpc("auth.deviceLogin", credentials).get("sessionId").getAsString());
        params.add("requestContext", context);
        return rpc(method, params);
    }

    /**
     * Builds a body of the form {"method": m, "params": [params]}, with the params always in a
     * one-element array, and fails the test with the full result JSON when success is not true.
     */
    private static JsonObject rpc(String method, JsonObject params) {
        JsonObject body = new JsonObject();
        body.addProperty("method", method);
        body.add("params", new com.google.gson.JsonArray());
        body.getAsJsonArray("params").add(params);
        JsonObject result = server.dispatch(body).getAsJsonObject("result");
        assertTrue(result.toString(), result.get("success").getAsBoolean());
        return result;
    }

    /** Maria assigns a new job to the user with this id; returns its id. */
    static long assignJob(String name, long assignee, boolean timeJob) {
        JsonObject task = new JsonObject();
        task.addProperty("name", name);
        task.addProperty("assignedTo", assignee);
        // TWO_BUTTONS gives the two-step start-then-complete button used in the accept test;
        // ONE_BUTTON is used otherwise.
        task.addProperty("workflowType", timeJob ? "TWO_BUTTONS" : "ONE_BUTTON");
        task.addProperty("priority", "NORMAL");
        JsonObject params = new JsonObject();
        params.add("task", task);
        return call("maria@acme.example", "secret1", "task.createTask", params).getAsJsonObject("task").get("id").getAsLong();
    }

    static JobsMainFragment openJobs(MainActivity main) {
        main.showMenuItem(BaseSlideMainActivity.MENU_ITEM_TASK_LIST);
        // Idling the main looper lets the fragment transaction commit before getCurrentFragment is
        // cast.
        ShadowLooper.idleMainLooper();
        return (JobsMainFragment) main.getCurrentFragment();
    }

    static PullToRefreshListView pullView(JobsMainFragment jobs) {
        return ((PullToRefreshListFragment) jobs.getChildFragmentManager().findFragmentById(R.id.frag_ptr_list))
                .getPullToRefreshListView();
    }

    /** The names the rows of the shown tab carry. */
    static List<String> rows(JobsMainFragment jobs) {
        // The rows are read through the static adapter, so they reflect whichever tab was shown
        // last; getView with a null convertView builds a fresh row for each position.
        ListView list = pullView(jobs).getRefreshableView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < JobsMainFragment.mAdapter.getCount(); i++) {
            View row = JobsMainFragment.mAdapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.jobname)).getText().toString());
        }
        return names;
    }

    /** Taps the row of the shown tab that carries this name and returns the screen it starts. */
    static Intent tapRow(JobsMainFragment jobs, String name) {
        ListView list = pullView(jobs).getRefreshableView();
        // indexOf takes the first row with that name, so a duplicate name always taps the earlier
        // row.
        int row = rows(jobs).indexOf(name);
        assertTrue(name, row >= 0);
        // ListView positions count header views, so with one header the adapter index 0 is clicked
        // as position 1.
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        return shadowOf(jobs.getActivity()).getNextStartedActivity();
    }

    static void pullToRefresh(PullToRefreshListView view) {
        // One timestamp serves as both down time and event time for the whole synthetic gesture.
        long t = SystemClock.uptimeMillis();
        // Each pair is {action, y}: the small moves from 10 to 32 start a downward drag at x 50,
        // and the jump to 900 pulls far enough that releasing there starts a refresh, which the
        // tests wait on.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, 32},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}};
        for (int[] step : steps) {
            MotionEvent event = MotionEvent.obtain(t, t, step[0], 50, step[1], 0);
            view.dispatchTouchEvent(event);
            // Recycling returns each obtained event to the MotionEvent pool.
            event.recycle();
        }
    }

    @Test
    public void jobsListFillsFromServerOnStartAndOnPull() throws Exception {
        final JobsMainFragment jobs = openJobs(freshLogIn("maria@acme.example", "secret1"));
        // The wait ends once a known seeded job is loaded, which shows the login's initial fetch
        // has finished.
        waitFor(() -> TaskManager.getInstance().getTask(502) != null);
        jobs.getView().findViewById(R.id.jobs_sent).performClick();
        assertTrue(rows(jobs).contains("Deliver tyres to the north yard"));
        assertFalse(rows(jobs).contains("Wash the van"));
        View summary = jobs.getView().findViewById(R.id.jobsummarylayout);
        assertEquals(View.VISIBLE, summary.getVisibility());
        // The summary's accepted count comes from the server's seed data and must be at least 1.
        assertTrue(Integer.parseInt(((TextView) summary.findViewById(R.id.num_accepted)).getText().toString()) >= 1);
        jobs.getView().findViewById(R.id.jobs_done).performClick();
        assertTrue(rows(jobs).contains("Wash the van"));

        jobs.getView().findViewById(R.id.jobs_sent).performClick();
        // The job is created on the server while the list is open, so it can only show up after
        // the pull.
        long id = assignJob("Check the tyre pressure", 13, false);
        pullToRefresh(pullView(jobs));
        waitFor(() -> rows(jobs).contains("Check the tyre pressure"));
        // The spinner must stop once the new data has been shown.
        assertFalse(pullView(jobs).isRefreshing());

        Intent detail = tapRow(jobs, "Check the tyre pressure");
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole task as JSON under KEY_CURRENT_TASK; parsing it back
        // checks that it is the created job.
        assertEquals(id, Task.fromJson(detail.getStringExtra(JobDetailActivity.KEY_CURRENT_TASK)).getId());
    }

    /** Brings the company's users, as a TEAM push does (nothing else fetches them after login yet). */
    static void teamPush() throws Exception {
        UserSyncRequest.getInstance().sync();
        // 3 is the number of company users the assignee grid and the other assertions choose from.
        waitFor(() -> MemberManager.getInstance().loadUserList().getList().size() == 3);
    }

    static void touch(View view) {
        // A lone ACTION_DOWN at (1,1) is sent because the fields given to touch open their pickers
        // on a touch-down rather than a click.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    /** Opens the assignee grid and taps the worker of that name. */
    static String assign(AddJobActivity form, String name) {
        touch(form.findViewById(R.id.job_assign_to));
        // The touch fills select_content, and the worker grid is its first child.
        GridView grid = (GridView) ((ViewGroup) form.findViewById(R.id.select_content)).getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // Matching is on the exact worker_name text; the returned status text is what the
            // caller checks for being non-empty.
            if (name.equals(((TextView) cell.findViewById(R.id.worker_name)).getText().toString())) {
                cell.performClick();
                return ((TextView) cell.findViewById(R.id.worker_status_text)).getText().toString();
            }
        }
        // The missing name is reported when no cell matches, so the test fails with a clear
        // message.
        throw new AssertionError("no worker " + name);
    }

    @Test
    public void newJobWithAssigneeAndAddressReachesTheAssigneesDesk() throws Exception {
        MainActivity main = freshLogIn("maria@acme.example", "secret1");
        // The users are synced before the form opens, so the assignee grid has workers to show.
        teamPush();
        JobsMainFragment jobs = openJobs(main);
        // The option is invoked directly with a RoboMenuItem, so no menu needs inflating.
        jobs.onOptionsItemSelected(new RoboMenuItem(R.id.add_job));
        final AddJobActivity form = Robolectric.buildActivity(AddJobActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.job_name)).setText("Pick up the trailer");
        final CustomCompleteTextView address = (CustomCompleteTextView) form.findViewById(R.id.jobs_address);
        // Focus comes before the text, so typing triggers the autocomplete lookup against the
        // places endpoint set in placesFromServer.
        address.requestFocus();
        address.setText("600 congress");
        waitFor(() -> address.getAdapter().getCount() == 1);
        // The listener is called with null views and position 0 to pick the single suggestion.
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The chosen suggestion is resolved to a full address asynchronously, so the wait is on
        // the field being set and valid.
        waitFor(() -> form.mAddress != null && form.mAddress.isValid());
        assertEquals("600 Congress Ave, Austin, TX 78701, USA", form.mAddress.getFullAddress());
        // Saved as a draft first: it waits on My Desk and opens in the form again.
        form.onOptionsItemSelected(new RoboMenuItem(AddJobActivity.MENU_SAVE_TASK));
        // Saving a draft closes the form straight away.
        assertTrue(form.isFinishing());
        jobs.getView().findViewById(R.id.jobs_my_desk).performClick();
        // Tapping a draft row starts the add-job form again rather than the detail screen, and the
        // form comes back with the saved address.
        final AddJobActivity draft = Robolectric.buildActivity(AddJobActivity.class,
                tapRow(jobs, "Pick up the trailer")).setup().get();
        assertEquals("600 Congress Ave, Austin, TX 78701, USA",
                ((TextView) draft.findViewById(R.id.jobs_address)).getText().toString());
        // The grid cells show status text, so the status list must be loaded before assign reads
        // it.
        waitFor(() -> MemberManager.getInstance().loadUserStatusList().getList().size() > 0);
        assertFalse(assign(draft, "Walt Worker").isEmpty());
        draft.findViewById(R.id.job_submit_btn).performClick();
        waitFor(() -> draft.isFinishing());

        Task sent = null;
        // The submitted job is looked up by name among the sent jobs; the last match wins.
        for (Task task : TaskManager.getInstance().getMySentJos().getList()) {
            if (task.getName().equals("Pick up the trailer")) sent = task;
        }
        assertEquals(TaskStatus.ASSIGNED, sent.getStatus());
        // 12 is the id of the worker picked in the grid, the same id other tests pass to
        // assignJob.
        assertEquals(12, sent.getAssignedTo());
        // The latitude comes from the autocompleted place, compared within 1e-6.
        assertEquals(30.2686, sent.getAddress().getLatitude(), 1e-6);
        // Exactly one job with this name shows that submitting the draft updated it instead of
        // creating a second job.
        assertEquals(1, TaskManager.getInstance().getAllJobs().getList().stream()
                .filter(t -> t.getName().equals("Pick up the trailer")).count());

        // A fresh login as the assignee shows the job reaching their My Desk through the server.
        final JobsMainFragment desk = openJobs(freshLogIn("walt@acme.example", "secret2"));
        desk.getView().findViewById(R.id.jobs_my_desk).performClick();
        waitFor(() -> rows(desk).contains("Pick up the trailer"));
    }

    static JsonObject taskId(long id) {
        JsonObject params = new JsonObject();
        params.addProperty("taskId", id);
        return params;
    }

    /** Opens the detail screen of a job from the user's My Desk. */
    static ActivityController<JobDetailActivity> openFromDesk(final JobsMainFragment jobs, String name) throws Exception {
        jobs.getView().findViewById(R.id.jobs_my_desk).performClick();
        waitFor(() -> rows(jobs).contains(name));
        // The controller is returned rather than the activity, so callers can drive its lifecycle,
        // as the accept test does with pause, stop and destroy.
        return Robolectric.buildActivity(JobDetailActivity.class, tapRow(jobs, name)).setup();
    }

    /**
     * The id chooses which text of each history row is read, such as description, operator or
     * notes, in the order the rows are shown.
     */
    static List<String> history(Activity detail, int id) {
        List<String> texts = new ArrayList<String>();
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.job_history);
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void assigneeAcceptsStartsAndCompletesAndTheHistoryShowsEachStep() throws Exception {
        // A two-button job is created before the worker logs in, so the worker's first fetch
        // already has it.
        long id = assignJob("Replace the wipers", 12, true);
        MainActivity main = freshLogIn("walt@acme.example", "secret2");
        teamPush();
        JobsMainFragment jobs = openJobs(main);
        ActivityController<JobDetailActivity> screen = openFromDesk(jobs, "Replace the wipers");
        final JobDetailActivity detail = screen.get();
        final Button operate = (Button) detail.findViewById(R.id.job_operate_btn);
        detail.findViewById(R.id.btn_accept_job).performClick();
        waitFor(() -> detail.findViewById(R.id.job_detail_action).getVisibility() == View.VISIBLE);
        // After accept, the action area appears and the local task is ACCEPTED.
        assertEquals(TaskStatus.ACCEPTED, TaskManager.getInstance().getTask(id).getStatus());
        operate.performClick();
        // The first operate click starts the job, which sets the actual start time and relabels
        // the button to complete; the second click completes it and closes the screen.
        waitFor(() -> operate.getText().toString().equals(detail.getString(R.string.complete_job)));
        assertTrue(TaskManager.getInstance().getTask(id).getActualStartTime() > 0);
        operate.performClick();
        waitFor(() -> detail.isFinishing());
        // The detail activity is taken down before the list is used again.
        screen.pause().stop().destroy();

        jobs.getView().findViewById(R.id.jobs_done).performClick();
        final Activity done = Robolectric.buildActivity(JobDetailActivity.class, tapRow(jobs, "Replace the wipers")).setup().get();
        final List<String> steps = new ArrayList<String>();
        // The history must list these six events in exactly this order, each turned into its
        // display text by TaskEvent.getString.
        for (TaskEvent e : new TaskEvent[]{TaskEvent.CREATED, TaskEvent.ASSIGNED, TaskEvent.RECEIVED, TaskEvent.ACCEPTED,
                TaskEvent.STARTED, TaskEvent.COMPLETED}) {
            steps.add(TaskEvent.getString(e));
        }
        waitFor(() -> history(done, R.id.operate_description).equals(steps));
        // Index 5 is the COMPLETED row, which must name the worker who completed the job.
        assertEquals("Walt Worker", history(done, R.id.operater).get(5));
    }

    @Test
    public void rejectNeedsANoteAndTheCreatorReassignsTheJob() throws Exception {
        final long id = assignJob("Sweep the yard", 12, false);
        final JobDetailActivity detail = openFromDesk(openJobs(freshLogIn("walt@acme.example", "secret2")), "Sweep the yard").get();
        detail.findViewById(R.id.btn_reject_job).performClick();
        // A reject with an empty note is refused with a prompt and the screen stays open.
        assertEquals(detail.getString(R.string.no_note_prompt), dialogMessage());
        ((EditText) detail.findViewById(R.id.jobs_feedback_text)).setText("The truck is in the shop");
        detail.findViewById(R.id.btn_reject_job).performClick();
        waitFor(() -> detail.isFinishing());
        // Once rejected, the job is no longer in the worker's local TaskManager.
        assertEquals(null, TaskManager.getInstance().getTask(id));

        MainActivity main = freshLogIn("maria@acme.example", "secret1");
        teamPush();
        final JobDetailActivity rejected = openFromDesk(openJobs(main), "Sweep the yard").get();
        // The creator sees the rejected job with the reassign action shown.
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.job_reassign_action).getVisibility());
        // The note row shows the reason prefix followed by the worker's text.
        waitFor(() -> history(rejected, R.id.notes).contains(rejected.getString(R.string.reason) + "The truck is in the shop"));
        rejected.findViewById(R.id.btn_reassign_job).performClick();
        AddJobActivity form = Robolectric.buildActivity(AddJobActivity.class, shadowOf(rejected).getNextStartedActivity())
                .setup().get();
        assign(form, "Wendy Driver");
        form.findViewById(R.id.job_submit_btn).performClick();
        waitFor(() -> TaskManager.getInstance().getTask(id).getStatus() == TaskStatus.ASSIGNED);
        // 13 is the id of the second worker, the one picked in the reassign grid.
        assertEquals(13, TaskManager.getInstance().getTask(id).getAssignedTo());
    }

    @Test
    public void reminderAlarmPostsANotificationThatOpensTheJobsAndComesBackAfterBoot() throws Exception {
        long id = assignJob("Open the gate", 12, false);
        // The job is accepted on the server before the worker logs in, so it loads already
        // accepted.
        call("walt@acme.example", "secret2", "task.acceptTask", taskId(id));
        JobDetailActivity detail = openFromDesk(openJobs(freshLogIn("walt@acme.example", "secret2")), "Open the gate").get();
        detail.findViewById(R.id.task_reminder).performClick();
        touch(detail.findViewById(R.id.jobs_reminder_time));
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        ((DatePicker) detail.findViewById(R.id.date_field)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH),
                at.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) detail.findViewById(R.id.time_field)).setHour(at.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) detail.findViewById(R.id.time_field)).setMinute(at.get(Calendar.MINUTE));
        detail.findViewById(R.id.btn_done).performClick();

        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm armed : shadowOf(alarms).getScheduledAlarms()) {
            // The pickers keep whole minutes only, so the armed time can be up to a minute before
            // the target; for a target at 14:37:45.5 the pickers give 14:37:00, a gap of 45,500
            // ms.
            if (Math.abs(armed.triggerAtTime - at.getTimeInMillis()) < 60000) alarm = armed;
        }
        assertNotNull(alarm);
        // The alarm's PendingIntent is fired by hand, and idling the looper lets the receiver post
        // the notification.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Open the gate " + app.getString(R.string.task_not_start), shadowOf(shown).getContentText());
        MainActivity opened = Robolectric.buildActivity(MainActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        // The notification's content intent opens the main screen on the jobs fragment.
        assertTrue(opened.getCurrentFragment() instanceof JobsMainFragment);

        // A reboot drops the alarms; the boot broadcast arms them again.
        alarms.cancel(alarm.operation);
        // After the cancel no alarm remains, so any alarm found later comes from the boot
        // receiver.
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootCompletedReceiver.class)));
        // onReceive is called directly with a boot intent, as the system would deliver it.
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The re-armed alarm uses the same trigger time as the one cancelled.
        assertEquals(alarm.triggerAtTime, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void driveToStartsNavigationOrOffersGoogleMapsFromTheStore() throws Exception {
        MainActivity main = freshLogIn("wendy@acme.example", "secret3");
        JobDetailActivity detail = openFromDesk(openJobs(main), "Deliver tyres to the north yard").get();
        detail.findViewById(R.id.address_drive_to).performClick();
        // With no Maps package installed, drive-to opens the entry screen instead of navigation.
        Intent entry = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoogleMapEntryActivity.class.getName(), entry.getComponent().getClassName());
        Robolectric.buildActivity(GoogleMapEntryActivity.class, entry).setup().get().findViewById(R.id.continubtn).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The store intent is read from the application's shadow, where the continue button's
        // start is recorded.
        assertEquals(GoogleMapEntryActivity.GOOGLE_MAPS_MARKET_URI, shadowOf(app).getNextStartedActivity().getDataString());
        // The fragment form of the screen: the same store page, and Cancel goes home.
        GoogleMapEntryFragment fragment = new GoogleMapEntryFragment();
        // commitNow attaches the fragment at once, so its view exists for the clicks that follow.
        main.getSupportFragmentManager().beginTransaction().replace(com.solbemex.fuelmansitelocator.R.id.main_content, fragment).commitNow();
        fragment.getView().findViewById(R.id.continubtn).performClick();
        assertEquals(GoogleMapEntryActivity.GOOGLE_MAPS_MARKET_URI, shadowOf(app).getNextStartedActivity().getDataString());
        fragment.getView().findViewById(R.id.cancelbtn).performClick();
        assertTrue(main.isCurrentFragment(BaseSlideMainActivity.MENU_ITEM_HOME));

        // Registering a package under the Maps package name makes the package manager report Maps
        // as installed.
        PackageInfo maps = new PackageInfo();
        maps.packageName = GoogleMapEntryActivity.GOOGLE_MAPS_PACKAGE_NAME;
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(app.getPackageManager()).installPackage(maps);
        detail.findViewById(R.id.address_drive_to).performClick();
        Intent navigation = shadowOf(detail).getNextStartedActivity();
        // Navigation uses the job's coordinates in a google.navigation URI, and sets the Maps
        // package so it goes straight to that app.
        assertEquals("google.navigation:q=30.3655,-97.6968", navigation.getDataString());
        assertEquals(GoogleMapEntryActivity.GOOGLE_MAPS_PACKAGE_NAME, navigation.getPackage());
    }

    @Test
    public void summaryAndReadCallsHandTheirRepliesToTheListener() throws Exception {
        freshLogIn("maria@acme.example", "secret1");
        final List<String> replies = new ArrayList<String>();
        // Both outcomes add to one list, so waitFor can count replies whether the call succeeds or
        // fails.
        RequestManager.RequestListener listener = new RequestManager.RequestListener() {
            public void requestSuccessed(String json) {
                replies.add(json);
            }

            public void requestFailed(String error) {
                replies.add(error);
            }
        };
        Proxyer.getInstance().getJobSummary(listener);
        waitFor(() -> replies.size() == 1);
        JSONObject summary = new JSONObject(replies.get(0)).getJSONObject("result");
        assertTrue(summary.getBoolean("success"));
        // The summary's counts are keyed by status name; the seed data has at least one COMPLETED
        // job.
        assertTrue(summary.getJSONObject("statusSummary").getInt("COMPLETED") >= 1);
        Task seeded = new Task();
        // A task with only its id set is enough for readTask; 501 is a seeded job id.
        seeded.setId(501L);
        Proxyer.getInstance().readTask(seeded, listener);
        waitFor(() -> replies.size() == 2);
        assertTrue(new JSONObject(replies.get(1)).getJSONObject("result").getBoolean("success"));
    }

    @Test
    public void actingOnAJobCancelledMeanwhileShowsTheRefusalAndThePullMovesItToDone() throws Exception {
        long id = assignJob("Fetch the pallets", 12, false);
        final JobsMainFragment jobs = openJobs(freshLogIn("walt@acme.example", "secret2"));
        JobDetailActivity detail = openFromDesk(jobs, "Fetch the pallets").get();
        // The job is cancelled on the server after the worker's screen loaded it, so the local
        // copy still looks open.
        call("maria@acme.example", "secret1", "task.cancelTask", taskId(id));
        detail.findViewById(R.id.btn_accept_job).performClick();
        // The server's refusal text is shown in a dialog, and the detail screen stays open.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && dialogMessage().equals("A job that is cancelled cannot be accepted."));
        assertFalse(detail.isFinishing());
        pullToRefresh(pullView(jobs));
        waitFor(() -> TaskManager.getInstance().getTask(id).isCancelled());
        // After the pull the cancelled job leaves the current tab and shows under Done.
        assertFalse(rows(jobs).contains("Fetch the pallets"));
        jobs.getView().findViewById(R.id.jobs_done).performClick();
        assertTrue(rows(jobs).contains("Fetch the pallets"));
    }

    @Test
    public void aUserGetsOnlyTheJobsTheyCreatedOrAreAssigned() throws Exception {
        openJobs(freshLogIn("wendy@acme.example", "secret3"));
        waitFor(() -> TaskManager.getInstance().getTask(502) != null);
        for (Task task : TaskManager.getInstance().getAllJobs().getList()) {
            // 13 is this login's user id, so every loaded job must be assigned to or created by
            // that user.
            assertTrue(task.getName(), task.getAssignedTo() == 13 || task.getCreatedBy() == 13);
        }
        // Job 501 is neither assigned to nor created by this user, so it is never loaded.
        assertEquals(null, TaskManager.getInstance().getTask(501));
    }

    @Test
    public void submitWithoutNameOrAssigneeSaysWhatIsMissingAndSendsNothing() throws Exception {
        MainActivity main = freshLogIn("maria@acme.example", "secret1");
        openJobs(main).onOptionsItemSelected(new RoboMenuItem(R.id.add_job));
        AddJobActivity form = Robolectric.buildActivity(AddJobActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // The job count is taken before either submit to prove that nothing was added.
        int jobs = TaskManager.getInstance().getAllJobs().getList().size();
        form.findViewById(R.id.job_submit_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Validation checks the name first; only after a name is set does the missing assignee get
        // reported.
        assertEquals(form.getString(R.string.task_name_empty_error), dialogMessage());
        ((EditText) form.findViewById(R.id.job_name)).setText("Nobody's job");
        form.findViewById(R.id.job_submit_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(form.getString(R.string.task_assigner_empty_error), dialogMessage());
        assertFalse(form.isFinishing());
        assertEquals(jobs, TaskManager.getInstance().getAllJobs().getList().size());
    }
}
