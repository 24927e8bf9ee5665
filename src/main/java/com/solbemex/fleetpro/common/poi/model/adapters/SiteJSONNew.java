/*
 * Converts CFNSite objects to and from the newer JSON layout: lowercase keys, site lists nested as
 * result.siteList, an optional price sub-object, and feature tags given as "Y"/"N" strings.
 * Parsing reads each key only when it is present, and absent keys keep CFNSite defaults, but a
 * present key of the wrong type discards the whole site. The list methods pass each element to the
 * single-site methods. Failures are printed and turned into null sites, empty lists or null
 * objects instead of being thrown.
 */
package com.solbemex.fleetpro.common.poi.model.adapters;

import com.solbemex.fleetpro.common.poi.model.CFNSite;
import com.solbemex.fleetpro.common.poi.model.GasPriceList;

import java.util.ArrayList;

import org.apache.commons.lang.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteJSONNew {
	private static final String SITES_ARRAY_NAME = "siteList";
	private static final String DISTANCE_PROPERTY_NAME = "distance";
	private static final String BRAND_PROPERTY_NAME = "brand";
	private static final String PRICE_PROPERTY_NAME = "price";
	private static final String PHONE_PROPERTY_NAME = "phone";
	private static final String ZIP_PROPERTY_NAME = "zip";
	private static final String STATE_PROVINCE_PROPERTY_NAME = "state";
	private static final String CITY_PROPERTY_NAME = "city";
	private static final String ADDRESS_PROPERTY_NAME = "street";
	private static final String NAME_PROPERTY_NAME = "name";
	private static final String LON_PROPERTY_NAME = "lon";
	private static final String LAT_PROPERTY_NAME = "lat";
	private static final String ID_PROPERTY_NAME = "siteId";
	private static final String HAS_DEAL_PROPERTY_NAME = "activeDeal";
	private static final int UNKNWOWN_NETWORK_ID = 3;
	private static final int CFN_NETWORK_ID = 2;
	private static final int FUELMAN_NETWORK_ID = 1;
	private static final int FLEETWIDE_NETWORK_ID = 0;
	
	/**
	 * Feature tag keys read by JSON2Site; site2JSON writes none of them back, so a write-then-read
	 * round trip leaves these flags at CFNSite defaults.
	 */
	private static final String TAG_UNATTENDED = "unattended";
	
	private static final String TAG_PAYATPUMP = "payAtPump";

	private static final String TAG_DSL = "dsl";
	
	private static final String TAG_FUEL = "fuel";
	
	private static final String TAG_CSTORE = "cStore";
	
	private static final String TAG_24hrRestaurant = "24hrRestaurant";

	private static final String TAG_24hrService = "24hrService";

	private static final String TAG_18WheelAccess = "18WheelAccess";

	private static final String TAG_hwyAccess = "hwyAccess";

	private static final String TAG_highSpeedPumps = "highSpeedPumps";
	
	private static final String TAG_ATM = "atm";

	private static final String TAG_ConvSite = "isconv";
	
	private static final String TAG_Maintenance = "maintenance";

	/**
	 * Only a value equal to "Y" ignoring case, such as "y", gives true; "N", "yes" or "true" give
	 * false. A missing key or a read error is printed and also gives false.
	 */
	static boolean getBoolean(JSONObject jobj, String tag) {
		boolean ret = false;
		
		try {
			String v = jobj.getString(tag);

			ret = "Y".equalsIgnoreCase(v);
		}
		catch(Throwable th) {
			th.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * Only JSONException is caught, so a mistyped value such as "lat":"abc" or a non-object
	 * "price" nulls the whole site, while any other runtime exception propagates to the caller.
	 */
	protected static CFNSite JSON2Site(JSONObject jobj){
		CFNSite crtSite = null;
		
		try {
			crtSite = new CFNSite();
			
			if(jobj.has(ID_PROPERTY_NAME)) {
				crtSite.setId(jobj.getInt(ID_PROPERTY_NAME));
			}
			
			if(jobj.has(NAME_PROPERTY_NAME)) {
				crtSite.setName(jobj.getString(NAME_PROPERTY_NAME));
			}
			
			// capitalizeFully lowercases the whole value and then uppercases the first letter of
			// each space-delimited word, so "123 MAIN ST" becomes "123 Main St". City gets the
			// same treatment; state, name and brand keep their original case.
			if(jobj.has(ADDRESS_PROPERTY_NAME)) {
				crtSite.setAddress(WordUtils.capitalizeFully(jobj.getString(ADDRESS_PROPERTY_NAME)));
			}
			
			if(jobj.has(CITY_PROPERTY_NAME)) {
				crtSite.setCity(WordUtils.capitalizeFully(jobj.getString(CITY_PROPERTY_NAME)));
			}
			
			if(jobj.has(STATE_PROVINCE_PROPERTY_NAME)) {
				crtSite.setState(jobj.getString(STATE_PROVINCE_PROPERTY_NAME));
			}
			
			if(jobj.has(PHONE_PROPERTY_NAME)) {
				crtSite.setPhoneNumber(jobj.getString(PHONE_PROPERTY_NAME));
			}
			
			if(jobj.has(LAT_PROPERTY_NAME)) {
				crtSite.setLatitude(jobj.getDouble(LAT_PROPERTY_NAME));
			}
			
			if(jobj.has(LON_PROPERTY_NAME)) {				
				crtSite.setLongitude(jobj.getDouble(LON_PROPERTY_NAME));
			}
			
			if(jobj.has(ZIP_PROPERTY_NAME)) {
				crtSite.setZip(jobj.getString(ZIP_PROPERTY_NAME));
			}
			
			if(jobj.has(PRICE_PROPERTY_NAME)) {
				JSONObject jobjPrice = jobj.getJSONObject(PRICE_PROPERTY_NAME);
				
				crtSite.setGasPrice(new GasPriceList(jobjPrice));
			}
			
			// activeDeal is read as a JSON boolean, and org.json also accepts the strings
			// "true"/"false"; the tag fields below use Y/N strings through getBoolean instead.
			if(jobj.has(HAS_DEAL_PROPERTY_NAME)) {
				crtSite.setHasDeal(jobj.getBoolean(HAS_DEAL_PROPERTY_NAME));
			}
			
			if(jobj.has(BRAND_PROPERTY_NAME)) {
				crtSite.setBrand(jobj.getString(BRAND_PROPERTY_NAME));
			}
			
			if(jobj.has(DISTANCE_PROPERTY_NAME)) {
				crtSite.setDistanceFromSearchPoint(jobj.getDouble(DISTANCE_PROPERTY_NAME));
			}
			
			// Each tag sets its flag only when present; any value other than Y gives false, so "N"
			// and an unexpected value cannot be told apart.
			if(jobj.has(TAG_FUEL)) {
				crtSite.setHasFuelTag(getBoolean(jobj, TAG_FUEL));
			}

			if(jobj.has(TAG_DSL)) {
				crtSite.setHasDSLTag(getBoolean(jobj, TAG_DSL));
			}

			if(jobj.has(TAG_PAYATPUMP)) {
				crtSite.setHasPayAtPump(getBoolean(jobj, TAG_PAYATPUMP));
			}
						
			if(jobj.has(TAG_UNATTENDED)) {
				crtSite.setHasUnAttended(getBoolean(jobj, TAG_UNATTENDED));
			}
			
			if(jobj.has(TAG_18WheelAccess)) {
				crtSite.setHas18WheelAccess(getBoolean(jobj, TAG_18WheelAccess));
			}

			if(jobj.has(TAG_ConvSite)) {
				crtSite.setConvSite(getBoolean(jobj, TAG_ConvSite));
			}

			if(jobj.has(TAG_ATM)) {
				crtSite.setHasAtm(getBoolean(jobj, TAG_ATM));
			}

			if(jobj.has(TAG_CSTORE)) {
				crtSite.setHasCStore(getBoolean(jobj, TAG_CSTORE));
			}

			if(jobj.has(TAG_24hrRestaurant)) {
				crtSite.setHas24HrRestaurant(getBoolean(jobj, TAG_24hrRestaurant));
			}

			if(jobj.has(TAG_highSpeedPumps)) {
				crtSite.setHasHighSpeedPumps(getBoolean(jobj, TAG_highSpeedPumps));
			}

			if(jobj.has(TAG_hwyAccess)) {
				crtSite.setHasHighWayAccess(getBoolean(jobj, TAG_hwyAccess));
			}

			if(jobj.has(TAG_24hrService)) {
				crtSite.setHas24HrService(getBoolean(jobj, TAG_24hrService));
			}

			if(jobj.has(TAG_Maintenance)) {
				crtSite.setMaintenance(getBoolean(jobj, TAG_Maintenance));
			}
		}
		catch(JSONException le) {
			crtSite = null;
		}
			
		return crtSite;
	}
	
	/**
	 * A null site or any other exception is printed and yields null; price is written only when
	 * the site has one, matching its optional read.
	 */
	protected static JSONObject site2JSON(CFNSite site) {
		JSONObject jobj = null;
		
		try {
			jobj = new JSONObject();
			
			jobj.put(ADDRESS_PROPERTY_NAME, site.getAddress());
			jobj.put(BRAND_PROPERTY_NAME, site.getBrand());
			jobj.put(CITY_PROPERTY_NAME, site.getCity());
			jobj.put(DISTANCE_PROPERTY_NAME, site.getDistanceFromSearchPoint());
			jobj.put(ID_PROPERTY_NAME, site.getId());
			jobj.put(LAT_PROPERTY_NAME, site.getLatitude());
			jobj.put(LON_PROPERTY_NAME, site.getLongitude());
			jobj.put(NAME_PROPERTY_NAME, site.getName());
			// This key has no constant and JSON2Site does not read it, so the network is lost on a
			// round trip.
			jobj.put("network", site.getNetworkType());
			jobj.put(PHONE_PROPERTY_NAME, site.getPhoneNumber());
			jobj.put(STATE_PROVINCE_PROPERTY_NAME, site.getState());
			jobj.put(ZIP_PROPERTY_NAME, site.getZip());
			
			if(site.hasGasPrice()) {
				jobj.put(PRICE_PROPERTY_NAME, site.getGasPriceList().toJSON());
			}
			
			jobj.put(HAS_DEAL_PROPERTY_NAME, site.hasDeal());
		} catch(Exception ex) {
			ex.printStackTrace();
			jobj = null;
		}
		
		return jobj;
	}

	/**
	 * Expects {"result":{"siteList":[...]}}; if either level is missing, the exception is printed
	 * and an empty list is returned. Elements that cannot be parsed appear as null entries.
	 */
	protected static ArrayList<CFNSite> JSON2SiteList(JSONObject jobj) {
		ArrayList<CFNSite> listSites = new ArrayList<CFNSite>();
		
		try {
			JSONObject jobjResult = jobj.getJSONObject("result");
			JSONArray jarrSites = jobjResult.getJSONArray( SITES_ARRAY_NAME);
			
			if(jarrSites != null) {
				for(int i = 0; i < jarrSites.length(); i++) {
					listSites.add(JSON2Site(jarrSites.getJSONObject(i)));
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return listSites;
	}
	
	/**
	 * The "result" wrapper is always emitted, but "siteList" only for a non-empty input, so
	 * {"result":{}} stands for no sites and JSON2SiteList turns it into an empty list.
	 */
	protected static JSONObject siteList2JSON(ArrayList<CFNSite> orgSiteList) {
		JSONObject retObj = null;
		
		try {
			retObj = new JSONObject();
			
			JSONObject jobjResult = new JSONObject();
			
			retObj.put("result", jobjResult);
			
			JSONArray jarrSites = new JSONArray();
				
			if((orgSiteList != null) && (orgSiteList.size() > 0)) {
				jobjResult.put(SITES_ARRAY_NAME, jarrSites);
				
				for(CFNSite crtSite : orgSiteList) {
					jarrSites.put(site2JSON(crtSite));
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			retObj = null;
		}
		
		return retObj;
	}
}
