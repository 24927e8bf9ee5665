/*
 * Shows one task's details and drives it through its lifecycle: accept or reject, start (for timed
 * tasks only), complete, reassign or delete, plus a local reminder time and an event history.
 * onCreate parses the task from the intent, fills the detail views and calls updateJobActionUI.
 * That method maps the task status to one of the STATUS_*_UI codes, and updateSelectActionUI uses
 * the code to toggle the bottom action panel (selectLayout). Each button sends a request through
 * Proxyer with a matching RequestListener field. On success the listener replaces currentTask with
 * the server's copy, stores it in TaskManager and refreshes the panel on the UI thread. The
 * history list is requested once at creation and appended to historyLayout when the reply arrives.
 */
package com.solbemex.fleetpro.common.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.tasks.model.Address;
import com.solbemex.fleetpro.common.tasks.model.Task;
import com.solbemex.fleetpro.common.tasks.model.TaskAlertConfig;
import com.solbemex.fleetpro.common.tasks.model.TaskEvent;
import com.solbemex.fleetpro.common.tasks.model.TaskManager;
import com.solbemex.fleetpro.common.tasks.model.TaskStatus;
import com.solbemex.fleetpro.common.tasks.model.TaskUserEvent;
import com.solbemex.fleetpro.common.tasks.model.TaskUserEventList;
import com.solbemex.fleetpro.common.tasks.reminder.ReminderManager;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.type.NetworkProListener;
import com.solbemex.fleetpro.common.ui.UIUtil;
import com.solbemex.fleetpro.common.util.TimeUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is its own listener for button clicks, for the slide-in animation and for the date
 * and time pickers. Only the click and animation-start callbacks do any work; the picker values
 * are read when Done is pressed.
 */
