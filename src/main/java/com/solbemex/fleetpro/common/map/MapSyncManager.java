/*
 * Keeps a single, app-wide list of team members' last known positions. At class load it restores
 * that list from the DataManager cache. addLocations replaces the list from a server "gpsList"
 * reply, filters it to the chat member IDs, and writes it back to the cache. startSync runs
 * request at once and then every five minutes on a background timer; each run sends this device's
 * last GPS fix through Proxyer, with this object as the listener. setPopup and getPopup track one
 * selected entry of the current list.
 */
package com.solbemex.fleetpro.common.map;

import android.location.Location;

import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.gpsreader.GPSManager;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.type.NetworkListener;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapSyncManager extends NetworkListener {
	
	public static final String KEY_MEMBERS_LOCATION = "KEY_MEMBERS_LOCATION";
	
	public static int FIVE_MINUTES = 5 * 60 * 1000;
	
	//active member location
	Vector<MemberLocation> locations = new Vector<MemberLocation>();
	Timer timer;
	/**
	 * Created eagerly when the class loads, so the cache read in the constructor happens on first
	 * use of the class.
	 */
	static MapSyncManager instance = new MapSyncManager();
	Vector<String> chatMemberId;	
	MemberLocation popupLocation;//the current popup location.

	
	private MapSyncManager() 
	{
		//init location from cache.
		Object data = DataManager.getInstance().get(MapSyncManager.KEY_MEMBERS_LOCATION);
		if(data != null)
		{
			// Unchecked cast: the cache entry under this key is the vector stored by addLocations.
			locations = (Vector<MemberLocation>)data; 
		}
	}
	public static MapSyncManager getInstance()	
	{
		return instance;
	}
	public void clear()
	{
		if(locations != null) locations.clear();
	}
	public void request()
	{
		Location curLoc = GPSManager.getInstance().getLast();
		// With no fix yet, a request is still sent, using coordinates 0,0 and a time and speed of
		// -1.
		if (curLoc == null) {
			curLoc = new Location("updateLocation");
			curLoc.setTime(-1);
			curLoc.setLatitude(0);
			curLoc.setLongitude(0);
			curLoc.setSpeed(-1f);
		}

		Proxyer.getInstance().updateLocation(curLoc, this);

	}

	/**
	 * Sends the own position at once and then every FIVE_MINUTES until stopSync. A second call
	 * while the timer runs does nothing.
	 */
	public synchronized void startSync()
	{
		if (timer != null) return;
		// Daemon timer, so a running sync never keeps the process alive by itself.
		timer = new Timer("MapSyncManager", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Catching everything matters: an exception escaping run would kill the Timer
				// thread and silently stop all later updates.
				try {
					request();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}, 0, FIVE_MINUTES);
	}
	
	public synchronized void stopSync()
	{
		if (timer != null) {
			timer.cancel();
			// Nulled because a cancelled Timer cannot be rescheduled; the next startSync builds a
			// new one.
			timer = null;
		}
	}

	public Vector<MemberLocation> getMembers()
	{
		return locations;
	}
	
	public MapInfo getCurMapInfo()
	{
		return MapUtil.getMapInfo(locations);
	}
	public boolean isReceived()
	{
		// True as soon as any location is held, including ones restored from the cache.
		if(locations.size() >0)	return true;
		else return false;
	}
	public void setPopup(int index)
	{
		// -1 clears the selection. An index at or past the list size leaves the previous popup in
		// place. Any other negative value makes Vector.get throw.
		if(index == -1)	{
			popupLocation = null;
		}else{
			if(index < locations.size()) popupLocation = locations.get(index);
		}
	}
	public MemberLocation getPopup()
	{
		return popupLocation;
	}
	public void exit()
	{
		stopSync();
		chatMemberId = null;
		popupLocation = null;
	}
	void setChatMemberIDs(Vector<String> memberID)
	{
		// Refilters the list already held, so members who left the chat disappear without waiting
		// for the next server reply.
		chatMemberId = memberID;
		//filter from exist location.
		locations = filterMembers(locations, chatMemberId);
		
		
	}
	private Vector<MemberLocation> filterMembers(Vector<MemberLocation> allMember,Vector<String> memberID)
	{
		// A null or empty ID list means no filtering, and the same vector instance is returned.
		if(memberID == null || memberID.size() == 0)
		{
			return allMember;
		}
		Vector<MemberLocation> filteredMember = new Vector<MemberLocation>();
		HashSet<String> mIds = new HashSet<String>();
		if(memberID != null && memberID.size()>0){
			for(String id : memberID)
			{
				mIds.add(id);
			}
		}
		if(allMember != null)
		{
			//keep only the first location of each user.
			HashSet<String> userIds = new HashSet<String>();
			// Keeps list order and only the first entry per user. Example: entries u1, u2, u1 with
			// IDs {u1, u3} give just the first u1. Its mIndex stays 0, so label numbers can have
			// gaps.
			for(MemberLocation loc : allMember)
			{
				if(mIds.contains(loc.userId))
				{
					if(userIds.add(loc.userId))
					filteredMember.add(loc);
				}
			}
		}
		return filteredMember;
	}
	
	public void addLocations(JSONObject jobj) {
		try {
			JSONArray mArray = jobj.getJSONArray("gpsList");

			// A fresh vector is built and the field is swapped, so callers still holding the old
			// getMembers result keep seeing the old list.
			Vector<MemberLocation> allLocations = new Vector<MemberLocation>();

			for (int i = 0; i < mArray.length(); i++) {
				JSONObject member = mArray.getJSONObject(i);
				// Position i in the server array becomes the one-based number shown by
				// getLabelString.
				MemberLocation loc = new MemberLocation(i, member);
				allLocations.add(loc);
			}

			locations = filterMembers(allLocations, this.chatMemberId);

			// Persisted so the next constructor call restores these positions.
			DataManager.getInstance().put(MapSyncManager.KEY_MEMBERS_LOCATION, locations);
		} catch (JSONException exp) {
			exp.printStackTrace();
		}

	}


	@Override
	public synchronized void onSuccessed(String transId, JSONObject jobj) {
		try{

			transId.contentEquals("messageservice.updateLocation");
		
			}catch(Throwable ta)
			{
				ta.printStackTrace();
			}

	}//end onsuccesse

	@Override
	public void onFailed(String transId, String message)	{
				
	}

}
