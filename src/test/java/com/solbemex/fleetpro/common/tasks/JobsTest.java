package com.solbemex.fleetpro.common.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solbemex.fleetpro.common.BaseSlideMainActivity;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.tasks.autocomplete.AutoCompleteRequest;
import com.solbemex.fleetpro.common.tasks.model.Task;
import com.solbemex.fleetpro.common.tasks.model.TaskManager;
import com.solbemex.fleetpro.common.tasks.model.TaskStatus;
import com.solbemex.fleetpro.common.request.UserSyncRequest;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.ui.CustomCompleteTextView;
import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of menu item 2 (J11-J15), run from the launcher against the stand-in server. */
public class JobsTest extends AppTestBase {

    @Before
    public void placesFromServer() {
        // FuelmanApp.useServer does not set this yet.
        AutoCompleteRequest.PLACES_API_BASE = server.baseUrl() + "/maps/api/place";
    }

    /** Logs in after dropping what an earlier user of this JVM left (as logging out does). */
    static MainActivity freshLogIn(String login, String password) throws Exception {
        MobileNowApp.getInstance().clearAllData();
        return logIn(login, password);
    }

    /** Calls the server as another user would, from another device. */
    static JsonObject call(String login, String password, String method, JsonObject params) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("loginName", login);
        credentials.addProperty("password", password);
        JsonObject context = new JsonObject();
        context.addProperty("sessionId", rpc("auth.deviceLogin", credentials).get("sessionId").getAsString());
        params.add("requestContext", context);
        return rpc(method, params);
    }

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
        task.addProperty("workflowType", timeJob ? "TWO_BUTTONS" : "ONE_BUTTON");
        task.addProperty("priority", "NORMAL");
        JsonObject params = new JsonObject();
        params.add("task", task);
        return call("maria@acme.example", "secret1", "task.createTask", params).getAsJsonObject("task").get("id").getAsLong();
    }

    static JobsMainFragment openJobs(MainActivity main) {
        main.showMenuItem(BaseSlideMainActivity.MENU_ITEM_TASK_LIST);
        ShadowLooper.idleMainLooper();
        return (JobsMainFragment) main.getCurrentFragment();
    }

    static PullToRefreshListView pullView(JobsMainFragment jobs) {
        return ((PullToRefreshListFragment) jobs.getChildFragmentManager().findFragmentById(R.id.frag_ptr_list))
                .getPullToRefreshListView();
    }

    /** The names the rows of the shown tab carry. */
    static List<String> rows(JobsMainFragment jobs) {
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
        int row = rows(jobs).indexOf(name);
        assertTrue(name, row >= 0);
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        return shadowOf(jobs.getActivity()).getNextStartedActivity();
    }

    static void pullToRefresh(PullToRefreshListView view) {
        long t = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, 32},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}};
        for (int[] step : steps) {
            MotionEvent event = MotionEvent.obtain(t, t, step[0], 50, step[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void jobsListFillsFromServerOnStartAndOnPull() throws Exception {
        final JobsMainFragment jobs = openJobs(freshLogIn("maria@acme.example", "secret1"));
        waitFor(() -> TaskManager.getInstance().getTask(502) != null);
        jobs.getView().findViewById(R.id.jobs_sent).performClick();
        assertTrue(rows(jobs).contains("Deliver tyres to the north yard"));
        assertFalse(rows(jobs).contains("Wash the van"));
        View summary = jobs.getView().findViewById(R.id.jobsummarylayout);
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertTrue(Integer.parseInt(((TextView) summary.findViewById(R.id.num_accepted)).getText().toString()) >= 1);
        jobs.getView().findViewById(R.id.jobs_done).performClick();
        assertTrue(rows(jobs).contains("Wash the van"));

        jobs.getView().findViewById(R.id.jobs_sent).performClick();
        long id = assignJob("Check the tyre pressure", 13, false);
        pullToRefresh(pullView(jobs));
        waitFor(() -> rows(jobs).contains("Check the tyre pressure"));
        assertFalse(pullView(jobs).isRefreshing());

        Intent detail = tapRow(jobs, "Check the tyre pressure");
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, Task.fromJson(detail.getStringExtra(JobDetailActivity.KEY_CURRENT_TASK)).getId());
    }

    /** Brings the company's users, as a TEAM push does (nothing else fetches them after login yet). */
    static void teamPush() throws Exception {
        UserSyncRequest.getInstance().sync();
        waitFor(() -> MemberManager.getInstance().loadUserList().getList().size() == 3);
    }

    static void touch(View view) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    /** Opens the assignee grid and taps the worker of that name. */
    static String assign(AddJobActivity form, String name) {
        touch(form.findViewById(R.id.job_assign_to));
        GridView grid = (GridView) ((ViewGroup) form.findViewById(R.id.select_content)).getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) cell.findViewById(R.id.worker_name)).getText().toString())) {
                cell.performClick();
                return ((TextView) cell.findViewById(R.id.worker_status_text)).getText().toString();
            }
        }
        throw new AssertionError("no worker " + name);
    }

    @Test
    public void newJobWithAssigneeAndAddressReachesTheAssigneesDesk() throws Exception {
        MainActivity main = freshLogIn("maria@acme.example", "secret1");
        teamPush();
        JobsMainFragment jobs = openJobs(main);
        jobs.onOptionsItemSelected(new RoboMenuItem(R.id.add_job));
        final AddJobActivity form = Robolectric.buildActivity(AddJobActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.job_name)).setText("Pick up the trailer");
        final CustomCompleteTextView address = (CustomCompleteTextView) form.findViewById(R.id.jobs_address);
        address.requestFocus();
        address.setText("600 congress");
        waitFor(() -> address.getAdapter().getCount() == 1);
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor(() -> form.mAddress != null && form.mAddress.isValid());
        assertEquals("600 Congress Ave, Austin, TX 78701, USA", form.mAddress.getFullAddress());
        // Saved as a draft first: it waits on My Desk and opens in the form again.
        form.onOptionsItemSelected(new RoboMenuItem(AddJobActivity.MENU_SAVE_TASK));
        assertTrue(form.isFinishing());
        jobs.getView().findViewById(R.id.jobs_my_desk).performClick();
        final AddJobActivity draft = Robolectric.buildActivity(AddJobActivity.class,
                tapRow(jobs, "Pick up the trailer")).setup().get();
        assertEquals("600 Congress Ave, Austin, TX 78701, USA",
                ((TextView) draft.findViewById(R.id.jobs_address)).getText().toString());
        waitFor(() -> MemberManager.getInstance().loadUserStatusList().getList().size() > 0);
        assertFalse(assign(draft, "Walt Worker").isEmpty());
        draft.findViewById(R.id.job_submit_btn).performClick();
        waitFor(() -> draft.isFinishing());

        Task sent = null;
        for (Task task : TaskManager.getInstance().getMySentJos().getList()) {
            if (task.getName().equals("Pick up the trailer")) sent = task;
        }
        assertEquals(TaskStatus.ASSIGNED, sent.getStatus());
        assertEquals(12, sent.getAssignedTo());
        assertEquals(30.2686, sent.getAddress().getLatitude(), 1e-6);
        assertEquals(1, TaskManager.getInstance().getAllJobs().getList().stream()
                .filter(t -> t.getName().equals("Pick up the trailer")).count());

        final JobsMainFragment desk = openJobs(freshLogIn("walt@acme.example", "secret2"));
        desk.getView().findViewById(R.id.jobs_my_desk).performClick();
        waitFor(() -> rows(desk).contains("Pick up the trailer"));
    }
}