public class JobDetailActivity extends BaseActivity implements View.OnClickListener,
        Animation.AnimationListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    /**
     * Intent extra that carries the task as JSON. onCreate reads it, and launchEditActivty and
     * launchCloneActivty write it when opening AddJobActivity.
     */
    public final static String KEY_CURRENT_TASK = "KEY_CURRENT_TASK";
    /**
     * Bundle key under which onSaveInstanceState stores the task JSON and onRestoreInstanceState
     * reads it back.
     */
    public final static String KEY_BACKUP_TASK_FLAG = "KEY_BACKUP_TASK_FLAG";

    /**
     * Panel-state codes passed to updateSelectActionUI, which switches on them; they are not
     * TaskStatus values. updateJobActionUI and the *Successed methods choose them from the task's
     * status.
     */
    public final static int STATUS_REJECT_ACCPET_UI = 0;
    public final static int STATUS_START_UI = 1;
    public final static int STATUS_STARTED_UI = 2;
    public final static int STATUS_COMPELE_UI = 3;
    public final static int STATUS_REMINDER_TIME_UI = 4;
    public final static int STATUS_REJECTED_COMPLETED_UI = 5;

    /**
     * Code for a rejected task; its panel offers reassign, and also delete when the task was
     * created by this user.
     */
    public final static int STATUS_NEED_REASSIGN = -1;

    private LinearLayout selectLayout;
    private LinearLayout historyLayout;

    /**
     * Task being shown. The accept, delete, start and complete listeners replace it with the task
     * returned by the server, so later clicks act on the newest copy.
     */
    private Task currentTask;
    /**
     * Slide-up animation for selectLayout; onAnimationStart makes the layout visible as it begins.
     */
    private Animation selectAnimation;
    private TextView mCurtTimeView;
    private TextView mWorkTimeView;

    /**
     * Repeating one-second timer that updates the elapsed-time views while the task is in
     * progress. It is created only when null and cancelled in onBackPressed, in the complete state
     * and in onDestroy.
     */
    private Timer mTimer;
    /**
     * Reminder time in epoch milliseconds, taken from the task in fillJobValue or computed from
     * the pickers in updateDateValue.
     */
    private long jobRemindTime;

    /**
     * Option menu item ids; onOptionsItemSelected dispatches on them.
     */
    public static final int MENU_CLONE_TASK = Menu.FIRST;
    public static final int MENU_EDIT_TASK = Menu.FIRST + 1;
    public static final int MENU_DELETE_TASK = Menu.FIRST + 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobs_detail);
        setTitle(R.string.jobs_detail);

        // The screen only runs in portrait: in landscape it finishes before any view or task is
        // set up.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {
            finish();
            return;
        }

        if (getIntent() != null) {
            // A missing or empty extra leaves currentTask null.
            String taskJson = getIntent().getStringExtra(KEY_CURRENT_TASK);
            if (taskJson != null && taskJson.length() > 0) {
                currentTask = Task.fromJson(taskJson);
            }
        }

        selectLayout = (LinearLayout) findViewById(R.id.select_layout);
        historyLayout = (LinearLayout) findViewById(R.id.job_history);
        mCurtTimeView = (TextView) findViewById(R.id.current_time);
        mWorkTimeView = (TextView) findViewById(R.id.job_work_time);

        // Registering this activity as the listener is what lets onAnimationStart show
        // selectLayout each time the panel slides in.
        selectAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        selectAnimation.setAnimationListener(this);

        // Views are filled before the action panel is set up. The history request goes last
        // because its reply only appends rows to historyLayout.
        fillJobValue();
        initActionUI();

        getJobHistory(currentTask);
        FlurryLog.addLog("VIEW_TASK_DETAIL");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (currentTask != null) {
            // The task is kept as JSON so that changes made after the screen opened (a new status
            // or reminder time) survive recreation.
            outState.putString(KEY_BACKUP_TASK_FLAG, currentTask.toJson());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this after onStart, so it runs after onCreate has filled the views from
        // the intent's task. Here only currentTask is replaced.
        String restoreTaskFlag = savedInstanceState.getString(KEY_BACKUP_TASK_FLAG);
        if (restoreTaskFlag != null) {
            currentTask = Task.fromJson(restoreTaskFlag);
        }
    }

    @Override
    public void onBackPressed() {
        // The timer thread is stopped before leaving so that it no longer posts updates to this
        // activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onBackPressed();
    }

    /**
     * Shows the action sub-panel that fits a STATUS_*_UI code and hides the others. The sub-panels
     * are feedback (accept/reject), time selection, detail action (start/complete button) and
     * reassign. Some cases also set texts and the timer. Unknown codes change nothing.
     */
    private void updateSelectActionUI(int status) {
        switch (status) {
            // New task for this user: only the accept/reject feedback area is shown, and the
            // reminder row is hidden.
            case STATUS_REJECT_ACCPET_UI:
                findViewById(R.id.time_reminder_layout).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.job_feedback_actoin).setVisibility(View.VISIBLE);
                selectLayout.findViewById(R.id.job_select_time).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.job_detail_action).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.job_reassign_action).setVisibility(View.GONE);
                break;

            // Accepted timed task: the operate button is shown to start it, and the status label
            // is refreshed from the task.
            case STATUS_START_UI:
                findViewById(R.id.time_reminder_layout).setVisibility(View.VISIBLE);
                selectLayout.findViewById(R.id.job_feedback_actoin).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.job_select_time).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.job_detail_action).setVisibility(View.VISIBLE);
                selectLayout.findViewById(R.id.job_reassign_action).setVisibility(View.GONE);

                TextView status_tv = (TextView) findViewById(R.id.job_status);
                String statusStr = TaskStatus.getString(currentTask.getStatus());
                status_tv.setText(statusStr);
                break;

            case STATUS_STARTED_UI:
                // The clock reads zero until the first timer tick replaces it.
                long workTime = 0;
                mCurtTimeView.setText(TimeUtil.getTime(workTime));
                // The null check keeps repeated calls from stacking several timers; the first tick
                // runs at once and then every 1000 ms.
                if (mTimer == null) {
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer ticks run on the timer's own thread, so the view updates are
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Elapsed time since the server-recorded start. For example, a
                                    // start 90 000 ms ago shows 90 seconds, and the value grows by
                                    // about 1000 each tick.
                                    long worktime = System.currentTimeMillis() - currentTask.getActualStartTime();

                                    mCurtTimeView.setText(TimeUtil.getTime(worktime));
                                    // The work-time view is written only for a positive elapsed
                                    // time; a start time later than the device clock leaves it
                                    // unchanged.
                                    if (worktime > 0) {
                                        mWorkTimeView.setText(TimeUtil.getTimeSec(worktime, false));
                                    }

                                }
                            });
                        }
                    }, 0, 1000);
                }

                findViewById(R.id.time_reminder_layout).setVisibility(View.GONE);
                Button completeBtn = (Button) findViewById(R.id.job_operate_btn);
                // In progress: the same operate button now completes the task, and the start time
                // is shown with AM/PM.
                completeBtn.setText(R.string.complete_job);

                selectLayout.findViewById(R.id.job_feedback_actoin).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.job_select_time).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.job_reassign_action).setVisibility(View.GONE);

                selectLayout.findViewById(R.id.job_detail_action).setVisibility(View.VISIBLE);
                TextView actionTitle = (TextView) selectLayout.findViewById(R.id.action_title);
                actionTitle.setText(R.string.mark_complete_prompt);

                TextView job_status_tv = (TextView) findViewById(R.id.job_status);
                String job_statusStr = TaskStatus.getString(currentTask.getStatus());
                job_status_tv.setText(job_statusStr);

                TextView job_stared_tv = (TextView) findViewById(R.id.job_stared_time);
                String job_stared_time = TimeUtil.getTimeWithAMPMFormat(currentTask.getActualStartTime());
                job_stared_tv.setText(job_stared_time);
                break;

            case STATUS_COMPELE_UI:

                // Completing ends the elapsed-time display, so the timer is stopped and cleared; a
                // later started state can create a new one.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }

                // The reminder row is hidden for timed tasks and shown for untimed ones.
                if (currentTask.isTimeTask()) {
                    findViewById(R.id.time_reminder_layout).setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.time_reminder_layout).setVisibility(View.VISIBLE);
                }

                selectLayout.findViewById(R.id.action_title).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.task_time_status).setVisibility(View.GONE);
                Button completeJob = (Button) findViewById(R.id.job_operate_btn);
                completeJob.setText(R.string.complete_job);
                findViewById(R.id.job_feedback_actoin).setVisibility(View.GONE);

                findViewById(R.id.job_select_time).setVisibility(View.GONE);
                findViewById(R.id.job_detail_action).setVisibility(View.VISIBLE);
                selectLayout.findViewById(R.id.job_reassign_action).setVisibility(View.GONE);
                break;

            case STATUS_REMINDER_TIME_UI:
                // Reminder picking: the time-selection area with the date and time pickers
                // replaces the other sub-panels, under a "choose time" title.
                findViewById(R.id.reminder_time_layout).setVisibility(View.VISIBLE);
                selectLayout.findViewById(R.id.action_title).setVisibility(View.VISIBLE);
                TextView select_action_title = (TextView) findViewById(R.id.action_title);
                select_action_title.setText(R.string.choose_time);
                findViewById(R.id.job_feedback_actoin).setVisibility(View.GONE);

                findViewById(R.id.job_detail_action).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.job_reassign_action).setVisibility(View.GONE);

                findViewById(R.id.job_select_time).setVisibility(View.VISIBLE);
                break;

            case STATUS_REJECTED_COMPLETED_UI:
                // Closed states hide the whole action panel.
                selectLayout.setVisibility(View.GONE);
                findViewById(R.id.time_reminder_layout).setVisibility(View.GONE);
                break;

            case STATUS_NEED_REASSIGN:
                // Rejected task: the reassign area is shown. Its delete button appears only when
                // isRejectedTask is true, that is, the task is rejected and was created by this
                // user.
                findViewById(R.id.time_reminder_layout).setVisibility(View.GONE);

                selectLayout.findViewById(R.id.job_feedback_actoin).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.job_select_time).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.job_detail_action).setVisibility(View.GONE);
                selectLayout.findViewById(R.id.job_reassign_action).setVisibility(View.VISIBLE);

                if (isRejectedTask()) {
                    selectLayout.findViewById(R.id.btn_delete_job).setVisibility(View.VISIBLE);
                }
                else {
                    selectLayout.findViewById(R.id.btn_delete_job).setVisibility(View.GONE);
                }
                break;

            default:
        }
    }

    /**
     * Copies task fields into the detail views. A null task leaves the layout as inflated. Fields
     * with a zero id or time keep their layout defaults, and a missing address shows the no-data
     * text.
     */
    private void fillJobValue() {
        if (currentTask == null) {
            return;
        }

        TextView var;
        var = (TextView) findViewById(R.id.job_name);
        var.setText(currentTask.getName());

        if (currentTask.getAssignedTo() != 0) {
            var = (TextView) findViewById(R.id.job_assign_to);
            // MemberManager turns the assignee's numeric id into the text shown.
            String assignTo = MemberManager.getInstance().getUserByID(currentTask.getAssignedTo());
            var.setText(assignTo);
        }

        if (currentTask.getScheduledStartTime() != 0) {
            var = (TextView) findViewById(R.id.jobs_time);
            String dateStr = TimeUtil.getDateFormat(currentTask.getScheduledStartTime());
            var.setText(dateStr);
        }

        Address addr = currentTask.getAddress();
        String addrStr = getString(R.string.no_data);
        if (addr != null) {
            addrStr = addr.getFullAddress();
        }
        var = (TextView) findViewById(R.id.jobs_address);
        var.setText(addrStr);

        var = (TextView) findViewById(R.id.jobs_note);
        var.setText(currentTask.getDescription());

        var = (TextView) findViewById(R.id.jobs_time_job);
        // Timed ("time job") tasks are shown as yes or no.
        int strRul = (currentTask.isTimeTask()) ? R.string.yes : R.string.no;
        var.setText(strRul);

        Set<TaskAlertConfig> data = currentTask.getAlertConfiguration();
        Set<TaskAlertConfig> aleryConfigs = (HashSet<TaskAlertConfig>) data;
        boolean isContainAlert = false;
        // The alert row is shown only when the task is assigned to the current user and has at
        // least one alert configuration.
        if (MemberManager.getInstance().isMyId(currentTask.getAssignedTo()) && aleryConfigs.size() > 0) {
            isContainAlert = true;
        }

        if (isContainAlert) {
            var = (TextView) findViewById(R.id.jobs_alert_time);
            // Only one configuration is shown: the first the set's iterator returns. A HashSet
            // gives no fixed order, so with several entries any one of them may appear.
            TaskAlertConfig alertConfig = aleryConfigs.iterator().next();

            findViewById(R.id.jobs_alert_time_layout).setVisibility(View.VISIBLE);
            String alertTime = TimeUtil.getDateFormat(alertConfig.getAlertTime());
            var.setText(alertTime);
        } else {
            findViewById(R.id.jobs_alert_time_layout).setVisibility(View.GONE);
        }

        var = (TextView) findViewById(R.id.jobs_high_priority);
        int priority = (currentTask.isHighPrority()) ? R.string.high_priority : R.string.normal_priority;
        var.setText(priority);

        // A stored local reminder also sets jobRemindTime so that the field and the field value
        // agree.
        if (currentTask.hasLocalReminderTime()) {
            jobRemindTime = currentTask.getLocalReminderTime();
            EditText jobReminderET = (EditText) findViewById(R.id.jobs_reminder_time);
            String remindTimeStr = TimeUtil.getDateFormat(currentTask.getLocalReminderTime());
            jobReminderET.setText(remindTimeStr);
        }
    }

    /**
     * Puts the action panel into the state for the current status, then wires the buttons, the
     * reminder toggle and the reminder field. Every button in selectLayout goes to onClick.
     */
    private void initActionUI() {
        updateJobActionUI();

        Button acceptBtn = (Button) selectLayout.findViewById(R.id.btn_accept_job);
        acceptBtn.setOnClickListener(this);

        Button rejectBtn = (Button) selectLayout.findViewById(R.id.btn_reject_job);
        rejectBtn.setOnClickListener(this);

        Button startBtn = (Button) selectLayout.findViewById(R.id.job_operate_btn);
        startBtn.setOnClickListener(this);

        Button reassignJob = (Button) selectLayout.findViewById(R.id.btn_reassign_job);
        reassignJob.setOnClickListener(this);

        Button deleteJob = (Button) selectLayout.findViewById(R.id.btn_delete_job);
        deleteJob.setOnClickListener(this);

        findViewById(R.id.address_drive_to).setOnClickListener(this);
        Address address = currentTask.getAddress();

        // The address icon animates only when the address is valid, which is the same check
        // onClick uses before starting navigation.
        if (address != null && address.isValid()) {
            ImageView iconImg = (ImageView) findViewById(R.id.address_icon);
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_center);
            iconImg.startAnimation(shakeAnimation);
        }

        ToggleButton reminderBtn = (ToggleButton) findViewById(R.id.task_reminder);
        // Checking the toggle shows the reminder row and moves focus to the panel with the
        // keyboard hidden. Unchecking hides the row and puts the panel back to the status state.
        reminderBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.reminder_time_layout).setVisibility(View.VISIBLE);
                    Util.hideKeySoftInput(JobDetailActivity.this);
                    selectLayout.requestFocus();
                }
                else {
                    findViewById(R.id.reminder_time_layout).setVisibility(View.GONE);
                    updateJobActionUI();
                }
            }

        });

        EditText remindET = (EditText) findViewById(R.id.jobs_reminder_time);
        // Focus on the reminder field opens the date/time selection in the panel. Losing focus
        // returns the panel to the state for the task status.
        remindET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateSelectActionUI(STATUS_REMINDER_TIME_UI);
                    Util.hideKeySoftInput(JobDetailActivity.this);
                    fillTimeContent();

                    selectLayout.startAnimation(selectAnimation);
                }
                else {
                    updateJobActionUI();
                }

            }
        });

        // A touch opens the same selection directly. It then requests focus, which can run the
        // focus listener above and prepare the pickers a second time.
        remindET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                updateSelectActionUI(STATUS_REMINDER_TIME_UI);
                Util.hideKeySoftInput(JobDetailActivity.this);
                fillTimeContent();
                v.requestFocus();

                selectLayout.startAnimation(selectAnimation);

                // Returning true consumes the touch, so the field does not open its own text
                // editing or keyboard.
                return true;
            }
        });
    }

    /**
     * Prepares the pickers with the current date and the current hour, and binds Done. The minute
     * is left as the picker already holds it.
     */
    private void fillTimeContent() {
        Calendar c = Calendar.getInstance();

        selectLayout.findViewById(R.id.select_action_bar).setVisibility(View.VISIBLE);

        TimePicker time = (TimePicker) findViewById(R.id.time_field);
        // Hours are shown 0-23, so the hour read back in updateDateValue needs no AM/PM
        // conversion.
        time.setIs24HourView(true);
        time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        time.setOnTimeChangedListener(this);

        DatePicker date = (DatePicker) findViewById(R.id.date_field);
        // The picker's year field is hidden; updateDateValue takes the year from the clock
        // instead.
        Util.findAndHideDateYear(date);
        date.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);

        View doneBtn = findViewById(R.id.btn_done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done saves the picked time and returns the panel to the status state; nothing is
                // saved before Done is pressed.
                updateDateValue();
                updateJobActionUI();
            }
        });
    }

    /**
     * Closes the time selection and picks the panel state from the task status. CREATED, ASSIGNED
     * and DELIVERED ask for accept/reject. ACCEPTED leads to start for timed tasks and complete
     * for the rest. INPROGRESS shows the running clock, REJECTED offers reassign, and any other
     * status hides the panel.
     */
    private void updateJobActionUI() {
        selectLayout.findViewById(R.id.select_action_bar).setVisibility(View.GONE);
        findViewById(R.id.job_select_time).setVisibility(View.GONE);

        TaskStatus status = currentTask.getStatus();

        if (status == TaskStatus.CREATED || status == TaskStatus.ASSIGNED || status == TaskStatus.DELIVERED) {
            updateSelectActionUI(STATUS_REJECT_ACCPET_UI);
        } else if (status == TaskStatus.ACCEPTED) {
            if(currentTask.isTimeTask()){
                updateSelectActionUI(STATUS_START_UI);
            } else {
                updateSelectActionUI(STATUS_COMPELE_UI);
            }
        } else if (status == TaskStatus.INPROGRESS) {
            updateSelectActionUI(STATUS_STARTED_UI);
        } else if (status == TaskStatus.REJECTED) {
            updateSelectActionUI(STATUS_NEED_REASSIGN);
        } else {
            updateSelectActionUI(STATUS_REJECTED_COMPLETED_UI);
        }

    }

    /**
     * Picker changes are not tracked live; updateDateValue reads both pickers when Done is
     * pressed.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Builds the reminder time from the pickers and the current year. It stores the time on the
     * task and in TaskManager, registers the reminder with ReminderManager and shows the result in
     * the reminder field.
     */
    private void updateDateValue() {
        TimePicker timePickerView = (TimePicker) selectLayout.findViewById(R.id.time_field);
        int hour = timePickerView.getCurrentHour();
        int minute = timePickerView.getCurrentMinute();

        DatePicker datePickerView = (DatePicker) selectLayout.findViewById(R.id.date_field);
        int day = datePickerView.getDayOfMonth();
        int month = datePickerView.getMonth();

        // The year comes from the current date, not the picker, whose year field is hidden. A
        // day that is already past this year (January picked in December) means next year.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        jobRemindTime = TimeUtil.getMillis(year, month, day, hour, minute);
        // The time moves to next year only when the whole picked day is over. A day in January
        // picked in December has its 23:59 already past, so year + 1 is used. A time earlier today
        // fails only the first test, because today's 23:59 is still ahead, so it stays on today.
        if (jobRemindTime < System.currentTimeMillis()
                && TimeUtil.getMillis(year, month, day, 23, 59) < System.currentTimeMillis()) {
            jobRemindTime = TimeUtil.getMillis(year + 1, month, day, hour, minute);
        }

        // The task is updated before addReminder is called, so the reminder sees the new time.
        currentTask.setLocalReminderTime(jobRemindTime);
        TaskManager.getInstance().update(currentTask);
        ReminderManager.getInstance().addReminder(currentTask);

        EditText jobReminderET = (EditText) findViewById(R.id.jobs_reminder_time);
        String remindTimeStr = TimeUtil.getDateFormat(jobRemindTime);
        jobReminderET.setText(remindTimeStr);
    }

    @Override
    protected void onDestroy() {
        // The history listener is marked not valid so that a late reply does nothing to this
        // closing activity.
        jobHistoryListener.setValid(false);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The panel slides in when the task is assigned to the user and not done, or was created
        // by the user and rejected.
        if ((MemberManager.getInstance().isMyId(currentTask.getAssignedTo()) && !currentTask.isDone())
                || (MemberManager.getInstance().isMyId(currentTask.getCreatedBy()) && currentTask.isReject())) {
            selectLayout.startAnimation(selectAnimation);
        }
    }

    private boolean isRejectedTask() {
        // True for a rejected task created by this user; it controls the delete button in the
        // reassign state.
        return (currentTask != null && currentTask.isReject() && TaskManager.getInstance().isCreateByMe(currentTask));
    }

    private boolean isTaskNoStart() {
        // True for a task created by this user that is active but not started; only then are edit
        // and delete offered in the menu.
        return (currentTask != null && currentTask.isActiveNoStart() && TaskManager.getInstance()
                .isCreateByMe(currentTask));
    }

    private boolean isEnableClone() {
        // Any loaded task can be cloned.
        return currentTask != null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The order argument (third) sets the display order: clone (Menu.FIRST), then edit, then
        // delete. Clone therefore comes first even though it is added last.
        if (isTaskNoStart()) {
            MenuItem menuItem02 = menu.add(Menu.NONE, MENU_EDIT_TASK, Menu.FIRST + 1, R.string.edit);
            menuItem02.setIcon(R.drawable.ic_menu_edit);
            menuItem02.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            MenuItem menuItem03 = menu.add(Menu.NONE, MENU_DELETE_TASK, Menu.FIRST + 2, R.string.delete);
            menuItem03.setIcon(R.drawable.ic_menu_delete);
            menuItem03.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        if (isEnableClone()) {
            MenuItem menuItem01 = menu.add(Menu.NONE, MENU_CLONE_TASK, Menu.FIRST, R.string.clone);
            menuItem01.setIcon(R.drawable.ic_menu_copy);
            menuItem01.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_EDIT_TASK:
                FlurryLog.addLog("ACTION_TASK_EDIT");
                launchEditActivty();
                break;

            case MENU_DELETE_TASK:
                FlurryLog.addLog("ACTION_TASK_CANCEL");
                deleteConfirm();
                break;

            case MENU_CLONE_TASK:
                launchCloneActivty();
                break;

            case android.R.id.home:
                finish();
                break;
        }

        // The item is handled above and the superclass result is still returned for every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches the panel buttons and the drive-to row by view id. Each request is logged with a
     * FlurryLog event name before it is sent.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_reassign_job) {
            FlurryLog.addLog("ACTION_TASK_REASSIGN");
            launchEditActivty();
        } else if (id == R.id.btn_delete_job) {
            FlurryLog.addLog("ACTION_TASK_CANCEL");
            deleteConfirm();
        } else if (id == R.id.btn_accept_job) {
            FlurryLog.addLog("ACTION_TASK_ACCEPT");
            acceptTask(currentTask);
        } else if (id == R.id.btn_reject_job) {
            FlurryLog.addLog("ACTION_TASK_REJECT");
            EditText reasonView = (EditText) findViewById(R.id.jobs_feedback_text);
            // Rejecting needs a reason: an empty feedback field shows an error and sends nothing.
            // EditText text is never null here, so the length test is the one that matters.
            String reason = reasonView.getText().toString();
            if (reason == null || reason.length() == 0) {
                showError(getString(R.string.no_note_prompt));
            } else {
                rejectTask(currentTask, reason);
                // The reminder is removed when the reject request is sent, not after the reply.
                ReminderManager.getInstance().removeReminder(currentTask);
            }
        } else if (id == R.id.job_operate_btn) {
            // A timed task that is not yet in progress gets started; otherwise it is completed
            if(currentTask.getStatus() != TaskStatus.INPROGRESS && currentTask.isTimeTask()) {
                FlurryLog.addLog("ACTION_TASK_START");
                startTask(currentTask);
            } else {
                FlurryLog.addLog("ACTION_TASK_COMPLETE");
                completeTask(currentTask);
            }
            // The reminder is removed for both start and complete, at the moment the request is
            // sent.
            ReminderManager.getInstance().removeReminder(currentTask);
        } else if (id == R.id.address_drive_to) {
            Address address = currentTask.getAddress();
            // Navigation opens only for a valid address and is given both the text address and the
            // coordinates.
            if (address != null && address.isValid()) {
                UIUtil.driveTo(this, address.getFullAddress(), address.getLatitude(), address.getLongitude());
            }
        }

    }

    /**
     * Shows a warning dialog; only the positive button sends the delete request, and the negative
     * one does nothing.
     */
    public void deleteConfirm() {
        showConfirmation(getString(R.string.warning), getString(R.string.task_delete_warning),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTask(currentTask);
                    }

                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
    }

    /**
     * Opens AddJobActivity on the current task's JSON. The same screen serves the edit menu item
     * and the reassign button.
     */
    private void launchEditActivty() {
        if (currentTask == null) {
            Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_ERROR + "currentTask in launchEditActivty is null");
            return;
        }

        Intent intent = new Intent(JobDetailActivity.this, AddJobActivity.class);
        intent.putExtra(KEY_CURRENT_TASK, currentTask.toJson());
        startActivity(intent);
    }

    private void launchCloneActivty() {
        if (currentTask == null) {
            Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_ERROR + "currentTask in launchCloneActivty is null");
            return;
        }

        Intent intent = new Intent(JobDetailActivity.this, AddJobActivity.class);
        intent.putExtra(KEY_CURRENT_TASK, currentTask.clone().toJson());
        // Opens AddJobActivity on a copy of the task from clone(), with KEY_CLONE_TASK_FLAG set to
        // true.
        intent.putExtra("KEY_CLONE_TASK_FLAG", true);
        startActivity(intent);
    }

    /**
     * Called on the UI thread after the server accepts the task. It uses the same timed/untimed
     * split as the ACCEPTED branch of updateJobActionUI.
     */
    private void acceptTaskSuccessed() {
        if(currentTask.isTimeTask()) {
            updateSelectActionUI(STATUS_START_UI);
        } else {
            updateSelectActionUI(STATUS_COMPELE_UI);
        }
    }

    private void rejectTaskSuccessed() {
        Util.hideKeySoftInput(this);
        // The server reply carries no task here, so the status is set locally before the task is
        // removed from TaskManager and the screen closes.
        currentTask.setStatus(TaskStatus.REJECTED);
        updateSelectActionUI(STATUS_REJECTED_COMPLETED_UI);

        TaskManager.getInstance().delete(currentTask);
        finish();
    }

    private void startTaskSuccessed() {
        // Switches to the in-progress panel, which starts the timer from the new task's actual
        // start time.
        updateSelectActionUI(STATUS_STARTED_UI);
    }

    private void completeTaskSuccessed() {
        // The panel is hidden and the screen closes; the completed task was already stored by
        // completeTaskListener.
        updateSelectActionUI(STATUS_REJECTED_COMPLETED_UI);
        finish();
    }

    /**
     * Sorts the returned events by time and adds one inflated row per event to historyLayout. Each
     * row shows the user, an icon and text for the event type, an optional reason note and the
     * time. Rows are appended to whatever the layout already holds.
     */
    private void historyRequestSuccessed(TaskUserEventList taskEventList) {
        if (taskEventList == null || taskEventList.getList() == null) {
            return;
        }

        List<TaskUserEvent> events = taskEventList.getList();

        if (events != null && events.size() > 0) {
            // Oldest event first. The three-way comparison of the long times avoids turning a long
            // difference into an int.
            Collections.sort(events, new Comparator<TaskUserEvent>() {

                @Override
                public int compare(TaskUserEvent arg0, TaskUserEvent arg1) {
                    return (arg0.getEventTime() < arg1.getEventTime() ? -1 : (arg0.getEventTime() > arg1.getEventTime() ? 1 : 0));
                }

            });
        }

        for (TaskUserEvent event : events) {
            TaskEvent taskEvent = event.getEvent();

            View historyView = View.inflate(this, R.layout.task_history_item, null);
            ImageView historyIcon = (ImageView) historyView.findViewById(R.id.icon);
            TextView historyOperater = (TextView) historyView.findViewById(R.id.operater);
            TextView historyOperateDescription = (TextView) historyView.findViewById(R.id.operate_description);
            TextView historyOperateTime = (TextView) historyView.findViewById(R.id.operate_time);

            String operate = MemberManager.getInstance().getUserByID(event.getUserId());
            historyOperater.setText(operate);

            int iconResID = TaskEvent.getStatusResID(taskEvent);
            historyIcon.setImageResource(iconResID);

            String note = event.getNote();
            // The note row stays hidden unless the event has a non-empty note, which is shown
            // after the "reason" label.
            if (note != null && note.length() > 0) {
                TextView notes = ((TextView) historyView.findViewById(R.id.notes));
                notes.setVisibility(View.VISIBLE);
                notes.setText(getString(R.string.reason) + note);
            }

            historyOperateDescription.setText(TaskEvent.getString(taskEvent));

            String timeStr = TimeUtil.getSampleDateStr(event.getEventTime());
            historyOperateTime.setText(timeStr);

            historyLayout.addView(historyView);
        }
        historyLayout.invalidate();
    }

    /**
     * Listener for readTask. It closes the progress dialog and logs the server's message when
     * success is false. A true success, or a reply that does not parse, leaves the screen
     * unchanged.
     */
    RequestManager.RequestListener readTaskListener = new NetworkProListener() {
        @Override
        public void onFailed(String error) {
            dismiss();
            showError(error);
        }

        @Override
        public void onSuccessed(String result) {
            dismiss();

            try {
                // Every listener here expects the reply shape {"result": {"success": bool,
                // "task"?: {...}, "error"?: {"message": ...}}}. The generic service error text is
                // used when no error object is present.
                JSONObject object = new JSONObject(result);
                JSONObject jsonresult = object.getJSONObject("result");
                boolean success = jsonresult.getBoolean("success");

                if (!success) {
                    String message;
                    if (jsonresult.has("error")) {
                        JSONObject error = jsonresult.getJSONObject("error");
                        message = error.getString("message");
                    } else {
                        message = getResources().getString(R.string.serviceErrorGenericMsg);
                    }
                    Log.v(MobileNowApp.TAG, MobileNowApp.TAG_ERROR + "read task request fail :" + message);
                }
            } catch (Exception ex) {
            }
        }

    };

    /**
     * Listener for acceptTask. On success it stores the server's task as currentTask and in
     * TaskManager, registers its reminder, then updates the panel on the UI thread.
     */
    RequestManager.RequestListener acceptTaskListener = new NetworkProListener() {
        @Override
        public void onFailed(String error) {
            dismiss();
            showError(error);
        }

        @Override
        public void onSuccessed(String result) {
            dismiss();

            try {
                JSONObject object = new JSONObject(result);
                JSONObject jsonresult = object.getJSONObject("result");
                boolean success = jsonresult.getBoolean("success");

                if (!success) {
                    String message;
                    if (jsonresult.has("error")) {
                        JSONObject error = jsonresult.getJSONObject("error");
                        message = error.getString("message");
                    } else {
                        message = getResources().getString(R.string.serviceErrorGenericMsg);
                    }
                    showError(message);
                    return;
                }

                // From here on the screen works with the server's copy of the task, so its status
                // decides later button behaviour.
                JSONObject jsonTask = jsonresult.getJSONObject("task");
                Task task = Task.fromJson(jsonTask.toString());
                currentTask = task;
                TaskManager.getInstance().update(currentTask);
                // An accepted task is the one that gets its reminder.
                ReminderManager.getInstance().addReminder(currentTask);

                runOnUiThread(new Runnable() {
                    public void run() {
                        acceptTaskSuccessed();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Listener for rejectTask. Success only triggers rejectTaskSuccessed, which deletes the task
     * locally and closes the screen.
     */
    RequestManager.RequestListener rejectTaskListener = new NetworkProListener() {
        @Override
        public void onFailed(String error) {
            dismiss();
            showError(error);
        }

        @Override
        public void onSuccessed(String result) {
            dismiss();

            try {
                JSONObject object = new JSONObject(result);
                JSONObject jsonresult = object.getJSONObject("result");
                boolean success = jsonresult.getBoolean("success");

                if (!success) {
                    String message;
                    if (jsonresult.has("error")) {
                        JSONObject error = jsonresult.getJSONObject("error");
                        message = error.getString("message");
                    } else {
                        message = getResources().getString(R.string.serviceErrorGenericMsg);
                    }

                    showError(message);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rejectTaskSuccessed();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Listener for deleteTask. On success the returned task is stored with update (not removed
     * from TaskManager) and the screen closes; on failure the server's message is shown.
     */
    RequestManager.RequestListener deleteTaskListener = new NetworkProListener() {
        @Override
        public void onFailed(String error) {
            dismiss();
            showError(error);
        }

        @Override
        public void onSuccessed(String result) {
            dismiss();

            try {
                JSONObject object = new JSONObject(result);
                JSONObject jsonresult = object.getJSONObject("result");
                boolean success = jsonresult.getBoolean("success");

                if (success) {
                    JSONObject jsonTask = jsonresult.getJSONObject("task");
                    Task task = Task.fromJson(jsonTask.toString());
                    currentTask = task;
                    TaskManager.getInstance().update(currentTask);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    String message;
                    if (jsonresult.has("error")) {
                        JSONObject error = jsonresult.getJSONObject("error");
                        message = error.getString("message");
                    } else {
                        message = getResources().getString(R.string.serviceErrorGenericMsg);
                    }

                    showError(message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Listener for startTask. It stores the returned task and then shows the in-progress panel,
     * whose clock uses the task's actual start time.
     */
    RequestManager.RequestListener startTaskListener = new NetworkProListener() {
        public void onSuccessed(String result) {
            dismiss();
            try {
                JSONObject object = new JSONObject(result);
                JSONObject jsonresult = object.getJSONObject("result");
                boolean success = jsonresult.getBoolean("success");

                if (!success) {
                    String message;
                    if (jsonresult.has("error")) {
                        JSONObject error = jsonresult.getJSONObject("error");
                        message = error.getString("message");
                    } else {
                        message = getResources().getString(R.string.serviceErrorGenericMsg);
                    }
                    showError(message);
                    return;
                }

                JSONObject jsonTask = jsonresult.getJSONObject("task");
                Task task = Task.fromJson(jsonTask.toString());
                currentTask = task;
                TaskManager.getInstance().update(currentTask);

                runOnUiThread(new Runnable() {

                    public void run() {
                        startTaskSuccessed();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        public void onFailed(String error) {
            dismiss();
            showError(error);
        }
    };

    /**
     * Listener for completeTask. It stores the returned task and then hides the panel and closes
     * the screen.
     */
    RequestManager.RequestListener completeTaskListener = new NetworkProListener() {
        public void onSuccessed(String result) {
            dismiss();
            try {
                JSONObject object = new JSONObject(result);
                JSONObject jsonresult = object.getJSONObject("result");
                boolean success = jsonresult.getBoolean("success");

                if (!success) {
                    String message;
                    if (jsonresult.has("error")) {
                        JSONObject error = jsonresult.getJSONObject("error");
                        message = error.getString("message");
                    } else {
                        message = getResources().getString(R.string.serviceErrorGenericMsg);
                    }
                    showError(message);
                    return;
                }

                JSONObject jsonTask = jsonresult.getJSONObject("task");
                Task task = Task.fromJson(jsonTask.toString());
                currentTask = task;
                TaskManager.getInstance().update(currentTask);

                runOnUiThread(new Runnable() {

                    public void run() {
                        completeTaskSuccessed();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        public void onFailed(String error) {
            dismiss();
            showError(error);
        }
    };

    /**
     * Listener for the history request. No progress dialog was shown for this request, so none is
     * dismissed. Both callbacks do nothing unless mbValid is set, and onDestroy calls
     * setValid(false) on this listener.
     */
    NetworkProListener jobHistoryListener = new NetworkProListener() {
        public void onFailed(String error) {
            if (mbValid) {
                showError(error);
            }
        }

        public void onSuccessed(String result) {
            if (mbValid) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject jsonResult = obj.getJSONObject("result");
                    boolean statusSuccess = jsonResult.getBoolean("success");
                    if (statusSuccess) {
                        // The eventList array is converted back to a string so that
                        // TaskUserEventList.fromJson can parse it. The rows are then built on the
                        // UI thread.
                        String eventList = jsonResult.getJSONArray("eventList").toString();
                        final TaskUserEventList list = TaskUserEventList.fromJson(eventList);
                        runOnUiThread(new Runnable() {

                            public void run() {
                                historyRequestSuccessed(list);
                            }

                        });
                    } else {
                        String errorDetail = getResources().getString(R.string.serviceErrorGenericMsg);
                        if (jsonResult.has("error")) {
                            JSONObject errorObj = jsonResult.getJSONObject("error");
                            errorDetail = errorObj.getString("message");
                        }
                        showError(errorDetail);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Unlike the other requests, this one shows no progress dialog before it is sent.
     */
    public void readTask(Task task) {
        Proxyer.getInstance().readTask(task, readTaskListener);
    }

    /**
     * Each state-changing request shows a "waiting" progress dialog (the false argument is passed
     * to showProgress). The listener for that request dismisses it in both success and failure.
     */
    public void acceptTask(Task task) {
        showProgress(R.string.waiting, false);
        Proxyer.getInstance().acceptTask(task, acceptTaskListener);
    }

    public void rejectTask(Task task, String reason) {
        showProgress(R.string.waiting, false);
        Proxyer.getInstance().rejectTask(task, reason, rejectTaskListener);
    }

    public void deleteTask(Task task) {
        showProgress(R.string.waiting, false);
        Proxyer.getInstance().deleteTask(task, deleteTaskListener);
    }

    public void startTask(Task task) {
        showProgress(R.string.waiting, false);
        Proxyer.getInstance().startTask(task, startTaskListener);
    }

    public void completeTask(Task task) {
        showProgress(R.string.waiting, false);
        Proxyer.getInstance().completeTask(task, completeTaskListener);
    }

    public void getJobHistory(Task task) {
        // A null task sends no request, so the history section stays empty.
        if (task != null) {
            Proxyer.getInstance().listTaskEvent(jobHistoryListener, task.getId());
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The action panel is made visible when its slide-in starts, so it appears already moving
        // instead of showing first and then animating.
        selectLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
