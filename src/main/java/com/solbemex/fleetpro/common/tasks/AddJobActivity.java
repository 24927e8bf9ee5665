/*
 * An Android screen for creating, editing, cloning or deleting a job, backed by a Task passed in
 * as JSON through the launching intent. Touching or focusing the assignee or time fields opens a
 * bottom panel (selectLayout) that shows either a worker grid or date and time pickers, and the
 * choices are kept in the fields mJobTime, mJobAlertTime, assignID and mAddress. composeTask
 * combines those fields with the form's text and toggles into a Task. Submitting sends that Task
 * to the server through Proxyer as a create or an update, and the listeners store the server's
 * copy in TaskManager and then leave the screen. The Save menu item stores the Task locally
 * without the server, and worker statuses are fetched once in onCreate so the grid can show each
 * worker's last event.
 */
package com.solbemex.fleetpro.common.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager.RequestListener;
import com.solbemex.fleetpro.common.tasks.autocomplete.AutoCompleteRequest;
import com.solbemex.fleetpro.common.tasks.autocomplete.PlacesAutoCompleteAdapter;
import com.solbemex.fleetpro.common.tasks.model.Address;
import com.solbemex.fleetpro.common.tasks.model.Task;
import com.solbemex.fleetpro.common.tasks.model.TaskAlertConfig;
import com.solbemex.fleetpro.common.tasks.model.TaskAlertTypeEnum;
import com.solbemex.fleetpro.common.tasks.model.TaskEvent;
import com.solbemex.fleetpro.common.tasks.model.TaskManager;
import com.solbemex.fleetpro.common.tasks.model.TaskPriority;
import com.solbemex.fleetpro.common.tasks.model.TaskStatus;
import com.solbemex.fleetpro.common.tasks.model.TaskUserEvent;
import com.solbemex.fleetpro.common.tasks.model.TaskUserEventList;
import com.solbemex.fleetpro.common.tasks.model.TaskWorkflowType;
import com.solbemex.fleetpro.common.tasks.model.User;
import com.solbemex.fleetpro.common.tasks.model.UserList;
import com.solbemex.fleetpro.common.teamchat.contact.Member;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.type.NetworkProListener;
import com.solbemex.fleetpro.common.ui.CustomCompleteTextView;
import com.solbemex.fleetpro.common.ui.UIUtil;
import com.solbemex.fleetpro.common.util.TimeUtil;
import com.solbemex.fleetpro.common.util.Util;
import com.solbemex.fleetpro.common.util.image.ImageDownloadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, focus, touches, toggles and pickers, so each
 * callback branches on the view id.
 */
