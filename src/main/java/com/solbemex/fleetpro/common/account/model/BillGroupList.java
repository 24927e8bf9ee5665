package com.solbemex.fleetpro.common.account.model;

import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The data object of the account.getAccount and account.getInvoices replies:
 * {billGroups:[BillGroup]}. The counts are summed over all groups, so a one-element list gives
 * the counts of that group alone.
 */
public class BillGroupList implements IGson
{
	public List<BillGroup> billGroups = new ArrayList<BillGroup>();
	
	public BillGroupList(){
		
	}
	
	public int getNumberOfCards(){
		int n = 0;
		if (billGroups != null){
			for (BillGroup g : billGroups){
				if (g != null) n += g.numberOfCards;
			}
		}
		return n;
	}
	
	public int getNumberOfDrivers(){
		int n = 0;
		if (billGroups != null){
			for (BillGroup g : billGroups){
				if (g != null) n += g.numberOfDrivers;
			}
		}
		return n;
	}
	
	public int getNumberOfInvoices(){
		int n = 0;
		if (billGroups != null){
			for (BillGroup g : billGroups){
				if (g != null) n += g.numberOfInvoices;
			}
		}
		return n;
	}
	
	/**
	 * The customer ids of all groups in list order, each id once.
	 */
	public List<String> getCustomerIds(){
		List<String> ids = new ArrayList<String>();
		if (billGroups != null){
			for (BillGroup g : billGroups){
				if (g == null) continue;
				for (String id : g.getCustomerIds()){
					if (!ids.contains(id)) ids.add(id);
				}
			}
		}
		return ids;
	}
	
	/**
	 * The bill group ids, sent as billGroupIds.
	 */
	public List<String> getIds(){
		List<String> ids = new ArrayList<String>();
		if (billGroups != null){
			for (BillGroup g : billGroups){
				if (g != null && g.id != null) ids.add(g.id);
			}
		}
		return ids;
	}
	
	/**
	 * The invoice of the group whose id is billGroupId, or null when no group has that id (for
	 * example -1, the "all" entry).
	 */
	public Invoice getInvoice(int billGroupId){
		if (billGroups != null){
			for (BillGroup g : billGroups){
				if (g != null && g.id != null && g.id.trim().equals(String.valueOf(billGroupId))){
					return g.invoice;
				}
			}
		}
		return null;
	}
	
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Returns null when the text is null or cannot be parsed; the error is only logged.
	 */
	public static BillGroupList fromJson(String s){
		BillGroupList list = null;
		try{
			Gson gson = new Gson();
			list = gson.fromJson(s, BillGroupList.class);
		}catch(Exception e){
			Log.d(BillGroupList.class.getName(), "" + e.getMessage());
		}
		
		return list;
	}
}
