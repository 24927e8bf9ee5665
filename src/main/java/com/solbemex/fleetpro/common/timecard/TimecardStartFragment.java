/*
 * Shows a timecard screen where the user clocks in and out, edits an hourly wage, and watches
 * elapsed time, income and day, week and month totals. A shared click listener toggles the shift
 * stored by TimecardManager, saves it, broadcasts a clock-in or clock-out action to the app's own
 * package, and swaps which button is visible. While the screen is visible, a background thread
 * posts a message about every 450 ms, and the handler redraws the figures. Lifecycle callbacks
 * start that thread with updateTimer and end it with stopTimer through the shared isRunning and
 * thread fields.
 */
package com.solbemex.fleetpro.common.timecard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.type.BaseFragment;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Locale;

public class TimecardStartFragment extends BaseFragment {

	/**
	 * Bound to both the clock-in and clock-out buttons; which action runs depends only on whether
	 * the last history item is still running, not on which button was tapped.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			float hourrate = TimecardManager.getInstance().getHourrate();
			BaseItem lastItem = TimecardManager.getInstance().getLastHistoryItem();
			BaseItem selfItem = new BaseItem("default",
					hourrate, "none");
			// Captured before saving so the broadcast below reflects the state before the toggle:
			// true here means this tap is a clock-out.
			final boolean originalClkIn = lastItem.isRuning();
			if (originalClkIn) {
				// Closes the open shift by keeping its start and stamping now as its stop time,
				// then records the stop location and current income before saving.
				lastItem.setTime(lastItem.start_time,
						System.currentTimeMillis());
				lastItem.setStopLocation();
				lastItem.income = TimecardManager.getInstance().getCurIncome();

				TimecardManager.getInstance().saveStatus(lastItem);
			} else {
				// A stop time of -1 marks the new item as open; the timer is started so the
				// elapsed display begins at once.
				selfItem.setTime(System.currentTimeMillis(), -1);
				selfItem.setStartLocation();
				updateTimer();
				TimecardManager.getInstance().saveStatus(selfItem);
			}
			
			Intent myintent = new Intent();
			if (!originalClkIn) {
				myintent.setAction("com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.clockin.app");
			} else {
				myintent.setAction("com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.clockout.app");
			}
			// Limits delivery to receivers in this app's package.
			myintent.setPackage(getActivity().getPackageName());
			getActivity().sendBroadcast(myintent);
			// Reads the status saved above, so the visible button flips to the opposite action.
			updateButton();
			
		}

	};
	/**
	 * Both fields are shared with the refresh thread: clearing isRunning ends its loop, and
	 * replacing or nulling thread makes a running loop exit at its next check.
	 */
	boolean isRunning;
	Thread thread;
	// Posts a UI refresh about every 450 ms while the timer is running.
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			while (isRunning) {
				Message message = new Message();
				handler.sendMessage(message);
				// stopTimer may clear thread, and the next updateTimer replace it: this one then ends.
				Thread t = thread;
				if (t != Thread.currentThread()) break;
				// Waits on the thread object so that the notify in updateTimer can wake the loop
				// early for an immediate refresh.
				synchronized (t) {
					try {
						t.wait(450L);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	/**
	 * Created with no Looper argument, so it handles messages on the looper of the thread that
	 * constructs the fragment; each empty message from the loop triggers one redraw.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateSelfStatus();
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.timecard_new2, container, false);
		rootView.findViewById(R.id.status_clkin).setOnClickListener(
				onClickListener);
		rootView.findViewById(R.id.status_clkout).setOnClickListener(
				onClickListener);
		updateButton();
		((TextView) (rootView.findViewById(R.id.hourrate)))
				.setText(TimecardManager.getInstance().getHourrateStr());
		rootView.findViewById(R.id.edit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The wage can only be changed while clocked out; otherwise a toast
						// explains why.
						if (!TimecardManager.getInstance().isCLKIN())
						{
							showInputDialog();
						}
						else
						{
							Toast.makeText(getActivity(), "Please clock out to edit hourly wage.", Toast.LENGTH_LONG).show();
						}
					}
					
				});
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the refresh loop when the fragment leaves the foreground; onResume restarts it.
		stopTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTimer();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		updateTimer();
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	void startTimer() {
		updateTimer();
	}

	/**
	 * Does not interrupt the thread: the loop notices the change after its current wait of up to
	 * 450 ms and then ends.
	 */
	void stopTimer() {
		isRunning = false;
		thread = null;
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible restarts refreshing, and becoming hidden stops it.
		if(isVisibleToUser)
		{
			updateUI();
		}
		else
		{
			stopTimer();
		}
	
		
	}
	void updateSelfStatus() {
		// Once closeView clears runnable, any refresh messages still queued leave the views
		// untouched.
		if (runnable == null)
			return;
		((TextView) findViewById(R.id.starttime)).setText(TimecardUtil
				.getStartTimeWithAMPMFormat());
		String timePastStr = TimecardManager.getInstance().getTimePastStr();
		((TextView) findViewById(R.id.timer))
				.setText(timePastStr);

		((TextView) findViewById(R.id.income)).setText("$"+TimecardManager
				.getInstance().getCurIncome());
		// While clocked in, the open shift from its start to now is pushed into the statistics
		// first so the totals below include it.
		if (TimecardManager.getInstance().isCLKIN()) {
			BaseItem item = TimecardManager.getInstance().getLastHistoryItem();
			TCStatisticsManager.getInstance().update(item.start_time,System.currentTimeMillis(),item.hourRate);
		}
		((TextView) findViewById(R.id.tc_today)).setText(TCStatisticsManager
				.getInstance().getTodayHour());
		((TextView) findViewById(R.id.tc_week)).setText(TCStatisticsManager
				.getInstance().getWeekHour());
		((TextView) findViewById(R.id.tc_month)).setText(TCStatisticsManager
				.getInstance().getMonthHour());
		((TextView) findViewById(R.id.tc_today_income))
				.setText(TCStatisticsManager
						.getInstance().getTodayIncome());
		((TextView) findViewById(R.id.tc_week_income))
				.setText(TCStatisticsManager
						.getInstance().getWeekIncome());
		((TextView) findViewById(R.id.tc_month_income))
				.setText(TCStatisticsManager
						.getInstance().getMonthIncome());

	}

	void updateButton() {
		
		switch (TimecardManager
				.getInstance().getCurStatus()) {
		// Status 0 shows only the clock-out button; every other status shows only clock-in.
		case 0:
			findViewById(R.id.status_clkin).setVisibility(View.GONE);
			findViewById(R.id.status_clkout).setVisibility(View.VISIBLE);
			break;
		default:
			findViewById(R.id.status_clkin).setVisibility(View.VISIBLE);
			findViewById(R.id.status_clkout).setVisibility(View.GONE);
			break;
		}
	}

	protected void updateTimer() {
		isRunning = true;
		// Starts a new thread only when none is active; otherwise the notify below just wakes the
		// existing one for an immediate redraw.
		if (thread == null) {
			thread = new Thread(runnable);
			thread.start();
		}
		synchronized (thread) {
			try {
				thread.notify();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static interface ActivityListener {
		void updateUI();

		void closeView();
	}

	public void updateUI() {
		updateTimer();
		
	}

	public void closeView() {
		runnable = null;
	}
	void showInputDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final View view = Util.inflate(R.layout.tchourrate);
		// Prefills the current rate with two decimals in US format, so 12.5 becomes "12.50", and
		// puts the cursor at the end.
		String rate = String.format(Locale.US, "%.2f", TimecardManager.getInstance()
				.getHourrate());
		((EditText) view.findViewById(R.id.hourrate)).setText(rate);
		((EditText) view.findViewById(R.id.hourrate)).setSelection(rate
				.length());
		builder.setTitle("Hourly Wage($)");
		builder.setView(view);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String hourrate = ((EditText) view
						.findViewById(R.id.hourrate)).getText().toString();
				// Blank input is ignored and the dialog just closes. Input that parses below 1000
				// is saved as typed, so "15" saves "15", and the label is refreshed from the
				// manager. A value of 1000 or more shows an error whose OK reopens this dialog.
				// Unparseable input is logged and dropped.
				if (hourrate.trim().length() > 0) {
					try {
						float rate = Float.parseFloat(hourrate);
						if (rate < 1000) {
							TimecardManager.getInstance()
									.saveHourrate(hourrate);
							((TextView) findViewById(R.id.hourrate)).setText(TimecardManager
											.getInstance().getHourrateStr());
						} else {
							DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface retryDialog,
										int retryWhich) {

									
									showInputDialog();

								}

							};
							new AlertDialog.Builder(getActivity())
									.setMessage("Hourly wage cannot exceed $1000!")
									.setPositiveButton("OK", retryListener)
									.show();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	/**
	 * Saves a status without touching the UI: if the last item is running, a new item with its
	 * start time, a stop time of now and the current income; otherwise a new open item starting
	 * now. Unlike the click listener, it records no location and sends no broadcast.
	 */
	public static void updateTimeCardStatus()
	{
		float hourrate = TimecardManager.getInstance().getHourrate();
		BaseItem lastItem = TimecardManager.getInstance().getLastHistoryItem();
		BaseItem selfItem = new BaseItem("default",
				hourrate, "none");
		final boolean originalClkIn = lastItem.isRuning();
		if (originalClkIn) {
			selfItem.setTime(lastItem.start_time,
					System.currentTimeMillis());
			selfItem.income = TimecardManager.getInstance().getCurIncome();
		} else {
			selfItem.setTime(System.currentTimeMillis(), -1);
		}
		TimecardManager.getInstance().saveStatus(selfItem);
	}
}
