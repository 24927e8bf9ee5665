/*
 * Holds the in-memory list of tasks and serialises it through Gson as a bare JSON array. It counts
 * tasks by status and sorts them in place in one of three orders. Every order puts high-priority
 * tasks ahead of the rest and breaks remaining ties with Task.timeCompare. TaskManager keeps one
 * instance as its working copy.
 */
package com.solbemex.fleetpro.common.tasks.model;

import android.util.Log;

import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskList implements IGson {

	/**
	 * Order codes accepted by sortTask; any other value leaves the list unsorted.
	 */
	public  static final int ORDER_STATUS=0;
	public  static final int ORDER_ASSIGNEE=1;
	public  static final int ORDER_TIME= 2;



	/**
	 * Can become null after fromJson, because Gson returns null for null or empty input; getList
	 * recreates it on demand.
	 */
	private List<Task> list = new ArrayList<Task>();

	public List<Task> getList() {
		if(list == null)
		{
			list = new ArrayList<Task>();
		}
		return list;
	}
	/**
	 * A null argument is ignored so the list stays non-null. The given list is kept by reference,
	 * so later changes to it show here.
	 */
	public void setTaskList(List<Task> jobs)
	{
		if(jobs != null)
		{
			this.list = jobs;
		}
	}

	public void clearAll()
	{
		if(list != null){
			list.clear();
		}
	}
	/**
	 * Counts tasks whose status is the same constant; a null status counts the tasks that have no
	 * status.
	 */
	public int getStatusCount(TaskStatus status)
	{
		int count = 0;
		if(list != null)
		{
			int size = list.size();
			for(int i = 0 ; i < size ; i++)
			{
				if(list.get(i).getStatus() == status)
				{
					count++;
				}
			}
		}
		return count;

	}
	/**
	 * Only the list is written, as a JSON array, which fromJson reads back with a List<Task> type
	 * token.
	 */
	@Override
	public String toJson()
	{
		GsonBuilder builder = new GsonBuilder();
		return builder.create().toJson(list);
	}

	/**
	 * Never returns null: a parse error produces an empty TaskList.
	 */
	public static TaskList fromJson(String json)
	{
		TaskList job = null;
		try {
			Gson gson  = new Gson();

			Type listType = new TypeToken<List<Task>>(){}.getType();
			job = new TaskList();
			job.list = gson.fromJson(json, listType);
		} catch (Exception e) {
			Log.d(TaskList.class.getName(), e.getMessage());
			job = new TaskList();
		}
		return job;
	}

	/**
	 * Builds a comparator for the requested order and sorts the list in place. An exception inside
	 * a comparison is printed and treated as a tie (0).
	 */
	public  void sortTask(int order){
		Comparator<Task> comparatorMP =null;

		if(order == ORDER_STATUS){
			comparatorMP= new Comparator<Task>() {
				public int compare(Task s1, Task s2) {
					int res=0;
					try{
						/** High must first */
						if(s1.isHighPrority() && !s2.isHighPrority()){
							res=-1;
						}else if(!s1.isHighPrority() && s2.isHighPrority()){
							res=1;
						}else{
							// Ranks by position in TaskStatus.ORDER, so CREATED (index 0) sorts
							// ahead of REJECTED (index 1), and CANCELLED sorts last.
							res=TaskStatus.isMoreImportant(s1.getStatus(), s2.getStatus());
							if(res==0){
								res=Task.timeCompare(s1, s2);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					return res;
				}  };
		}else if(order == ORDER_ASSIGNEE){
			comparatorMP= new Comparator<Task>() {
				public int compare(Task s1, Task s2) {
					int res=0;
					try{
						/** High must first */
						if(s1.isHighPrority() && !s2.isHighPrority()){
							res=-1;
						}else if(!s1.isHighPrority() && s2.isHighPrority()){
							res=1;
						}else{
							// Assignees are resolved through MemberManager; if either is unknown,
							// the pair is ordered by time only.
							User u1=MemberManager.getInstance().getUser(s1.getAssignedTo());
							User u2=MemberManager.getInstance().getUser(s2.getAssignedTo());
							if(u1!=null && u2!=null){
								String n1=u1.getUserName();
								String n2=u2.getUserName();
								// getUserName already substitutes the email for a blank name, so
								// this email comparison is reached only when that substitute is
								// blank too.
								if(n1==null || n1.length()==0 || n2==null || n2.length()==0){
									res=u1.getEmail().compareTo(u2.getEmail());
									if(res==0){
										res=Task.timeCompare(s1, s2);
									}
								}else{
									res=n1.compareTo(n2);
									if(res==0){
										res=Task.timeCompare(s1, s2);
									}
								}
							}else{
								res=Task.timeCompare(s1, s2);
							}
						}


					}catch(Exception e){
						e.printStackTrace();
					}

					return res;
				}  };
		}else if(order == ORDER_TIME){
			comparatorMP= new Comparator<Task>() {
				public int compare(Task s1, Task s2) {
					int res=0;
					try{
						/** High must first */
						if(s1.isHighPrority() && !s2.isHighPrority()){
							res=-1;
						}else if(!s1.isHighPrority() && s2.isHighPrority()){
							res=1;
						}else{
							res=Task.timeCompare(s1, s2);
						}

					}catch(Exception e){
						e.printStackTrace();
					}

					return res;
				}  };
		}



		if(list!=null && comparatorMP!=null){
			Collections.sort(list, comparatorMP);
		}
	}

}
