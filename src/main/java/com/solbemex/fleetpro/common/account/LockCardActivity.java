/*
 * Lets the user pick a lock reason for one card and send a lock request for it. onCreate builds
 * one radio button per stored lock reason, each tagged with its LockReason, and wires date pickers
 * that fill the From and To fields with yyyy-MM-dd text. Submit checks the choice, onLockcard asks
 * for confirmation and goes through the login screen when the session is missing or expired, and
 * lockCard builds the request that lockCardHandler answers. The reason field carries the choice
 * across the login round trip, and on success the result intent hands the per-card statuses back
 * to the caller.
 */
package com.solbemex.fleetpro.common.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.account.model.KeyValuePairParser;
import com.solbemex.fleetpro.common.account.model.LockCardRequestNode;
import com.solbemex.fleetpro.common.account.model.LockReason;
import com.solbemex.fleetpro.common.account.model.LockReasonList;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class LockCardActivity extends BaseActivity
{
    public static final String KEY_CUSTOMER_TYPE = "KEY_CUSTOMER_TYPE";
    public static final String KEY_CARD_ID = "KEY_CARD_ID";
    public static final String KEY_LOCK_CARD_LIST = "KEY_LOCK_CARD_LIST";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    
    private String cusId = "FLEETNET";
    private RadioGroup rgroup;
    private View daterange;
    private ImageButton fromCalendarBtn;
    private EditText fromDate;
    private ImageButton endCalendarBtn;
    private EditText toDate;
    /**
     * Card or vehicle identifier from the launching intent's KEY_CARD_ID extra; lockCard sends it
     * as either cardNum or vehId depending on the app profile.
     */
    private String cardID = null;
    private Button submit;
    /**
     * The reason chosen at submit time, kept in a field so onActivityResult can resume the lock
     * after login and the success callback can log its label.
     */
    private LockReason reason = null;
    /**
     * Created along with the activity, so it posts to the main thread's looper; lockCardHandler
     * uses it to run the success UI steps there.
     */
    private Handler handler = new Handler();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_lock_card);
        
        LockReasonList lockReasonList = MobileNowAccountManager.getInstance().getLockReasonList();
        rgroup = (RadioGroup)findViewById(R.id.reasonsRadioGroup);
        daterange = findViewById(R.id.daterange);
        fromCalendarBtn = (ImageButton)findViewById(R.id.fromCalendar);
        endCalendarBtn = (ImageButton)findViewById(R.id.toCalendar);
        fromDate = (EditText)findViewById(R.id.from);
        toDate = (EditText)findViewById(R.id.to);
        
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or extra leaves cardID null.
        if (bundle != null && bundle.getString(KEY_CARD_ID) != null)
        {
            cardID = bundle.getString(KEY_CARD_ID);
        }
        
        // With no stored reason list the group stays empty, and submit can then only report that
        // no reason was given.
        if (lockReasonList != null && lockReasonList.reasons != null)
        {
            for (int i = 0; i < lockReasonList.reasons.size(); i++)
            {
                LockReason r = lockReasonList.reasons.get(i);
                RadioButton rb = new RadioButton(this);
                
                // Only reasons that need a date range get a listener; checking another button in
                // the group unchecks this one, which fires the listener with false and hides the
                // range again.
                if (r.needDateRange())
                {
                    // Show the date range inputs only while this reason is selected
                    rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                               boolean isChecked)
                        {
                            if (isChecked)
                            {
                                if (daterange != null)
                                    daterange.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                if (daterange != null)
                                    daterange.setVisibility(View.GONE);
                            }
                        }
                        
                    });
                }
                
                rb.setText(r.lockReason);
                // The list index becomes the view id, so the submit handler can find the checked
                // button by id and read its LockReason from the tag; ids start at 0, which stays
                // distinct from the -1 that means nothing is checked.
                rb.setId(i);
                rb.setTag(r);
                rgroup.addView(rb);
            }
        }
        
        fromCalendarBtn.setOnClickListener(new View.OnClickListener()
        {
            // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is set
            // unchanged; the Locale.US formatter writes Western digits whatever the device locale
            // is.
            DatePickerDialog.OnDateSetListener  date = new DatePickerDialog.OnDateSetListener() 
            {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
                {
                    Calendar r = Calendar.getInstance();
                    r.set(Calendar.YEAR, year);
                    r.set(Calendar.MONTH, monthOfYear);
                    r.set(Calendar.DATE, dayOfMonth);
                    if (fromDate != null)
                    {
                        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                        fromDate.setText(formatter.format(r.getTime()));
                    }
                }
            };
            
            @Override
            public void onClick(View v)
            {
                // The picker opens on today's date each time, not on the date already in the
                // field.
                Calendar c = Calendar.getInstance();
                DatePickerDialog d = new DatePickerDialog(LockCardActivity.this, date, 
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                d.show();
            }
        });
        
        endCalendarBtn.setOnClickListener(new View.OnClickListener()
        {
            // Same as the From picker, but the chosen day is written to the To field.
            DatePickerDialog.OnDateSetListener  date = new DatePickerDialog.OnDateSetListener() 
            {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
                {
                    Calendar r = Calendar.getInstance();
                    r.set(Calendar.YEAR, year);
                    r.set(Calendar.MONTH, monthOfYear);
                    r.set(Calendar.DATE, dayOfMonth);
                    if (toDate != null)
                    {
                        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                        toDate.setText(formatter.format(r.getTime()));
                    }
                }
            };
            
            @Override
            public void onClick(View v)
            {
                Calendar c = Calendar.getInstance();
                DatePickerDialog d = new DatePickerDialog(LockCardActivity.this, date, 
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                d.show();
            }
        });
        
        submit = (Button)findViewById(R.id.submit_btn);
        submit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // -1 means no button in the group is checked.
                int checkID = rgroup.getCheckedRadioButtonId();
                if (checkID == -1)
                {
                    showInfo(getResources().getString(R.string.error), 
                            getResources().getString(R.string.lock_reason_not_provide), null);
                }
                else
                {
                    RadioButton rb = (RadioButton)rgroup.findViewById(checkID);
                    reason = (LockReason)rb.getTag();
                    // Reasons without a date range skip all date checks and go straight to
                    // confirmation.
                    if (reason.needDateRange())
                    {
                        // Either field blank, including whitespace only, stops the request before
                        // any parsing.
                        if ((fromDate != null && fromDate.getText().toString().trim().length() == 0)
                                || (toDate != null && toDate.getText().toString().trim().length() == 0))
                        {
                            showInfo(getResources().getString(R.string.error), 
                                    getResources().getString(R.string.empty_date_range), null);
                        }
                        else
                        {
                            try
                            {
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                Date start = df.parse(fromDate.getText().toString());
                                Date end = df.parse(toDate.getText().toString());

                                // Equal dates pass, so a one-day range is allowed; only a From day
                                // later than the To day is rejected.
                                if (start.after(end))
                                {
                                    showInfo(getResources().getString(R.string.error), 
                                            getResources().getString(R.string.error_date_range), null);
                                } 
                                else
                                {
                                    onLockcard(cardID, reason);
                                }
                            }
                            catch (Exception e)
                            {
                                // Text that doesn't parse as yyyy-MM-dd lands here and gets the
                                // same range message as a reversed range.
                                showInfo(getResources().getString(R.string.error), 
                                        getResources().getString(R.string.error_date_range), null);
                            }
                        }
                    }
                    else
                    {
                        onLockcard(cardID, reason);
                    }
                }
            }
            
        });
        
        Util.setUpActionBar(this);
        FlurryLog.addLog("VIEW_LOCK_CARD");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Keeps the card id across recreation; onRestoreInstanceState reads it back under the same
        // key.
        outState.putString(KEY_CARD_ID, cardID);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        cardID = savedInstanceState.getString(KEY_CARD_ID);
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.account_logout_menu, menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) 
    {
    	if (item.getItemId() == R.id.action_logout)
    	{	
    		// Clears the stored token before leaving, so a later lock attempt goes through login
    		// again.
    		MobileNowAccountManager.getInstance().dologout();
    		jump2MainMenu();
    		return true;
    	}
    	else if (item.getItemId() == android.R.id.home)
    	{
    	    // The up button closes this screen without setting a result.
    	    finish();
    	    return true;
    	}
    	
    	return false;
    }
    
    public void jump2MainMenu()
    {
    	MobileNowApp.getInstance().jump2MainActivity(getActivity());
    }
	
    /**
     * Only the confirm callback of the dialog acts. A missing or expired session starts
     * AccountLoginActivity with request code 8, and onActivityResult resumes the lock when login
     * returns OK; otherwise the request is sent at once.
     */
    private void onLockcard(final String cardNum, final LockReason reason)
	{
	    showConfirmation(getResources().getString(R.string.warning), 
                getResources().getString(R.string.lock_confirmation_msg), 
                new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (MobileNowAccountManager.getInstance().needLogin())
                {
                    // An expired token is cleared and the user is told the session ended before
                    // the login screen opens; when there is simply no session the login screen
                    // opens directly.
                    if (MobileNowAccountManager.getInstance().isTokenExpired())
                    {
                        MobileNowAccountManager.getInstance().clearAccountToken();
                        FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED");
                        showInfo(getResources().getString(R.string.info), 
                            getResources().getString(R.string.session_expire_warning), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intent = new Intent(LockCardActivity.this, AccountLoginActivity.class);
                                startActivityForResult(intent, 8);
                            }
                        });
                    }
                    else
                    {
                        Intent intent = new Intent(LockCardActivity.this, AccountLoginActivity.class);
                        startActivityForResult(intent, 8);
                    }
                }
                else
                {
                    lockCard(cardNum, reason);
                }
            }
        });
	}
    
	private void lockCard(String cardNum, LockReason reason)
	{
		// The progress indicator stays up until one of lockCardHandler's paths calls dismiss.
		showProgress(R.string.processing, false);
		LockCardRequestNode node = new LockCardRequestNode();
    	// The profile decides whether the id travels as a card number or a vehicle id; the
    	// response parser keys on the same choice.
    	if (AppProfile.getInstance().hasNoVehID())
    	    node.cardNum = cardNum;
    	else
    	    node.vehId = cardNum;
        node.status = reason.lockCode;
        if (reason.needDateRange())
        {
            // The dates were checked at submit; a field that still fails to parse leaves that hold
            // date unset instead of stopping the request.
            if (fromDate != null && fromDate.getText().toString().trim().length() != 0)
            {
                try
                {
                    node.holdStart = new SimpleDateFormat("yyyy-MM-dd").parse(fromDate.getText().toString());
                }
                catch (Exception e){}
            }
            
            if (toDate != null && toDate.getText().toString().trim().length() != 0)
            {
                try
                {
                    node.holdEnd = new SimpleDateFormat("yyyy-MM-dd").parse(toDate.getText().toString());
                }
                catch (Exception e){}
            }
        }
        // The request takes a list, but this screen always sends exactly one node.
        List<LockCardRequestNode> list = new ArrayList<LockCardRequestNode>();
        list.add(node);
        
        String primaryCardNumber = MobileNowAccountManager.getInstance().getAccountName();
        String accountToken = MobileNowAccountManager.getInstance().getAccountToken();

        // The request carries the stored account name and token.
        Proxyer.getInstance().lockCard(primaryCardNumber, accountToken, list, lockCardHandler);
	}
	
	/**
	 * Answers the request from lockCard. Every path calls dismiss to close the progress shown
	 * there; failures leave the screen open for another try, while success closes it with the
	 * status map.
	 */
	RequestManager.RequestListener lockCardHandler = new RequestManager.RequestListener()
    {

        @Override
        public void requestFailed(String errMsg)
        {
            dismiss();
            
            FlurryLog.addLog("ACTION_ACCOUNT_LOCK_CARD", "RESULT", "FAIL");
            showInfo(getResources().getString(R.string.error), 
                        getResources().getString(R.string.lock_failed), null);
        }

        @Override
        public void requestSuccessed(String response)
        {
            try
            {
                JSONObject jsonResult = new JSONObject(response);
                // Expects a body shaped like {"result":{"success":true,"data":[...]}}; a missing
                // key or malformed JSON throws into the catch below and is reported as a plain
                // lock failure.
                jsonResult = jsonResult.getJSONObject("result");
                boolean success = jsonResult.getBoolean("success");
                
                if (success)
                {
                    HashMap<String, String> lockStatusList = new HashMap<String, String>();
                    // Each data entry maps the id field (cardNum or vehId, matching what lockCard
                    // sent) to its new status.
                    if (AppProfile.getInstance().hasNoVehID())
                        lockStatusList = KeyValuePairParser.parseStringPair(jsonResult.getJSONArray("data"), "cardNum", "status");
                    else
                        lockStatusList = KeyValuePairParser.parseStringPair(jsonResult.getJSONArray("data"), "vehId", "status");
                    
                    final HashMap<String, String> data = lockStatusList;
                    // Closing the progress, logging and finishing run on the main thread through
                    // the handler.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dismiss();
                            if (reason != null)
                            {
                                FlurryLog.addLog("ACTION_ACCOUNT_LOCK_CARD", "RESULT", "SUCCESS", "TYPE", reason.lockReason);
                            }
                            onLockSuccess(data);
                        }
                    });
                    
                }
                else
                {
                    String errMsg;
                    if (jsonResult.has("error"))
                    {
                        JSONObject error = jsonResult.getJSONObject("error");
                        errMsg = error.getString("message");
                        String errCode = error.getString("code");
                        
                        // An invalid-token error clears the stored token, so needLogin is true on
                        // the next attempt and the user is sent to log in.
                        if (MobileNowAccountManager.ERROR_CODE_TOKEN_INVALID.equalsIgnoreCase(errCode))
                        {
                            MobileNowAccountManager.getInstance().clearAccountToken();
                        }
                    }
                    else
                    {
                        // Without an error object the generic lock-failed text is shown.
                        errMsg = getResources().getString(R.string.lock_failed);
                    }
                    
                    dismiss();
                    FlurryLog.addLog("ACTION_ACCOUNT_LOCK_CARD", "RESULT", "FAIL");
                    showInfo(getResources().getString(R.string.error), errMsg, null);
                    onLockFailed();
                }
                
            }
            catch (Exception e)
            {
                dismiss();
                showInfo(getResources().getString(R.string.error), 
                        getResources().getString(R.string.lock_failed), null);
                onLockFailed();
            }
        }
    };
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, final Intent results)
    {
        // Resumes the lock only for the login request started in onLockcard and only when login
        // succeeded; a cancelled login leaves the user on this screen.
        if (Activity.RESULT_OK == resultCode && requestCode == 8)
        {   
            // reason is normally set at submit; if it is null here it is rebuilt from the checked
            // button, and with nothing checked no request is sent.
            if (reason == null && rgroup.getCheckedRadioButtonId() != -1)
            {
                RadioButton rb = (RadioButton)rgroup.findViewById(rgroup.getCheckedRadioButtonId());
                reason = (LockReason)rb.getTag();
            }
            if (reason != null)
            {
                lockCard(cardID, reason);
            }
        }
    }
	
	/**
	 * Returns the id-to-status map under KEY_LOCK_CARD_LIST with RESULT_OK and closes the screen.
	 */
	private void onLockSuccess(HashMap<String, String> cardlist)
	{
	    Intent intent = new Intent();
	    intent.putExtra(KEY_LOCK_CARD_LIST, cardlist);
	    setResult(Activity.RESULT_OK, intent);
	    finish();
	}
	
	/**
	 * Leaves the activity running so the user can try again; the cancelled result is what the
	 * caller sees if the user then backs out.
	 */
	private void onLockFailed()
	{
	    setResult(Activity.RESULT_CANCELED, new Intent());
	}
}
