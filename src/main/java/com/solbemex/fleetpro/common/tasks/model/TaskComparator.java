/*
 * Sorts tasks by update time, most recently updated first; equal times compare as 0.
 */
package com.solbemex.fleetpro.common.tasks.model;

import java.util.Comparator;

public class TaskComparator implements Comparator<Task>{

	@Override
	public int compare(Task lhs, Task rhs) {
		return lhs.getUpdateTime() < rhs.getUpdateTime()  ? 1 : lhs.getUpdateTime() > rhs.getUpdateTime() ? -1 : 0;
	}

}
