/*
 * Turns a JSON object into a list of CFNSite through SiteJSONFactory and keeps that list for
 * getSites, which hands out the internal list itself rather than a copy.
 */
package com.solbemex.fleetpro.common.poi.provider;

import com.solbemex.fleetpro.common.poi.model.CFNSite;
import com.solbemex.fleetpro.common.poi.model.adapters.SiteJSONFactory;

import java.util.ArrayList;

import org.json.JSONObject;

public class SiteJSONParser {

	private static final String SITES_ARRAY_NAME = "Sites";

	private ArrayList<CFNSite> _sites;

	public SiteJSONParser() {
		_sites = new ArrayList<CFNSite>(10);
	}

	public ArrayList<CFNSite> getSites() {
		return _sites;
	}

	/**
	 * Clearing first means results of earlier calls never mix in. Any exception leaves the list
	 * empty and returns false.
	 */
	public boolean parse(JSONObject jsonObject){
		Boolean success = false;
		try {
			this._sites.clear();
			this._sites.addAll(SiteJSONFactory.JSON2SiteList(jsonObject));
			success = true;
		}catch (Exception ex){
			this._sites.clear();
		}

		return success;
	}
}
