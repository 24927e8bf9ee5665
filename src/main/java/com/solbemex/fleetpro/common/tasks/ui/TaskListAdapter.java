/*
 * Feeds a list of tasks into a list view, one row per task, and reuses row views through a view
 * holder. getView fills each row with the task's name, status text and icon, type icon, priority
 * flag, scheduled start time and the assignee's picture. notifyDataSetChanged(List) swaps in a new
 * list and redraws. getItem and getItemId return fixed values, so rows are read only through
 * getView.
 */
package com.solbemex.fleetpro.common.tasks.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.tasks.model.Task;
import com.solbemex.fleetpro.common.tasks.model.TaskStatus;
import com.solbemex.fleetpro.common.tasks.model.User;
import com.solbemex.fleetpro.common.teamchat.contact.Member;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.util.TimeUtil;
import com.solbemex.fleetpro.common.util.image.ImageDownloadManager;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class JobViewHolder {
		private TextView nameView;
		private TextView statusView;
		private TextView updateTime;
		private ImageView memberIcon;
		private ImageView statusIcon;
		private ImageView priorityIcon;
		private ImageView typeIcon;
	}

	private Context context;
	private int textViewResourceId;
	private List<Task> items;

	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of failing. A
	 * non-null list is held by reference, not copied.
	 */
	public TaskListAdapter(Context context, int textViewResourceId,
			List<Task> aItems) {
		if (aItems == null)
			items = new ArrayList<Task>();
		else
			items = aItems;

		this.context = context;
		this.textViewResourceId = textViewResourceId;
	}

	/**
	 * Replaces the backing list, turning null into an empty list. It then calls the base
	 * notifyDataSetChanged so the view requests its rows again.
	 */
	public void notifyDataSetChanged(List<Task> aItems) {
		if (aItems == null)
			items = new ArrayList<Task>();
		else
			items = aItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		JobViewHolder holder = null;

		// A null convertView means no row can be reused, so a new one is inflated and its holder
		// built and stored. Otherwise the holder is taken from the recycled row's tag.
		if (row == null) {
			// NOTE we inflate row item.
			row = View.inflate(context, textViewResourceId, null);

			holder = new JobViewHolder();
			holder.nameView = (TextView) row.findViewById(R.id.jobname);
			holder.statusView = (TextView) row.findViewById(R.id.jobstatus);
			holder.updateTime = (TextView) row.findViewById(R.id.update_time);

			holder.priorityIcon = (ImageView) row
					.findViewById(R.id.flag_high_priority);
			holder.typeIcon = (ImageView) row.findViewById(R.id.task_type_icon);
			holder.statusIcon = (ImageView) row.findViewById(R.id.jobstatusIcon);
			holder.memberIcon = (ImageView) row.findViewById(R.id.membericon);

			row.setTag(holder);

		} else {
			holder = (JobViewHolder) row.getTag();
		}

		// A null entry leaves a recycled row showing whatever it last held.
		Task theJob = items.get(position);
		if (theJob != null) {

			holder.nameView.setText(theJob.getName());
			holder.statusView.setText(TaskStatus.getString(theJob.getStatus()));

			if(theJob.isTimeTask()){
				holder.typeIcon.setImageResource(R.drawable.icon_jobs_list_type_punch_in);
			}else{
				holder.typeIcon.setImageResource(R.drawable.icon_jobs_list_type_task);
			}
			
			holder.statusIcon.setImageResource(TaskStatus.getStatusResID(theJob
					.getStatus()));
			
			// GONE rather than INVISIBLE, so the flag takes no space in rows that are not high
			// priority.
			holder.priorityIcon.setVisibility(theJob.isHighPrority()? View.VISIBLE :View.GONE);

			long updateT = theJob.getScheduledStartTime();
			// Only positive start times are shown; for example, 0 hides the time view. Both
			// branches set visibility because a recycled row may carry the other state.
			if (updateT > 0) {
				holder.updateTime.setVisibility(View.VISIBLE);
				holder.updateTime.setText(TimeUtil.getDateFormat(updateT));
			}else{
				holder.updateTime.setVisibility(View.GONE);
			}

			// The member is looked up by the assignee converted to a string, while getUser below
			// takes the raw value.
			Member member = MemberManager.getInstance().getMember(String.valueOf(theJob.getAssignedTo()));
		
			Bitmap icon = null;
			if(member != null)
				icon = member.getIcon();
			
			// A cached member bitmap is used directly. Otherwise the picture is downloaded into
			// the icon view, with the member's icon path passed along. This happens only when the
			// user has an image URL and a member exists; in every other case the default icon is
			// set.
			if (icon != null) {
				holder.memberIcon.setImageBitmap(icon);
			} else {
				User assignedTo = MemberManager.getInstance().getUser(theJob.getAssignedTo());
				if (assignedTo != null
						&& (assignedTo.getImageUrl() != null && member != null)) {
					ImageDownloadManager.getInstance().download(
							assignedTo.getImageUrl(), holder.memberIcon,
							member.getIconPath(), false);
				} else {
					holder.memberIcon.setImageResource(R.drawable.defult_icon);
				}
			}
		}

		return row;
	}

}
