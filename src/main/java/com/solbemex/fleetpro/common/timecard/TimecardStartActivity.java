/*
 * Drives the clock-in/clock-out screen, where only the button that matches the current status is
 * visible. A background thread wakes about every 450 ms and posts to a main-thread handler, which
 * refreshes the start time, elapsed time, income and the today, week and month totals. Each button
 * press toggles the state held by TimecardManager and broadcasts a clock-in or clock-out action to
 * this app's package. The hourly wage can be edited only while clocked out, through a dialog that
 * rejects values of 1000 or more. updateUI wakes the timer early, and closeView makes the timer
 * loop exit.
 */
package com.solbemex.fleetpro.common.timecard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.type.BaseFragmentActivity;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Locale;

public class TimecardStartActivity extends BaseFragmentActivity implements TimecardMainActivity.ActivityListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.timecard_new2);
		// Both buttons share one listener, which picks the direction from the stored item rather
		// than from the button pressed.
		findViewById(R.id.status_clkin).setOnClickListener(onClickListener);
		findViewById(R.id.status_clkout).setOnClickListener(onClickListener);
		
		// Fills the views and sets the button visibility before the timer thread begins
		// refreshing.
		init();
		
		updateTimer();
		
		
		((TextView) findViewById(R.id.hourrate)).setText(TimecardManager.getInstance().getHourrateStr());

		findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TimecardManager.getInstance().isCLKIN())
					showInputDialog();
				else
					Toast.makeText(TimecardStartActivity.this, "Please clock out to edit hourly wage.", Toast.LENGTH_LONG).show();
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A fresh item is built on every click but is used only on the clock-in path.
			float hourrate = TimecardManager.getInstance().getHourrate();
			BaseItem item = TimecardManager.getInstance().getLastHistoryItem();
			BaseItem curItem = new BaseItem("default", hourrate, "none");
			boolean isClkout = item.isRuning();
			if (isClkout) {//clock out
				item.setTime(item.start_time, System.currentTimeMillis());
				item.setStopLocation();
				// Income is set before saveStatus, so the record passed to history and statistics
				// carries it.
				item.income = TimecardManager.getInstance().getCurIncome();
				TimecardManager.getInstance().saveStatus(item);
			} else {//clock in
				// On clock-in the new item gets the current time as its start and -1 as its end.
				curItem.setTime(System.currentTimeMillis(), -1);
				curItem.setStartLocation();
				updateTimer();
				TimecardManager.getInstance().saveStatus(curItem);
			}
			
			Intent i3 = new Intent();
			i3.setAction(isClkout ? "com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.clockout.app"
					: "com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.clockin.app");
			i3.setPackage(getPackageName());
			sendBroadcast(i3); 
			
			// Runs after saveStatus, so it reads the status that was just changed.
			updateButton();
		}
	};

	void updateButton(){
		// Any status other than clocked in, including STATUS_NOT_CLKIN, shows the clock-in button.
		switch(TimecardManager.getInstance().getCurStatus()){
			case TimecardManager.STATUS_CLK_IN:
				
	 			findViewById(R.id.status_clkin).setVisibility(View.GONE);
	 			findViewById(R.id.status_clkout).setVisibility(View.VISIBLE);
	 			break;
			case TimecardManager.STATUS_CLK_OUT:
			default:
				findViewById(R.id.status_clkin).setVisibility(View.VISIBLE);
	 			findViewById(R.id.status_clkout).setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * A static, UI-free toggle: on clock-out it builds a new item that copies the start time,
	 * instead of changing the stored item, and sets no stop location.
	 */
	public static void updateTimeCardStatus() {

		float hourrate = TimecardManager.getInstance().getHourrate();
		BaseItem item = TimecardManager.getInstance().getLastHistoryItem();
		BaseItem curItem = new BaseItem("default", hourrate, "none");
		if (item.isRuning()) {//clock out
			curItem.setTime(item.start_time, System.currentTimeMillis());
			curItem.income = TimecardManager.getInstance().getCurIncome();
		} else {
			curItem.setTime(System.currentTimeMillis(), -1);
		}
		TimecardManager.getInstance().saveStatus(curItem);

	}

	void init() {
		updateSelfStatus();
		
		updateButton();
		
	}

	/**
	 * The thread object also serves as the monitor for the wait/notify pair below.
	 */
	Thread thread;
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The loop ends only after closeView sets runnable to null, checked on each wake: at
			// most about 450 ms later, or sooner if notified.
			while (true) {
				if (runnable != null) {
					Message msg = new Message();
					// Views may only be touched on the main thread, so each tick just posts a
					// message to the handler.
					handler.sendMessage(msg);
					synchronized (thread) {
						try {
							// The 450 ms timeout sets the refresh tick; updateTimer's notify cuts
							// the wait short for an immediate refresh.
							thread.wait(450);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				} else {
					break;
				}
			}
		}
	};

	/**
	 * Built during activity construction, so its messages are handled on the thread that created
	 * the activity.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			updateSelfStatus();
			super.handleMessage(msg);
		}
	};
	
	void updateSelfStatus(){
		((TextView) findViewById(R.id.starttime)).setText(TimecardUtil.getStartTimeWithAMPMFormat());
		
		String past = TimecardManager.getInstance().getTimePastStr();
		((TextView) findViewById(R.id.timer)).setText(past);
	
	
		((TextView) findViewById(R.id.income)).setText("$" + TimecardManager.getInstance().getCurIncome());
	
		// While clocked in, the statistics are updated on every tick with "now" as the end, so the
		// totals include the running shift.
		if (TimecardManager.getInstance().isCLKIN()) {
			BaseItem record = TimecardManager.getInstance().getLastHistoryItem();
			TCStatisticsManager.getInstance().update(record.start_time, System.currentTimeMillis(), record.hourRate);
		}
		
		((TextView) findViewById(R.id.tc_today)).setText(TCStatisticsManager.getInstance().getTodayHour());
		((TextView) findViewById(R.id.tc_week)).setText(TCStatisticsManager.getInstance().getWeekHour());
		((TextView) findViewById(R.id.tc_month)).setText(TCStatisticsManager.getInstance().getMonthHour());
	
		((TextView) findViewById(R.id.tc_today_income)).setText(TCStatisticsManager.getInstance().getTodayIncome());
		((TextView) findViewById(R.id.tc_week_income)).setText(TCStatisticsManager.getInstance().getWeekIncome());
		((TextView) findViewById(R.id.tc_month_income)).setText(TCStatisticsManager.getInstance().getMonthIncome());
	}

	protected void updateTimer() {
		// The thread is created only once; after closeView its loop has ended but the field stays
		// set, so later calls only notify and start nothing new.
		if (thread == null) {
			thread = new Thread(runnable);
			thread.start();
		}

		// notify must be called while holding the thread's monitor.
		synchronized (thread) {
			try {
				thread.notify();
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}
	
	@Override
	public void updateUI() {
		updateTimer();
		
	}

	@Override
	public void closeView() {
		runnable=null;
		
	}
	
	void showInputDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view=Util.inflate(R.layout.tchourrate);
		
		// Formatting with Locale.US gives a dot decimal, which Float.parseFloat can read back.
		String currentHourRate=String.format(Locale.US, "%.2f", TimecardManager.getInstance().getHourrate());
		((EditText)view.findViewById(R.id.hourrate)).setText(currentHourRate);
		((EditText)view.findViewById(R.id.hourrate)).setSelection(currentHourRate.length());
		builder.setTitle("Hourly Wage($)");
		builder.setView(view);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String rate =((EditText)view.findViewById(R.id.hourrate)).getText().toString();
				// Blank input is ignored and unparsable input is only logged. For example,
				// "999.99" is saved, while "1000" shows an error whose button reopens this dialog.
				if(rate.trim().length()>0){
					try{
						if(Float.parseFloat(rate)<1000f){
							// The string is saved as typed; for example, "12.5" is then displayed
							// as "$12.50/hour".
							TimecardManager.getInstance().saveHourrate(rate);
							((TextView)findViewById(R.id.hourrate)).setText(TimecardManager.getInstance().getHourrateStr());
						}else{
							DialogInterface.OnClickListener retryListener=new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									showInputDialog();
								}
							};

							showError("Hourly wage cannot exceed $1000!",retryListener);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}
}
