package com.solbemex.fleetpro.common.account.model;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The data object of the account.getCardLockReasons reply: {reasons:[LockReason], disableLock,
 * disableUnlock, disableResetDriverId}. It is stored as JSON by MobileNowAccountManager at login.
 */
public class LockReasonList
{
	public List<LockReason> reasons = new ArrayList<LockReason>();
	public boolean disableLock;
	public boolean disableUnlock;
	public boolean disableResetDriverId;
	
	public LockReasonList(){
		
	}
	
	/**
	 * Returns null when the text is null or cannot be parsed; the error is only logged.
	 */
	public static LockReasonList fromJson(String s){
		LockReasonList list = null;
		try{
			Gson gson = new Gson();
			list = gson.fromJson(s, LockReasonList.class);
		}catch(Exception e){
			Log.d(LockReasonList.class.getName(), "" + e.getMessage());
		}
		
		return list;
	}
}
