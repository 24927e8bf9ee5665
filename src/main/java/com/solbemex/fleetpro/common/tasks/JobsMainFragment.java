/*
 * Shows the user's jobs in a pull-to-refresh list split into three tabs (my desk, sent, done),
 * with a status summary bar and a slide-out sort menu. Data flows from a network list request into
 * TaskManager, and each redraw pulls the current tab's list back out of TaskManager, sorts it by
 * the chosen order and hands it to the shared adapter. The current tab, sort order, list, adapter
 * and summary layout are static, so the nested broadcast receiver can refresh the visible list
 * without holding a fragment instance. onActivityCreated must run before the first onResume,
 * because it adds the child list fragment that setupPullRefreshFragment reads.
 */
package com.solbemex.fleetpro.common.tasks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbemex.fleetpro.common.BaseSlideMainActivity;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.tasks.model.Task;
import com.solbemex.fleetpro.common.tasks.model.TaskComparator;
import com.solbemex.fleetpro.common.tasks.model.TaskList;
import com.solbemex.fleetpro.common.tasks.model.TaskManager;
import com.solbemex.fleetpro.common.tasks.model.TaskStatus;
import com.solbemex.fleetpro.common.tasks.ui.TaskListAdapter;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.BaseFragment;
import com.solbemex.fleetpro.common.type.NetworkProListener;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;

import org.json.JSONObject;

