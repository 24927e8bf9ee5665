/*
 * Wraps a list of UserGps records and moves it through Gson as a bare JSON array. fromJson builds
 * an instance, toJson writes the list back, and getList exposes the held list itself.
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

public class UserLatestLocationList implements IGson {

	// Instance Data ----------------------------------------------------------

	private List<UserGps> list = new ArrayList<UserGps>();

	// Public Methods ---------------------------------------------------------

	public List<UserGps> getList() {
		// Gson may leave the field null, so the first read puts an empty list in its place.
		// Callers get the held list, not a copy.
		if (list == null) {
			list = new ArrayList<UserGps>();
		}
		return list;
	}

	// Interface implementations ----------------------------------------------

	@Override
	public String toJson() {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(list);
	}

	public static UserLatestLocationList fromJson(String json) {
		UserLatestLocationList toReturn = null;
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// UserGps objects rather than maps.
			Type listType = new TypeToken<List<UserGps>>() {
			}.getType();

			toReturn = new UserLatestLocationList();

			toReturn.list = gson.fromJson(json, listType);

		} catch (Exception e) {
			// A parse failure still yields an empty instance, so this method never returns null.
			Log.d(UserLatestLocationList.class.getName(), e.getMessage());
			toReturn = new UserLatestLocationList();
		}
		return toReturn;
	}
}
