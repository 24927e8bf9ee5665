/*
 * Sends each site conversion to the OLD or NEW JSON layout according to a SiteSourceType, and
 * returns whatever that layout's method returns, including its null or empty results on failure.
 * The overloads that take no type always use NEW.
 */
package com.solbemex.fleetpro.common.poi.model.adapters;

import com.solbemex.fleetpro.common.poi.model.CFNSite;

import java.util.ArrayList;

import org.json.JSONObject;

public class SiteJSONFactory {
	public static CFNSite JSON2Site(JSONObject jobj) {
		return JSON2Site(jobj, SiteSourceType.NEW);
	}
	
	public static JSONObject site2JSON(CFNSite site) {
		return site2JSON(site, SiteSourceType.NEW);
	}
	
	public static ArrayList<CFNSite> JSON2SiteList(JSONObject jobj) { 
		return JSON2SiteList(jobj, SiteSourceType.NEW); 
	}
	
	public static JSONObject siteList2JSON(ArrayList<CFNSite> orgSiteList) { 
		return siteList2JSON(orgSiteList, SiteSourceType.NEW);
	}
			
	/**
	 * Switching on a null type throws NullPointerException, so the type must be non-null; every
	 * typed method here follows the same pattern.
	 */
	public static ArrayList<CFNSite> JSON2SiteList(JSONObject jobj, SiteSourceType type) { 
		ArrayList<CFNSite> ret = null;
		
		switch(type) {
			case OLD:
				ret = SiteJSON.JSON2SiteList(jobj);
			break;
			
			case NEW:
				ret = SiteJSONNew.JSON2SiteList(jobj);
			break;
		}
		
		return ret;
	}
	
	public static JSONObject siteList2JSON(ArrayList<CFNSite> orgSiteList, SiteSourceType type) {
		JSONObject ret = null;
		
		switch(type) {
			case OLD:
				ret = SiteJSON.siteList2JSON(orgSiteList);
			break;
			
			case NEW:
				ret = SiteJSONNew.siteList2JSON(orgSiteList);
			break;
		}
		
		return ret;
	}
	
	public static CFNSite JSON2Site(JSONObject jobj, SiteSourceType type) {
		CFNSite ret = null;
		
		switch(type) {
			case OLD:
				ret = SiteJSON.JSON2Site(jobj);
			break;
			
			case NEW:
				ret = SiteJSONNew.JSON2Site(jobj);
			break;
		}
		
		return ret;
	}
	
	public static JSONObject site2JSON(CFNSite site, SiteSourceType type) {
		JSONObject ret = null;
		
		switch(type) {
			case OLD:
				ret = SiteJSON.site2JSON(site);
			break;
			
			case NEW:
				ret = SiteJSONNew.site2JSON(site);
			break;
		}
		
		return ret;
	}
}
