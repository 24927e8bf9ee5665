/*
 * Contract for converting a single CFNSite to and from a JSON object.
 */
package com.solbemex.fleetpro.common.poi.model.adapters;

import com.solbemex.fleetpro.common.poi.model.CFNSite;

import org.json.JSONObject;

public interface SiteJSONAdapter {
	public CFNSite JSON2Site(JSONObject jobj);
	public JSONObject site2JSON(CFNSite site);
}