public class JobsMainFragment extends BaseFragment implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Bundle key under which the last tapped list position, not the current tab, is saved and
     * restored.
     */
    public static final String BACKUP_CURRENT_TANK_INDEX = "BACKUP_CURRENT_TANK_INDEX";
    static final private int INDEX_MY_DESK = 0;
    static final private int INDEX_SENT = 1;
    static final private int INDEX_DONE = 2;
    LinearLayout mSortAction;
    /**
     * Static and shared with refreshSummary and the receiver; it is hidden for workers, which
     * turns refreshSummary into a no-op.
     */
    static LinearLayout mSummaryLayout;

    /**
     * Static, so the chosen tab outlives this fragment instance and is reapplied by switchTo on
     * the next first resume.
     */
    static int mCurrentTab = INDEX_MY_DESK;
    /**
     * Holds whatever getTaskList returned last; getTaskList overwrites it on every redraw.
     */
    static TaskList mTaskList;
    /**
     * Created only by initTasksUI and nulled by onDestroy; updateTasksUI and the receiver do
     * nothing while it is null.
     */
    static TaskListAdapter mAdapter;
    /**
     * Sort order passed to TaskList.sortTask: 0 is status, 1 assignee and 2 time, matching the
     * three sort labels; time is the default.
     */
    static int mOrderType = 2;

    private Button jobsMyDesk;
    private Button jobsSent;
    private Button jobsDone;
    private PullToRefreshListFragment mPullRefreshListFragment;
    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;

    /**
     * Raw list position of the last tapped row, header included; saved in onSaveInstanceState.
     */
    private int mCurCheckPosition = 0;
    /**
     * True while the sort menu is open; onClick toggles it and onAnimationEnd reads it to decide
     * whether to hide the menu.
     */
    private boolean bEnableSort = false;
    /**
     * Built with the fragment, so runnables posted by the network callbacks run on the looper of
     * the thread that created it.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jobs_main_fragment, container, false);
        jobsMyDesk = (Button) rootView.findViewById(R.id.jobs_my_desk);
        jobsSent = (Button) rootView.findViewById(R.id.jobs_sent);
        jobsDone = (Button) rootView.findViewById(R.id.jobs_done);
        // Each tab button logs its tap and switches tabs; a button missing from the layout is
        // simply left unwired.
        try {
            if (null != jobsMyDesk) {
                jobsMyDesk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        FlurryLog.addLog("ACTION_TASK_BTN_MY_DESK");
                        switchTo(INDEX_MY_DESK);
                    }
                });
            }

            if (null != jobsSent) {
                jobsSent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        FlurryLog.addLog("ACTION_TASK_BTN_SENT");
                        switchTo(INDEX_SENT);
                    }
                });
            }

            if (null != jobsDone) {
                jobsDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        FlurryLog.addLog("ACTION_TASK_BTN_DONE");
                        switchTo(INDEX_DONE);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        FlurryLog.addLog("VIEW_TASK_LIST");
        // Needed so onCreateOptionsMenu is called and the add-job item appears.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.job_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The add item opens the job editor with no task; every other item falls through to the
        // base class.
        if (item.getItemId() == R.id.add_job) {
            FlurryLog.addLog("VIEW_TASK_ADD");
            startActivity(new Intent(getActivity(), AddJobActivity.class));
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BACKUP_CURRENT_TANK_INDEX, mCurCheckPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the list only on the first resume; later resumes just redraw from TaskManager
        // through updateTasksUI.
        setupPullRefreshFragment();
        actualListView.invalidate();
        updateTasksUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared references only if the summary layout was inflated in this fragment's
        // activity, so an instance in another activity keeps its own layout and adapter.
        if (mSummaryLayout != null && mSummaryLayout.getContext() == getActivity()) {
            mSummaryLayout = null;
            mAdapter = null;
        }
    }

    private void setupPullRefreshFragment() {
        // The null check makes this wiring run once per fragment instance; it reads the child
        // fragment added in onActivityCreated.
        if (null == mPullRefreshListView) {
            mPullRefreshListView = mPullRefreshListFragment.getPullToRefreshListView();
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull starts a new download; the spinner is stopped by listTaskHandler
                    // whether it succeeds or fails.
                    listTask();
                }
            });
            actualListView = mPullRefreshListView.getRefreshableView();
            actualListView.setDivider(null);

            actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    showDetails(position);
                }
            });
            // initTasksUI must come before switchTo, because switchTo ends in updateTasksUI, which
            // returns at once while mAdapter is null.
            initTasksUI();
            switchTo(mCurrentTab);
            mPullRefreshListFragment.setListShown(true);
            actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        mSummaryLayout = (LinearLayout) findViewById(R.id.jobsummarylayout);
        // Workers get no summary bar, so refreshSummary skips its counts for them.
        if (UserDataManager.getInstance().getUser().isWorker()) {
            mSummaryLayout.setVisibility(View.GONE);
        }
        mPullRefreshListFragment = new PullToRefreshListFragment();
        // The child list fragment supplies the pull-to-refresh list view that
        // setupPullRefreshFragment later wires.
        getChildFragmentManager().beginTransaction().replace(R.id.frag_ptr_list, mPullRefreshListFragment).commit();

        if (savedState != null) {
            mCurCheckPosition = savedState.getInt(BACKUP_CURRENT_TANK_INDEX, 0);
        }

        mSortAction = (LinearLayout) findViewById(R.id.sort_action_layout);
        ((ImageView) findViewById(R.id.sort_btn)).setOnClickListener(this);
        ((TextView) findViewById(R.id.sort_by_status)).setOnClickListener(this);
        ((TextView) findViewById(R.id.sort_by_assignee)).setOnClickListener(this);
        ((TextView) findViewById(R.id.sort_by_time)).setOnClickListener(this);
        mSortAction.setOnClickListener(this);

        // One controller animates the sort menu both ways; onClick swaps its animation before each
        // start, and this fragment's onAnimationEnd runs after each.
        animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_right_to_left_slide);
        mSortAction.setLayoutAnimation(animationController);
        mSortAction.setLayoutAnimationListener(this);

        // Starts a download as soon as the screen is built; the reply updates the list through
        // listTaskHandler.
        listTask();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sort_btn) {
            // Each tap on the sort button flips between opening and closing the menu.
            bEnableSort = !bEnableSort;
            if (bEnableSort) {
                LinearLayout mSortLayout = (LinearLayout) findViewById(R.id.sort_root_layout);

                // Widens the sort bar's root to full width while the menu is open; onAnimationEnd
                // restores WRAP_CONTENT after closing.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSortLayout.getLayoutParams();
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                ((ImageView) v).setImageResource(R.drawable.sort_menu_icon_open);

                animationController.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left));
                mSortAction.setVisibility(View.VISIBLE);
                mSortAction.startLayoutAnimation();

            } else {
                ((ImageView) v).setImageResource(R.drawable.sort_menu_icon_closed);
                // On close the menu stays visible until the slide-right animation ends and
                // onAnimationEnd hides it.
                animationController.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right));
                mSortAction.startLayoutAnimation();
                mSortAction.invalidate();
            }

        } else if (id == R.id.sort_by_status) {
            // updateLastSortLabel must run before sortTaskList, since it unstyles the label for
            // the old mOrderType; e.g. going from time (2) to status, it resets the time label to
            // red before status is made bold and white.
            updateLastSortLabel();
            ((TextView) findViewById(R.id.sort_by_status)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) findViewById(R.id.sort_by_status)).setTextColor(Color.WHITE);
            sortTaskList(0);

        } else if (id == R.id.sort_by_assignee) {
            updateLastSortLabel();
            sortTaskList(1);
            ((TextView) findViewById(R.id.sort_by_assignee)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) findViewById(R.id.sort_by_assignee)).setTextColor(Color.WHITE);

        } else if (id == R.id.sort_by_time) {
            updateLastSortLabel();
            sortTaskList(2);
            ((TextView) findViewById(R.id.sort_by_time)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) findViewById(R.id.sort_by_time)).setTextColor(Color.WHITE);
        }
    }

    /**
     * Maps mOrderType back to its label: 2 is time, 1 assignee, and any other value status.
     */
    private void updateLastSortLabel() {
        TextView textView;
        if (mOrderType == 2) {
            textView = ((TextView) findViewById(R.id.sort_by_time));
        } else if (mOrderType == 1) {
            textView = ((TextView) findViewById(R.id.sort_by_assignee));
        } else {
            textView = ((TextView) findViewById(R.id.sort_by_status));
        }
        textView.setTypeface(Typeface.DEFAULT);
        textView.setTextColor(getResources().getColor(R.color.red_e91f2e));
    }

    private void showDetails(int index) {
        // Stores the raw position, so a tap on the header is still recorded even though nothing
        // opens.
        mCurCheckPosition = index;
        Intent intent = new Intent();
        intent.setClass(getActivity(), JobDetailActivity.class);

        // list positions are offset by one for the pull-to-refresh header
        index = index - 1;
        // The header row or a position out of range opens nothing.
        if (mTaskList != null && mTaskList.getList() != null && mTaskList.getList().size() != 0 && index >= 0
                && index < mTaskList.getList().size()) {
            // Example: position 3 becomes index 2, the third task of the current tab.
            Task task = mTaskList.getList().get(index);
            // Unassigned tasks open the editor with the task as JSON; all others open the detail
            // screen with the same extra.
            if (task.isUnAssigned()) {
                intent.setClass(getActivity(), AddJobActivity.class);
                intent.putExtra("KEY_CURRENT_TASK", task.toJson());

            } else {
                intent.putExtra("KEY_CURRENT_TASK", task.toJson());
            }
        } else {
            return;
        }
        startActivity(intent);
    }

    /**
     * Picks the TaskManager list for a tab and stores it in the static mTaskList; for an index
     * other than 0, 1 or 2 it returns the previous list unchanged.
     */
    public static TaskList getTaskList(int index) {

        if (index == INDEX_MY_DESK) {
            mTaskList = TaskManager.getInstance().getMyDeskJobs();
        } else if (index == INDEX_SENT) {
            mTaskList = TaskManager.getInstance().getMySentJos();
        } else if (index == INDEX_DONE) {
            mTaskList = TaskManager.getInstance().getMyDoneJos();
        }
        return mTaskList;
    }

    /**
     * Records the order and redraws; the sort itself happens inside updateTasksUI.
     */
    public void sortTaskList(int sortId) {
        mOrderType = sortId;
        updateTasksUI();
    }

    private void initTasksUI() {
        TaskList list = getTaskList(mCurrentTab);
        if (null != list) {
            if (list.getList() != null) {
                // The first fill sorts with TaskComparator; later redraws sort with sortTask by
                // mOrderType instead.
                Collections.sort(list.getList(), new TaskComparator());
            }

            // Later refreshes hand newer lists to the adapter through its own notifyDataSetChanged
            // overload rather than building a new adapter.
            mAdapter = new TaskListAdapter(getActivity(), R.layout.job_list_item, list.getList());
            actualListView.setAdapter(mAdapter);
            refreshSummary(list);
        }
    }

    private void updateTasksUI() {
        if (mAdapter == null) return; // a reply that comes after onDestroy
        TaskList list = getTaskList(mCurrentTab);
        if (null != list && list.getList() != null) {
            // mTaskList is the same object as list here, since getTaskList has just set it.
            mTaskList.sortTask(mOrderType);
            mAdapter.notifyDataSetChanged(mTaskList.getList());
            refreshSummary(list);
            mPullRefreshListView.invalidate();
        }
    }

    /**
     * Static so the receiver can call it; the counts come from the given list, that is, the
     * current tab only.
     */
    public static void refreshSummary(TaskList list) {
        if (mSummaryLayout.getVisibility() == View.VISIBLE) {
            TextView numNotAssigned;
            TextView numAccepted;
            TextView numRejected;
            TextView numInProgress;
            TextView numAssigned;
            TextView numCompleted;

            numNotAssigned = (TextView) mSummaryLayout.findViewById(R.id.num_notassigned);
            numAccepted = (TextView) mSummaryLayout.findViewById(R.id.num_accepted);
            numRejected = (TextView) mSummaryLayout.findViewById(R.id.num_rejected);
            numInProgress = (TextView) mSummaryLayout.findViewById(R.id.num_inprogress);
            numAssigned = (TextView) mSummaryLayout.findViewById(R.id.num_assigned);
            numCompleted = (TextView) mSummaryLayout.findViewById(R.id.num_completed);

            // Each count is written only if its view exists in the summary layout.
            if (numNotAssigned != null)
                numNotAssigned.setText(""
                        + list.getStatusCount(TaskStatus.CREATED));

            if (numAccepted != null)
                numAccepted.setText("" + list.getStatusCount(TaskStatus.ACCEPTED));

            if (numRejected != null)
                numRejected.setText("" + list.getStatusCount(TaskStatus.REJECTED));

            if (numInProgress != null)
                numInProgress.setText("" + list.getStatusCount(
                        TaskStatus.INPROGRESS));

            // The assigned figure adds delivered tasks: 3 assigned plus 2 delivered shows 5.
            if (numAssigned != null)
                numAssigned.setText(""
                        + (list.getStatusCount(TaskStatus.ASSIGNED) + list
                                .getStatusCount(TaskStatus.DELIVERED)));
            if (numCompleted != null)
                numCompleted.setText("" + list.getStatusCount(TaskStatus.COMPLETED));
        }
    }

    public void switchTo(int index) {
        // Any index outside 0 to 2 is ignored, leaving the tab and button styles unchanged.
        if (index < 0 || index >= 3) {
            return;
        }
        mCurrentTab = index;

        // The chosen tab gets the active colours and a bold face while the other two are reset, so
        // exactly one tab looks selected.
        if (index == INDEX_MY_DESK) {
            jobsDone.setBackgroundColor(
                    getResources().getColor(R.color.job_main_header_inactive));
            jobsDone.setTextColor(
                    getResources().getColor(R.color.job_sectional_tabs_inactive));
            jobsDone.setTypeface(Typeface.DEFAULT);

            jobsSent.setBackgroundColor(
                    getResources().getColor(R.color.job_main_header_inactive));
            jobsSent.setTextColor(
                    getResources().getColor(R.color.job_sectional_tabs_inactive));
            jobsSent.setTypeface(Typeface.DEFAULT);

            jobsMyDesk.setBackgroundColor(
                    getResources().getColor(R.color.job_main_header_active));
            jobsMyDesk.setTextColor(
                    getResources().getColor(R.color.job_sectional_tabs_active));
            jobsMyDesk.setTypeface(Typeface.DEFAULT_BOLD);

        } else if (index == INDEX_SENT) {
            jobsDone.setBackgroundColor(
                    getResources().getColor(R.color.job_main_header_inactive));
            jobsDone.setTextColor(
                    getResources().getColor(R.color.job_sectional_tabs_inactive));
            jobsDone.setTypeface(Typeface.DEFAULT);

            jobsSent.setBackgroundColor(
                    getResources().getColor(R.color.job_main_header_active));
            jobsSent.setTextColor(
                    getResources().getColor(R.color.job_sectional_tabs_active));
            jobsSent.setTypeface(Typeface.DEFAULT_BOLD);

            jobsMyDesk.setBackgroundColor(
                    getResources().getColor(R.color.job_main_header_inactive));
            jobsMyDesk.setTextColor(
                    getResources().getColor(R.color.job_sectional_tabs_inactive));
            jobsMyDesk.setTypeface(Typeface.DEFAULT);
        } else {
            jobsDone.setBackgroundColor(
                    getResources().getColor(R.color.job_main_header_active));
            jobsDone.setTextColor(
                    getResources().getColor(R.color.job_sectional_tabs_active));
            jobsDone.setTypeface(Typeface.DEFAULT_BOLD);

            jobsSent.setBackgroundColor(
                    getResources().getColor(R.color.job_main_header_inactive));
            jobsSent.setTextColor(
                    getResources().getColor(R.color.job_sectional_tabs_inactive));
            jobsSent.setTypeface(Typeface.DEFAULT);

            jobsMyDesk.setBackgroundColor(
                    getResources().getColor(R.color.job_main_header_inactive));
            jobsMyDesk.setTextColor(
                    getResources().getColor(R.color.job_sectional_tabs_inactive));
            jobsMyDesk.setTypeface(Typeface.DEFAULT);
        }

        // Loads the new tab's list, sorted by the current order, together with its summary.
        updateTasksUI();
    }

    /**
     * Refreshes the visible list when a broadcast with the matching action arrives, working only
     * through the static fields.
     */
    public static class RefreshTaskReceiver extends BroadcastReceiver {
        public static final String NOTIFICATION_ACTION = "com.solbemex.fleetpro.common.tasks.JobsMainFragment.NOTIFICATOIN";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().contentEquals(NOTIFICATION_ACTION)) {
                if (null != mAdapter) {
                    Activity activity = MobileNowApp.getInstance().getTopActivity();
                    // Redraws only when the top activity is a BaseSlideMainActivity, is visible
                    // and reports fragment 2 as current.
                    if (activity instanceof BaseSlideMainActivity
                            && MobileNowApp.getInstance().isTopActivityVisiable()
                            && ((BaseSlideMainActivity) activity).isCurrentFragment(2)) {

                        Log.v(MobileNowApp.TAG, MobileNowApp.TAG
                                + "RefreshTaskReceiver to udpate task.");
                        // The return value is unused; the call matters because it replaces
                        // mTaskList with the current tab's list.
                        getTaskList(mCurrentTab);
                        mTaskList.sortTask(mOrderType);
                        mAdapter.notifyDataSetChanged(mTaskList.getList());
                        refreshSummary(mTaskList);
                    }

                }
            }
        }
    }

    /**
     * Handles the reply to listTask; the reply is read as an object whose result member holds
     * success, taskList and serverTime.
     */
    RequestManager.RequestListener listTaskHandler = new NetworkProListener() {

        @Override
        public void onSuccessed(String result) {
            try {
                JSONObject jobj = new JSONObject(result);
                jobj = jobj.getJSONObject("result");
                boolean isSucceeded = jobj.getBoolean("success");

                // A reply with success false stores nothing, but the spinner is still stopped in
                // the finally block.
                if (isSucceeded) {
                    // The new list and the server time are stored before the redraw is posted, so
                    // updateTasksUI reads the fresh data from TaskManager.
                    TaskList list = TaskList.fromJson(jobj.getJSONArray("taskList").toString());

                    UserDataManager.getInstance().setUpdateTime(
                            "KEY_UPDATE_TASK_TIME", jobj.getLong("serverTime"));

                    TaskManager.getInstance().storeTaskList(list);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateTasksUI();
                        }
                    });
                }
            } catch (Exception e) {
                // Parse errors are only printed; stored tasks stay as they were.
                e.printStackTrace();
            } finally {
                // Stops the pull-to-refresh spinner whatever the reply held.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list view is null until the first resume wires it, e.g. when the
                        // first download returns before onResume.
                        if (mPullRefreshListView != null) {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }
                });
            }
        }

        // Logs the error on the handler's thread and ends the refresh spinner; stored tasks are
        // left as they were.
        @Override
        public void onFailed(final String errMsg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_ERROR + errMsg);
                    if (mPullRefreshListView != null) {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }
            });
        }
    };

    /**
     * Called from onActivityCreated and on each pull; the result arrives through listTaskHandler.
     */
    private void listTask()
    {
        Proxyer.getInstance().listTask(listTaskHandler);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs after both the open and close animations; only after closing does it hide the menu
        // and shrink the root back.
        if (!bEnableSort) {
            mSortAction.setVisibility(View.GONE);
            LinearLayout mSortLayout = (LinearLayout) findViewById(R.id.sort_root_layout);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSortLayout.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Set in onActivityCreated and reused for every sort-menu animation.
     */
    LayoutAnimationController animationController;

}
