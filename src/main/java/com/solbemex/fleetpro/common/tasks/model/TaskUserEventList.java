/*
 * Wraps a list of TaskUserEvent, serialises it through Gson as a bare JSON array, and finds the
 * event that belongs to one user.
 */
package com.solbemex.fleetpro.common.tasks.model;

import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TaskUserEventList implements IGson {

	private List<TaskUserEvent> list = new ArrayList<TaskUserEvent>();

	public List<TaskUserEvent> getList(){
		if (list == null) {
			list = new ArrayList<TaskUserEvent>();
		}
		return list;
	}
	
	public void clearAll() {
		if(list != null){
			list.clear();
		}
	}
	/**
	 * Returns the first event whose user id equals userId, or null for a null or empty list or
	 * when nothing matches.
	 */
	public static TaskUserEvent getTaskUserEvent(List<TaskUserEvent> list , long userId){
		if(list==null || list.size()==0) return null;
		TaskUserEvent event=null;
		for(TaskUserEvent e:list){
			if(e.getUserId()==userId){
				event=e;
				break;
			}
		}
		return event;
	}
	@Override
	public String toJson() {
		GsonBuilder builder = new GsonBuilder();
		return builder.create().toJson(list);
	}
	/**
	 * On success the list may be null for null input, which getList later replaces; a parse error
	 * yields an empty instance.
	 */
	public static TaskUserEventList fromJson(String json) {
		TaskUserEventList jobList = null;
		try {
			Gson gson  = new Gson();

			Type listType = new TypeToken<List<TaskUserEvent>>(){}.getType();
			jobList = new TaskUserEventList();
			jobList.list = gson.fromJson(json, listType);
			return jobList;
		} catch (Exception e) {
			Log.d(TaskUserEventList.class.getName(), e.getMessage());
			jobList = new TaskUserEventList();
		}
		return jobList;
	}

}