public class AddJobActivity extends BaseActivity implements OnClickListener,
        OnFocusChangeListener, OnTouchListener, OnCheckedChangeListener, OnDateChangedListener,
        OnTimeChangedListener {

    /**
     * Menu item id, also used as its order value in onCreateOptionsMenu.
     */
    public final static int MENU_SAVE_TASK = Menu.FIRST;

    public final static int MENU_DELETE_TASK = Menu.FIRST + 1;

    /**
     * Intent extra holding the task as JSON; an absent or empty value means a new job.
     */
    public static final String KEY_CURRENT_TASK = "KEY_CURRENT_TASK";

    /**
     * Intent flag marking the task as a template: the composed task gets a fresh id, the original
     * is not deleted after a create, and Delete is not offered.
     */
    public static final String KEY_CLONE_TASK_FLAG = "KEY_CLONE_TASK_FLAG";

    /**
     * Bundle key for the task's JSON across activity recreation.
     */
    public static final String KEY_BACKUP_TASK_FLAG = "KEY_BACKUP_TASK_FLAG";

    /**
     * Bundle key for the clone flag across activity recreation.
     */
    public static final String KEY_BACKUP_CLONE_FLAG = "KEY_BACKUP_CLONE_FLAG";

    /**
     * Scheduled start in epoch milliseconds; -1 means none chosen, and composeTask then leaves the
     * task's start time untouched.
     */
    private long mJobTime = -1;

    /**
     * Alert time in epoch milliseconds; -1 means no alert, which both skips the alert config in
     * composeTask and fails validation when the reminder toggle is on.
     */
    private long mJobAlertTime = -1;

    /**
     * Chosen worker's user id; -1 means nobody, which blocks a validated submit.
     */
    private long assignID = -1;

    /**
     * Task being edited or cloned; null when a new job is added.
     */
    private Task currentTask;

    /**
     * Worker grid, rebuilt each time the assignee panel opens.
     */
    GridView workers;

    /**
     * Volatile because searchPlacesAsync writes it from a background thread while composeTask
     * reads it on the UI thread.
     */
    volatile Address mAddress;

    ScrollView scrollField;

    /**
     * Slide-up animation for the panel; its start callback makes the panel visible, and every
     * close sets it to GONE directly.
     */
    Animation selectAnimation;

    /**
     * selectLayout is the whole bottom panel; selectContent is its body, whose children are
     * swapped for the grid or the pickers.
     */
    LinearLayout selectLayout, selectContent;

    /**
     * Which field, jobs_time or jobs_alert_time, updateDateValue writes the picked time into.
     */
    int currentTimeID;

    PlacesAutoCompleteAdapter placesAutoCompleteAdapter;

    /**
     * May be absent from the layout, hence the null check below.
     */
    private Button submitBtn;

    /**
     * Created during construction, so posted runnables run on the thread that built the activity.
     */
    private Handler handler = new Handler();

    /**
     * True when the task is being cloned rather than edited; restored from the Bundle after
     * recreation.
     */
    boolean mbCloneTask;

    /**
     * Null until the assignee panel is first opened; the status listener checks this before
     * refreshing.
     */
    WorkersAdapter mWorkersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_add);
        setTitle(R.string.jobs_add_detail);
        
        if(getIntent() != null)
        {

        	// Get current task.
        	mbCloneTask = getIntent().getBooleanExtra(AddJobActivity.KEY_CLONE_TASK_FLAG, false);
        	// The clone flag and task come from the intent; an empty JSON string is treated like a
        	// missing one.
        	String taskJson = getIntent().getStringExtra(AddJobActivity.KEY_CURRENT_TASK);
        	if(taskJson != null && taskJson.length() > 0)
        	{
        		currentTask = Task.fromJson(taskJson);
        	}
        }
        // After recreation only the clone flag is taken here; onRestoreInstanceState, which
        // Android calls after onStart and so after this method, replaces currentTask with the
        // saved copy.
        if(savedInstanceState != null)
        {
        	mbCloneTask = savedInstanceState.getBoolean(AddJobActivity.KEY_BACKUP_CLONE_FLAG, false);
        }
        
        
        
        // Picking a suggestion resolves it to an Address on a background thread; typed text alone
        // never sets mAddress.
        CustomCompleteTextView autoCompView = (CustomCompleteTextView) findViewById(R.id.jobs_address);
        placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(
                this, R.layout.list_item);
        autoCompView.setAdapter(placesAutoCompleteAdapter);
        autoCompView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                String str = placesAutoCompleteAdapter.getItem(position);
                searchPlacesAsync(str);
            }

        });
        submitBtn = (Button) findViewById(R.id.job_submit_btn);
        if (submitBtn != null) {
            submitBtn.setOnClickListener(this);
        }
        
        selectLayout = (LinearLayout)findViewById(R.id.select_layout);
        selectContent = (LinearLayout)findViewById(R.id.select_content);
        scrollField = (ScrollView) findViewById(R.id.scroll_field);
        
        // Touches on every form field go to onTouch, which opens the panel for the time and
        // assignee fields and closes it for the others.
        View  jobName = findViewById(R.id.job_name);   
        jobName.setOnTouchListener(this); 
        
        // Set listener for event
        View jobAssignTo = findViewById(R.id.job_assign_to);   
        jobAssignTo.setOnTouchListener(this);
        View jobTime = findViewById(R.id.jobs_time);   
        jobTime.setOnTouchListener(this); 
        View jobAddress = findViewById(R.id.jobs_address);   
        jobAddress.setOnTouchListener(this);
        View jobNote = findViewById(R.id.jobs_note);   
        jobNote.setOnTouchListener(this);     
        View jobAlertTime = findViewById(R.id.jobs_alert_time);   
        jobAlertTime.setOnTouchListener(this);
        
        // Focus listeners let focus reaching the assignee or alert-time field open the panel as a
        // touch would.
        View jobAssignToOfFocus = findViewById(R.id.job_assign_to);   
        jobAssignToOfFocus.setOnFocusChangeListener(this);
        View jobAddressOfFocus = findViewById(R.id.jobs_address);   
        jobAddressOfFocus.setOnFocusChangeListener(this);
        View jobAlertTimeOfFocus = findViewById(R.id.jobs_alert_time);   
        jobAlertTimeOfFocus.setOnFocusChangeListener(this);
        
        // Only the reminder toggle acts when it changes; the other two toggles are read only in
        // composeTask.
        ToggleButton jobIsTimeTaskBtn = (ToggleButton) findViewById(R.id.jobs_time_job);   
        jobIsTimeTaskBtn.setOnCheckedChangeListener(this);
        
        ToggleButton jobIsHighPrority = (ToggleButton) findViewById(R.id.jobs_high_priority);   
        jobIsHighPrority.setOnCheckedChangeListener(this);
        
        ToggleButton jobIsReminder = (ToggleButton) findViewById(R.id.jobs_not_started_by_alert);   
        jobIsReminder.setOnCheckedChangeListener(this);
        
        // Loaded once and reused for every opening of the panel.
        selectAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        selectAnimation.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                selectLayout.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                
            }
        });
        // The form is filled only for an edited or cloned task; a new job starts blank.
        if (currentTask != null) {
        	fillJobValue();
        }
        // Starts the status fetch right away, so statuses may already be cached when the worker
        // grid is first built.
        getLastJobEvent();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	// The task is saved as JSON under its own key, separate from the intent extra, so later
    	// edits to currentTask survive recreation.
    	outState.putBoolean(AddJobActivity.KEY_BACKUP_CLONE_FLAG, mbCloneTask);
    	if(currentTask != null)
    	{
    		outState.putString(AddJobActivity.KEY_BACKUP_TASK_FLAG, currentTask.toJson());
    		
    	}
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	super.onRestoreInstanceState(savedInstanceState);
    	// Reads the same keys that onSaveInstanceState writes; a missing task JSON keeps the
    	// current value.
    	mbCloneTask = savedInstanceState.getBoolean(AddJobActivity.KEY_BACKUP_CLONE_FLAG, false);
    
    	String taskJson = savedInstanceState.getString(AddJobActivity.KEY_BACKUP_TASK_FLAG);
    	if(taskJson != null)
    	{
    		currentTask = Task.fromJson(taskJson);
    	}
    }
    
    
    // Fill the form with the current task values.
    public void fillJobValue(){  
        
    	// Copies every task value into the views and into the fields that composeTask reads later.
    	if (currentTask != null) {
            ((TextView) findViewById(R.id.job_name)).setText(currentTask.getName());

            // An assignee of 0 means unassigned, so assignID stays -1.
            if (currentTask.getAssignedTo() != 0) {
                assignID = currentTask.getAssignedTo();
                
                TextView workName = (TextView) findViewById(R.id.job_assign_to);
                // The label comes from the member cache by id, not from the task.
                workName.setText(MemberManager.getInstance().getUserByID(assignID));
                
                // job assign is disabled if job status is Active (no start).
                if(isActiveNoStart()){
                    workName.setFocusable(false);
                    workName.setEnabled(false);
                    workName.setTextColor(Color.GRAY);
                }
            }

            // A start time of 0 means none, so mJobTime stays -1.
            if (currentTask.getScheduledStartTime() != 0) {
                mJobTime = currentTask.getScheduledStartTime();
                ((TextView) findViewById(R.id.jobs_time)).setText(TimeUtil.getDateFormat(mJobTime));
            }
            
            // mAddress is set even when null, so an address-less task composes back without one.
            mAddress = currentTask.getAddress();
            if(mAddress != null){
                ((TextView) findViewById(R.id.jobs_address)).setText(mAddress.getFullAddress());
            }
            
            ((TextView) findViewById(R.id.jobs_note)).setText(currentTask.getDescription());
            
            ((ToggleButton) findViewById(R.id.jobs_time_job)).setChecked(currentTask.isTimeTask());
            ((ToggleButton) findViewById(R.id.jobs_time_job)).setChecked(currentTask.isTimeTask());
            
            // Only the first alert config is shown, and the cast requires the task to return a
            // HashSet.
            HashSet<TaskAlertConfig> mAlertLst = (HashSet<TaskAlertConfig>) currentTask.getAlertConfiguration();
            if(mAlertLst.size() > 0){
            	TaskAlertConfig mAlertConfig = mAlertLst.iterator().next();
            	// Because the toggle's listener is already registered, setChecked(true) on an
            	// unchecked toggle runs onCheckedChanged, which shows the alert row and, when
            	// mJobTime > 0, sets mJobAlertTime to mJobTime before the text below is written.
            	mJobAlertTime = mAlertConfig.getAlertTime();
            	((ToggleButton) findViewById(R.id.jobs_not_started_by_alert)).setChecked(true);
                ((TextView) findViewById(R.id.jobs_alert_time)).setText(TimeUtil.getDateFormat(mJobAlertTime));
            }
            
            ((ToggleButton) findViewById(R.id.jobs_high_priority)).setChecked(currentTask.isHighPrority());
            
        }
    }
    
    /**
     * Deleting removes only the local copy in TaskManager and closes the screen; the second
     * listener does nothing and leaves the form open.
     */
    public void deleteConfirm() {
        showConfirmation(getString(R.string.warning),
                getString(R.string.task_delete_warning), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TaskManager.getInstance().delete(currentTask);
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    @Override
    public void onResume(){
    	super.onResume();   
        // Focus is requested on the panel rather than on a form field, and the soft keyboard is
        // hidden.
        selectLayout.requestFocus();
        Util.hideKeySoftInput(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                result = super.onOptionsItemSelected(item);
                break;
            }
            case MENU_SAVE_TASK: {
                FlurryLog.addLog("ACTION_TASK_ADD_SAVE");
                // Local save: no validation, so only a job name is required; the null argument
                // gives a fresh task object with status CREATED, and it keeps currentTask's id
                // unless cloning.
                Task task = composeTask(null, false);
                if (task != null) {
                    TaskManager.getInstance().save(task);
                    finish();
                }
                break;
            }
            case MENU_DELETE_TASK: {
                // Only shows a confirmation; deletion happens in its callback.
                deleteConfirm();
                result = super.onOptionsItemSelected(item);
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rejected tasks and tasks that are active but not started get no Save item; they can only
        // be resubmitted as server updates through the submit button.
        if (!isReAssign() && !isActiveNoStart()) {
            menu.add(0, MENU_SAVE_TASK, MENU_SAVE_TASK, R.string.save).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // Delete is offered only for a draft that is being edited, not cloned.
        if (isDraftTask() && !mbCloneTask) {
            MenuItem itemDelete = menu.add(0, MENU_DELETE_TASK, MENU_DELETE_TASK, R.string.delete);
            itemDelete.setIcon(R.drawable.ic_menu_delete);
            itemDelete.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true for the pickers consumes the touch, so the field does not start normal
        // text editing or show the keyboard.
        int viewID = v.getId();
        if (viewID == R.id.jobs_time) {
            // Marks the start time as the target before the pickers are built, so updateDateValue
            // writes to mJobTime.
            currentTimeID = R.id.jobs_time;
            ((TextView) findViewById(R.id.select_title)).setText(R.string.choose_time);
            Util.hideKeySoftInput(this);

            fillTimeContent(mJobTime);
            // Focus moves to the touched field so the assignee and alert-time focus handlers,
            // which also open the panel, see it as current.
            v.requestFocus();
            selectLayout.startAnimation(selectAnimation);
            
            return true;
        } else if (viewID == R.id.job_assign_to) {
            ((TextView) findViewById(R.id.select_title)).setText(R.string.choose_assignto);
            Util.hideKeySoftInput(this);
            fillAssignContent();
            v.requestFocus();
            selectLayout.startAnimation(selectAnimation);
            return true;
        } else if (viewID == R.id.select_layout || viewID == R.id.jobs_address
                || viewID == R.id.jobs_note || viewID == R.id.job_name) {
            // Touching the panel or a plain text field closes the panel and returns false, leaving
            // normal handling of the touch to the view.
            selectLayout.setVisibility(View.GONE);
        } else if (viewID == R.id.jobs_alert_time) {
            // Same flow as the start time, but with mJobAlertTime as the target.
            currentTimeID = R.id.jobs_alert_time;
            ((TextView) findViewById(R.id.select_title)).setText(R.string.choose_time);
            Util.hideKeySoftInput(this);
            
            fillTimeContent(mJobAlertTime);
            v.requestFocus();
            selectLayout.startAnimation(selectAnimation);
            
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Reached only after fillAssignContent has pointed the Done button at this activity;
        // fillTimeContent replaces that listener with its own.
        if (viewID == R.id.btn_done) {
            selectLayout.setVisibility(View.GONE);
        } else if (viewID == R.id.job_submit_btn) {
            FlurryLog.addLog("ACTION_TASK_ADD_SUBMIT");

            // A rejected task or one that is active but not started is updated in place:
            // composeTask modifies the passed currentTask object itself, which then goes to the
            // server as an update.
            if (isReAssign() || isActiveNoStart()) {
                Task task = composeTask(currentTask, true);
                if (task != null) {
                    showProgress(R.string.waiting, false);
                    Proxyer.getInstance().updateTask(task, updateTaskListener);
                }
            } else {
                // Every other case, including a draft edit or a clone, is sent to the server as a
                // new task.
                Task task = composeTask(null, true);
                if (task != null) {
                    showProgress(R.string.waiting, false);
                    Proxyer.getInstance().createTask(task, createTaskListener);
                }
            }
        }
    }

    private boolean isActiveNoStart() {
        return currentTask != null && (currentTask.isActiveNoStart());
    }

    public boolean isReAssign() {
        return currentTask != null && currentTask.isReject();
    }

    public boolean isDraftTask() {
        return currentTask != null && currentTask.isCreated();
    }

    /**
     * Expects JSON of the form {"result":{"success":..,"task":{..}}}, with an optional
     * "error":{"message":..} when success is false.
     */
    RequestListener updateTaskListener = new NetworkProListener() {

        @Override
        public void onFailed(String error) {
            dismiss();
            showError(error);
        }

        @Override
        public void onSuccessed(String data) {
            dismiss();
            try {
                JSONObject result = (new JSONObject(data)).getJSONObject("result");
                boolean ret = result.getBoolean("success");
                if (ret) {
                    // The server's copy replaces the local one: the old entry is deleted before
                    // the new one is saved.
                    Task task = Task.fromJson(result.getJSONObject("task").toString());
                    TaskManager.getInstance().delete(currentTask);
                    TaskManager.getInstance().save(task);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Posted through the handler so the move to the main screen runs on
                            // the thread that created the activity.
                            MobileNowApp.getInstance().jump2MainActivity(AddJobActivity.this);
                        }
                    });

                } else {
                    String errorMessage;
                    // The server's message is shown when present, otherwise a generic error text.
                    if (result.has("error")) {
                        JSONObject errorJson = result.getJSONObject("error");
                        errorMessage = errorJson.getString("message");
                    } else {
                        errorMessage = getResources().getString(R.string.serviceErrorGenericMsg);
                    }

                    showError(errorMessage);
                }

            } catch (Exception e) {
                // Any parse failure, such as a missing key, falls back to the generic error.
                e.printStackTrace();
                showError(getResources().getString(R.string.serviceErrorGenericMsg));
            }

        }
    };

    RequestListener createTaskListener = new NetworkProListener() {

        @Override
        public void onFailed(String error) {
            dismiss();
            showError(error);
        }

        @Override
        public void onSuccessed(String data) {
            dismiss();

            try {
                JSONObject result = (new JSONObject(data)).getJSONObject("result");
                boolean ret = result.getBoolean("success");
                if (ret) {
                    Task task = Task.fromJson(result.getJSONObject("task").toString());
                    // A draft that was edited is replaced by the server's copy; a clone leaves its
                    // original in place.
                    if (currentTask != null && !mbCloneTask) {
                        TaskManager.getInstance().delete(currentTask);
                    }
                    TaskManager.getInstance().save(task);

                    // Either way the screen is closed through a posted runnable; only a rejected
                    // task goes back to the main screen.
                    if (isReAssign()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MobileNowApp.getInstance().jump2MainActivity(AddJobActivity.this);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                } else {
                    String errorMessage;
                    if (result.has("error")) {
                        JSONObject errorJson = result.getJSONObject("error");
                        errorMessage = errorJson.getString("message");
                    } else {
                        errorMessage = getResources().getString(R.string.serviceErrorGenericMsg);
                    }
                    showError(errorMessage);
                }

            } catch (Exception e) {
                e.printStackTrace();
                showError(getResources().getString(R.string.serviceErrorGenericMsg));
            }

        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewID = buttonView.getId();
        // Only the reminder toggle changes the form; the other toggles are read when the task is
        // composed.
        if (viewID == R.id.jobs_not_started_by_alert) {
        	if(isChecked){	        		
        		findViewById(R.id.alert_time_layout).setVisibility(View.VISIBLE);	
        		// Turning the reminder on defaults the alert to the start time when one is set;
        		// otherwise mJobAlertTime keeps its value, so submit still asks for an alert time
        		// while it is -1.
        		if(mJobTime > 0){
        			mJobAlertTime = mJobTime;
        			((TextView) findViewById(R.id.jobs_alert_time)).setText(TimeUtil.getDateFormat(mJobTime));
        		}
        	}else{	        		
        		// Turning it off clears the alert and closes the panel, in case it was showing the
        		// alert-time pickers.
        		mJobAlertTime = -1;
                findViewById(R.id.alert_time_layout).setVisibility(View.GONE);
                selectLayout.setVisibility(View.GONE);
        	}
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Each picker change is checked and written through at once, not only when Done is
        // pressed.
        updateDateValue();

    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        updateDateValue();
    }

    /**
     * Returns false only when the picked moment is in the past; the Done handler uses this to keep
     * the panel open.
     */
    private boolean updateDateValue() {
        boolean ret = true;
        // No time picker in the panel, for example while the worker grid is shown, leaves
        // everything unchanged and returns true.
        TimePicker time = (TimePicker) selectContent.findViewById(R.id.time_field);
        if (time != null) {

            DatePicker date = (DatePicker) selectContent.findViewById(R.id.date_field);
            // UIUtil combines the two pickers into one epoch-millisecond value.
            long timeValue = UIUtil.picker2Time(date, time);

            long curTime = System.currentTimeMillis();
            // For example, at 10:00 a pick of 9:30 the same day is rejected with a message and
            // neither field changes.
            if (timeValue < curTime) {
                showInfo(getString(R.string.error_time_older_than_current));
                ret = false;
            } else {
                // currentTimeID, set when the panel was opened, decides whether the start time or
                // the alert time receives the value.
                if (currentTimeID == R.id.jobs_time) {
                    mJobTime = timeValue;
                    ((TextView) findViewById(R.id.jobs_time)).setText(TimeUtil.getDateFormat(mJobTime));
                } else if (currentTimeID == R.id.jobs_alert_time) {
                    mJobAlertTime = timeValue;
                    ((TextView) findViewById(R.id.jobs_alert_time)).setText(TimeUtil.getDateFormat(mJobAlertTime));

                }
            }
        }
        return ret;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Mirrors onTouch for focus reached without a touch, but does not request focus again.
        int viewID = v.getId();
        if (viewID == R.id.jobs_time) {
            if (hasFocus) {
                currentTimeID = R.id.jobs_time;
                Util.hideKeySoftInput(this);
                ((TextView) findViewById(R.id.select_title)).setText(R.string.choose_time);
                fillTimeContent(mJobTime);
                selectLayout.startAnimation(selectAnimation);
            }
        } else if (viewID == R.id.job_assign_to) {
            if(hasFocus){
                ((TextView) findViewById(R.id.select_title)).setText(R.string.choose_assignto);
                Util.hideKeySoftInput(this);
                fillAssignContent();
                selectLayout.startAnimation(selectAnimation);
            }
        } else if (viewID == R.id.jobs_alert_time) {
            if (hasFocus) {
                currentTimeID = R.id.jobs_alert_time;
                ((TextView) findViewById(R.id.select_title)).setText(R.string.choose_time);
                Util.hideKeySoftInput(this);
                fillTimeContent(mJobAlertTime);
                selectLayout.startAnimation(selectAnimation);
            }
        }

    }

    private void fillAssignContent() {

        // Without a login a toast is shown and the panel's body is left as it was.
        if (!LoginManager.getInstance().isLogined()) {
            Toast.makeText(this, getString(R.string.login_first), Toast.LENGTH_LONG).show();
        } else {

            workers = new GridView(this);
            workers.setNumColumns(2);
            workers.setGravity(Gravity.CENTER);
            workers.setBackgroundColor(Color.BLACK);

            // Members come from the cache, and statuses from the list stored by the status fetch.
            Vector<Member> members = MemberManager.getInstance().getMembers();
            TaskUserEventList statusList = MemberManager.getInstance().loadUserStatusList();

            // With no members the grid is not attached, so the panel keeps its previous body.
            if ((members != null) && (members.size() != 0)) {
                mWorkersAdapter = new WorkersAdapter(members, statusList.getList());
                workers.setAdapter(mWorkersAdapter);
                workers.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                // Points Done back at this activity, replacing the picker-specific listener that
                // fillTimeContent may have set.
                findViewById(R.id.btn_done).setOnClickListener(this);
                selectContent.removeAllViews();
                selectContent.addView(workers);

            }
        }
    }

    private void fillTimeContent(long value) {
        // A value of 0 builds nothing, so the panel keeps its old body; -1, meaning nothing chosen
        // yet, starts the pickers at the current time.
        if (value == 0) {
            return;
        }
        if (value == -1) {
            value = System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        
        View view = View.inflate(this, R.layout.select_time, null);
        TimePicker picker = (TimePicker) view.findViewById(R.id.time_field);
        picker.setIs24HourView(true);
        // The hour is preset from the current clock before time2Picker is called with the value
        // and both pickers.
        picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));

        DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_field);
        
        // Date picker show not include year.
        Util.findAndHideDateYear(datePicker);
        
        UIUtil.time2Picker(value, datePicker, picker);
        
        // Done closes the panel only when the picked time is not in the past.
        findViewById(R.id.btn_done).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(updateDateValue())
                    selectLayout.setVisibility(View.GONE);
            }
        });
        // The new pickers replace whatever the panel showed before.
        selectContent.removeAllViews();
        selectContent.addView(view);
    }

    // The currentTask parameter shadows the field; the id comes from the field.
    public Task composeTask(Task currentTask, boolean bVlidate) {
        // Returns null after showing a message when validation fails; every caller checks for null
        // before saving or sending.
        Task task = null;
        String jobName = ((EditText) findViewById(R.id.job_name)).getText().toString();
        String desc = ((EditText) findViewById(R.id.jobs_note)).getText().toString();
        boolean isTimeTask = ((ToggleButton) findViewById(R.id.jobs_time_job)).isChecked();
        boolean isReminder = ((ToggleButton) findViewById(R.id.jobs_not_started_by_alert)).isChecked();
        boolean isHighPrority = ((ToggleButton) findViewById(R.id.jobs_high_priority)).isChecked();

        // A job name is always required; the alert time and the assignee are checked only when
        // bVlidate is true, that is, on submit and not on local save.
        if (jobName == null || jobName.length() == 0) {
            showInfo(R.string.task_name_empty_error);
        } else if (bVlidate && isReminder && mJobAlertTime == -1) {
            showInfo(R.string.task_time_alert_empty_error);
        } else if (bVlidate && assignID == -1) {
            showInfo(R.string.task_assigner_empty_error);
        } else {
            task = new Task();

            // When a task is passed in, that same object is modified and returned rather than a
            // copy.
            if (currentTask != null) {
                task = currentTask;
            }            
            
            // The logged-in user supplies the company and the creator id below.
            User member = UserDataManager.getInstance().getUser();  
            
            if (this.currentTask != null && !mbCloneTask) {
            	// An edited task keeps the field's id; a new one or a clone (whose copy has no id)
            	// takes the current time in milliseconds as its local id.
            	task.setId(this.currentTask.getId());
            } else {
                task.setId(System.currentTimeMillis());
            }
            
            task.setName(jobName);
            task.setDescription(desc);
            task.setReferenceNumber("");
            task.setCompanyId(member.getCompanyId());
            // With no start time chosen, the task keeps whatever start time it already had.
            if (mJobTime != -1) { 
                task.setScheduledStartTime(mJobTime);          
            }
            
            // A passed-in task keeps its status; a new one starts as CREATED.
            if (currentTask != null) {
                task.setStatus(currentTask.getStatus());
            } else{
                task.setStatus(TaskStatus.CREATED);
            }
            
            if (assignID != -1) {
                task.setAssignedTo(assignID);
            }
            // The time-task toggle selects the two-button workflow, and off selects the one-button
            // workflow.
            task.setWorkflowType(isTimeTask ? TaskWorkflowType.TWO_BUTTONS : TaskWorkflowType.ONE_BUTTON);
            task.setPriority(isHighPrority ? TaskPriority.HIGH : TaskPriority.NORMAL);
            task.setCreatedBy(member.getId());
            // The update time is always set to now, even when the task is reused.
            task.setUpdateTime(System.currentTimeMillis());
            
            // An alert replaces any earlier alert set with one NOT_STARTED_BY_TIME entry; with no
            // alert chosen, the task's existing set is left as it is.
            if (mJobAlertTime != -1) {
                HashSet<TaskAlertConfig> alertConfigs = new HashSet<TaskAlertConfig>();
                TaskAlertConfig alertConfig = new TaskAlertConfig();
                alertConfig.setAlertTime(mJobAlertTime);
                alertConfig.setSet(true);
                alertConfig.setAlertType(TaskAlertTypeEnum.NOT_STARTED_BY_TIME);
                alertConfigs.add(alertConfig);
                task.setAlertConfiguration(alertConfigs);
            }
            
            // May be null, or may be filled by a background search that has not yet finished.
            task.setAddress(mAddress);
        }
        return task;
    }
    
    public void getLastJobEvent(){
    	// Asks the server for the last event of every cached user; nothing is sent when that list
    	// is empty.
    	UserList userList = MemberManager.getInstance().loadUserList();
    	if(userList != null && userList.getList() != null && userList.getList().size() != 0){
    		ArrayList<Long> userIds = new ArrayList<Long>();
    		for(User user : userList.getList()){
    			userIds.add(user.getId());
    		}
    		Proxyer.getInstance().getLastTaskEvent(getLastJobEventListener, userIds);
    	}
    }
    
    NetworkProListener getLastJobEventListener = new NetworkProListener(){
        @Override
        public void onFailed(String error) {
            // mbValid turns false in onDestroy, so a failure arriving after the screen closes
            // shows no dialog.
            if(mbValid)
            {
                dismiss();
                showError(error);
            }
        }

        @Override
        public void onSuccessed(final String data) {
            try {
                JSONObject result = (new JSONObject(data)).getJSONObject("result");
                boolean ret = result.getBoolean("success");
                if (ret) {
                    // The statuses are stored in MemberManager so a grid built later reads them,
                    // and an existing grid is refreshed on the UI thread.
                    final TaskUserEventList eventList = TaskUserEventList.fromJson(result.getJSONArray("eventList").toString());
                    if(eventList != null){    
                    	MemberManager.getInstance().storeUserStatusList(eventList);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            	if(mWorkersAdapter != null){
	                                mWorkersAdapter.notifyDataSetChanged(eventList.getList());
                                }
                            }
                        });
                    }
                } else {
                    String errorMessage;
                    if (result.has("error")) {
                        JSONObject error = result.getJSONObject("error");
                        errorMessage = error.getString("message");
                    } else {
                        errorMessage = getResources().getString(R.string.serviceErrorGenericMsg);
                    }
                    showError(errorMessage);
                }

            } catch (Exception e) {
                // Parse errors are only logged; the grid keeps its current statuses.
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Resolves a chosen suggestion into an Address over the network off the UI thread; mAddress
     * changes whenever the lookup returns, so a submit made before then uses the earlier value.
     */
    private void searchPlacesAsync(final String str) {
        final String input = str;

        new Thread(new Runnable() {

            @Override
            public void run() {
                mAddress = AutoCompleteRequest.searchPlaces(input);
            }
        }).start();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Only the first back event asks before leaving; repeat events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitConfirm();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Yes closes the screen without saving; No only dismisses the dialog.
     */
    public void exitConfirm() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.discard_task_confirm_title);
        dialog.setMessage(R.string.discard_task_confirm);
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * Grid adapter that shows one cell per member with photo, name and last event, and a click on
     * a cell assigns the job to that member.
     */
    class WorkersAdapter extends BaseAdapter {

        Vector<Member> members;
        List<TaskUserEvent> statusList;

        public WorkersAdapter(Vector<Member> members, List<TaskUserEvent> list) {
            // Null inputs become empty lists, and both lists are copied so later changes to the
            // caller's lists don't reach the grid.
            if (members == null) {
                members = new Vector<Member>();
            }

            if (list == null) {
                list = new ArrayList<TaskUserEvent>();
            }

            this.members = new Vector<Member>(members);
            this.statusList = new ArrayList<TaskUserEvent>(list);
        }
        
        /**
         * A null or empty update keeps the previous statuses but still redraws the grid.
         */
        public void notifyDataSetChanged(List<TaskUserEvent> eventList){
        	if(eventList != null && eventList.size() != 0){
        		statusList = new ArrayList<TaskUserEvent>(eventList);
            }
        	super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        /**
         * Rows are handled by their own click listeners, so no item object or id is exposed.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * View holder kept in the row's tag so recycled rows skip the findViewById calls.
         */
        class ItemObj {
            TextView workerName, workerstatusText, workerTime;

            ImageView workerIcon;

            ImageView workerStatus;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemObj obj = null;
            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                obj = new ItemObj();
                convertView = View.inflate(AddJobActivity.this, R.layout.works_item, null);
                obj.workerName = (TextView) convertView.findViewById(R.id.worker_name);
                obj.workerIcon = (ImageView) convertView.findViewById(R.id.worker_photo);
                obj.workerStatus = (ImageView) convertView.findViewById(R.id.worker_status);
                obj.workerstatusText = (TextView) convertView.findViewById(R.id.worker_status_text);
                obj.workerTime = (TextView) convertView.findViewById(R.id.worker_time);
                convertView.setTag(obj);
            } else {
                obj = (ItemObj) convertView.getTag();
            }

            final Member mem = members.get(position);
            if (mem != null) {
                final String name = mem.getName();
                obj.workerName.setText(name);
    
                // A cached bitmap is used first, then a download from the member's image URL, then
                // a default icon.
                Bitmap bitmap = mem.getIcon();
                if (bitmap != null) {
                    obj.workerIcon.setImageBitmap(bitmap);
                } else {
                    if (mem.getImageUrl() != null) {
                        ImageDownloadManager.getInstance().download(mem.getImageUrl(), obj.workerIcon,
                             mem.getIconPath(), false);
                    } else
                        obj.workerIcon.setImageResource(R.drawable.defult_icon);
                }  
      
                // The status image is reset for every bind because rows are recycled; a known
                // event overrides it below.
                obj.workerStatus.setImageResource(R.drawable.icon_jobs_dashboard_status_completed);    
                // Each member's status is the event of that member's user id.
                TaskUserEvent userMobileStatus = TaskUserEventList.getTaskUserEvent(statusList, Long.parseLong(mem.getUserId()));
                // Members with no recorded event get blank texts so a recycled row does not show
                // another member's status.
                if(userMobileStatus != null){
	                String status = TaskEvent.getString(userMobileStatus.getEvent());	                
	                obj.workerstatusText.setText(status);
	            
	                obj.workerTime.setText(TimeUtil.getDateFormat(userMobileStatus.getEventTime()));
	                obj.workerStatus.setImageResource(TaskEvent.getStatusResID(userMobileStatus.getEvent()));
                } else {
                    obj.workerstatusText.setText("");
                    obj.workerTime.setText("");
                }
                
                // Clicking a cell parses the member's user id as a long into assignID, shows the
                // name in the field and closes the panel.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        assignID = Long.parseLong(mem.getUserId());
                        ((EditText) findViewById(R.id.job_assign_to)).setText(name);
                        selectLayout.setVisibility(View.GONE);
                    }
                });
            }

            return convertView;
        }

    }

    @Override
    protected void onDestroy() {
        // Disable pending callbacks
        getLastJobEventListener.setValid(false);
        super.onDestroy();
    }
    
}
