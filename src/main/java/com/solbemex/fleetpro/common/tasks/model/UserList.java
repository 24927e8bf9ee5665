/*
 * Holds a list of User records and moves it through Gson as a bare JSON array. fromJson builds an
 * instance, getList, setUserList and clearAll work on the held list, and toJson writes it back.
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

public class UserList implements IGson {

	// Instance Data ----------------------------------------------------------

	private List<User> list = new ArrayList<User>();

	// Public Methods ---------------------------------------------------------

	public List<User> getList() {
		if (list == null) {
			list = new ArrayList<User>();
		}
		return list;
	}

	/**
	 * Empties the held list in place, so a list passed to setUserList or returned by getList is
	 * emptied as well.
	 */
	public void clearAll() {
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * A null argument is ignored and the current list is kept. Otherwise the caller's list is held
	 * by reference.
	 */
	public void setUserList(List<User> userList) {
		if (userList != null) {
			list = userList;
		}
	}

	// Interface implementations ----------------------------------------------

	@Override
	public String toJson() {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(list);
	}

	public static UserList fromJson(String json) {
		UserList toReturn = null;
		try {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<User>>() {
			}.getType();

			toReturn = new UserList();

			toReturn.list = gson.fromJson(json, listType);

		} catch (Exception e) {
			Log.d(UserList.class.getName(), e.getMessage());
			// A failed parse returns null rather than an empty instance, so callers must check the
			// result.
			toReturn = null;
		}
		return toReturn;
	}
}
