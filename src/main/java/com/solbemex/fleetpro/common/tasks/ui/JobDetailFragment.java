/*
 * Shows one task's details in a fragment. onCreateView inflates the layout and keeps references to
 * its views. updateJobDetail later copies the task's name, assignee, scheduled start time and
 * address into them. The views are null until onCreateView has run, so an update made before that
 * is skipped field by field.
 */
package com.solbemex.fleetpro.common.tasks.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.tasks.model.Task;

public class JobDetailFragment extends Fragment {

	private TextView nameView;
	private TextView assignView;
	private TextView timeView;
	private TextView addressView;
	private TextView noteView;
	private ToggleButton timeJobButton;
	private ToggleButton highPriorityButton;

	/**
	 * The arguments are an empty Bundle; the task is supplied afterwards through updateJobDetail.
	 */
	public static JobDetailFragment newInstance() {
		JobDetailFragment f = new JobDetailFragment();
		Bundle args = new Bundle();

		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jobs_detail_field, container, false);
		nameView = (TextView) view.findViewById(R.id.job_name);
		assignView = (TextView) view.findViewById(R.id.job_assign_to);
		timeView = (TextView) view.findViewById(R.id.jobs_time);
		addressView = (TextView) view.findViewById(R.id.jobs_address);
		noteView = (TextView) view.findViewById(R.id.jobs_note);
		timeJobButton = (ToggleButton) view.findViewById(R.id.jobs_time_job);
		highPriorityButton = (ToggleButton) view.findViewById(R.id.jobs_high_priority);
		return view;
	}
	
	public void updateJobDetail(Task task)
	{
		if (nameView != null)
			nameView.setText(task.getName());

		if (assignView != null)
			assignView.setText("" + task.getAssignedTo());

		if (timeView != null)
			timeView.setText("" + task.getScheduledStartTime());
		
		if (addressView != null)
			addressView.setText(task.getAddress().toString());
		
		if (noteView != null) {}
		if (timeJobButton != null) {}
		if (highPriorityButton != null) {}
	}
}
