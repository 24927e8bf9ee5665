/*
 * Converts CFNSite objects to and from the older JSON layout, which uses capitalised keys and
 * keeps site lists directly under a top-level "Sites" array. The list methods loop over the array
 * and pass each element to the single-site methods, so each direction's format rules live in one
 * place. Failures are never thrown to the caller: parsing gives a null site or a shorter or empty
 * list, and serialising gives null. The factory reaches these package-level methods when it is
 * given SiteSourceType.OLD.
 */
package com.solbemex.fleetpro.common.poi.model.adapters;

import com.solbemex.fleetpro.common.NetworkType;
import com.solbemex.fleetpro.common.poi.model.CFNSite;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteJSON {
	/**
	 * Wire key names shared by the read and write sides, so renaming one constant changes both
	 * JSON2Site and site2JSON at once.
	 */
	private static final String SITES_ARRAY_NAME = "Sites";
	private static final String DISTANCE_FROM_SEARCH_ORIGIN_PROPERTY_NAME = "DistanceFromSearchOrigin";
	private static final String FACILITIES_PROPERTY_NAME = "Facilities";
	private static final String TRUCK_PROPERTY_NAME = "Truck";
	private static final String DRIVER_PROPERTY_NAME = "Driver";
	private static final String FUEL_PROPERTY_NAME = "Fuel";
	private static final String NETWORK_PROPERTY_NAME = "Network";
	private static final String BRAND_PROPERTY_NAME = "Brand";
	private static final String EXIT_NUMBER_PROPERTY_NAME = "ExitNumber";
	private static final String HIGHWAY_PROPERTY_NAME = "Highway";
	private static final String PHONE_PROPERTY_NAME = "Phone";
	private static final String HOURS_OF_OPERATION_PROPERTY_NAME = "HoursOfOp";
	private static final String ZIP_PROPERTY_NAME = "Zip";
	private static final String STATE_PROVINCE_PROPERTY_NAME = "StateProvince";
	private static final String COUNTY_PROPERTY_NAME = "County";
	private static final String CITY_PROPERTY_NAME = "City";
	private static final String ADDRESS2_PROPERTY_NAME = "Address2";
	private static final String ADDRESS_PROPERTY_NAME = "Address";
	private static final String NAME_PROPERTY_NAME = "Name";
	private static final String LON_PROPERTY_NAME = "Lon";
	private static final String LAT_PROPERTY_NAME = "Lat";
	private static final String IDENTITY_PROPERTY_NAME = "Identity";
	/**
	 * Numeric network ids carried in the Network property and matched in JSON2Site's switch; the
	 * value of FUELMAN_NETWORK_ID is not one of the switch cases.
	 */
	private static final int UNKNWOWN_NETWORK_ID = 3;
	private static final int CFN_NETWORK_ID = 2;
	private static final int FUELMAN_NETWORK_ID = 1;
	private static final int FLEETWIDE_NETWORK_ID = 0;
	
	/**
	 * Every property is read with a getter that throws JSONException when the key is missing or
	 * its value cannot be converted. A site lacking any of the nineteen keys, or holding a value
	 * like "Lat":"abc", therefore comes back as null rather than partly filled.
	 */
	protected static CFNSite JSON2Site(JSONObject jobj){
		CFNSite crtSite = null;
		try {
			int siteId = jobj.getInt(IDENTITY_PROPERTY_NAME);
			String name = jobj.getString(NAME_PROPERTY_NAME);
			String  address = jobj.getString(ADDRESS_PROPERTY_NAME);
			String  city = jobj.getString(CITY_PROPERTY_NAME);
			String  state = jobj.getString(STATE_PROVINCE_PROPERTY_NAME);
			String zip = jobj.getString(ZIP_PROPERTY_NAME);
			String brand = jobj.getString(BRAND_PROPERTY_NAME);
			String hoursOfOperation = jobj.getString(HOURS_OF_OPERATION_PROPERTY_NAME);
			String phoneNumber = jobj.getString(PHONE_PROPERTY_NAME);
			String hwyNo = jobj.getString(HIGHWAY_PROPERTY_NAME);
			String exitNo = jobj.getString(EXIT_NUMBER_PROPERTY_NAME);
			int networkType = jobj.getInt(NETWORK_PROPERTY_NAME);
			int fuelTypes = jobj.getInt(FUEL_PROPERTY_NAME);
			int driveComforts = jobj.getInt(DRIVER_PROPERTY_NAME);
			int truckSpecifics = jobj.getInt(TRUCK_PROPERTY_NAME);
			int siteFacilities = jobj.getInt(FACILITIES_PROPERTY_NAME);
			double latitude = jobj.getDouble(LAT_PROPERTY_NAME);
			double longitude = jobj.getDouble(LON_PROPERTY_NAME);
			double distanceFromSearchPoint = jobj.getDouble(DISTANCE_FROM_SEARCH_ORIGIN_PROPERTY_NAME);
			// Only CFN is mapped explicitly; every other network id is treated as FLEETWIDE
			NetworkType netType = NetworkType.FLEETWIDE;
			
			// Example: Network 2 gives CFN, while 0, 1, 3 or 7 all leave FLEETWIDE in place.
			switch(networkType) {
			case FLEETWIDE_NETWORK_ID:
				netType = NetworkType.FLEETWIDE;
				break;
			case UNKNWOWN_NETWORK_ID:
				netType = NetworkType.FLEETWIDE;
				break;
			case CFN_NETWORK_ID:
				netType = NetworkType.CFN;
				break;
			}
			
			crtSite = new CFNSite(siteId, latitude, longitude, name, address, city, state, zip, 
					phoneNumber, hoursOfOperation, hwyNo, exitNo, brand, distanceFromSearchPoint, 
					fuelTypes, driveComforts, truckSpecifics, siteFacilities, netType);
		}
		catch(JSONException le) {}
			
		// Null here means a required key was missing or had the wrong type; that exception is not
		// logged.
		return crtSite;
	}
	
	/**
	 * Writes the same nineteen keys that JSON2Site requires, so this output has the shape that
	 * parser expects; Address2 and County are not written. Any exception, such as a
	 * NullPointerException for a null site or org.json rejecting a NaN or infinite coordinate, is
	 * printed and makes the whole result null.
	 */
	protected static JSONObject site2JSON(CFNSite site) {
		JSONObject jobj = null;
		
		try {
			jobj = new JSONObject();
			
			jobj.put(ADDRESS_PROPERTY_NAME, site.getAddress());
			jobj.put(BRAND_PROPERTY_NAME, site.getBrand());
			jobj.put(CITY_PROPERTY_NAME, site.getCity());
			jobj.put(DISTANCE_FROM_SEARCH_ORIGIN_PROPERTY_NAME, site.getDistanceFromSearchPoint());
			jobj.put(DRIVER_PROPERTY_NAME, site.getDriveComforts());
			jobj.put(EXIT_NUMBER_PROPERTY_NAME, site.getExitNo());
			jobj.put(FACILITIES_PROPERTY_NAME, site.getSiteFacilities());
			jobj.put(FUEL_PROPERTY_NAME, site.getFuelTypes());
			jobj.put(HIGHWAY_PROPERTY_NAME, site.getHwy());
			jobj.put(HOURS_OF_OPERATION_PROPERTY_NAME, site.getHoursOfOperation());
			jobj.put(IDENTITY_PROPERTY_NAME, site.getId());
			jobj.put(LAT_PROPERTY_NAME, site.getLatitude());
			jobj.put(LON_PROPERTY_NAME, site.getLongitude());
			jobj.put(NAME_PROPERTY_NAME, site.getName());
			jobj.put(NETWORK_PROPERTY_NAME, site.getNetworkType());
			jobj.put(PHONE_PROPERTY_NAME, site.getPhoneNumber());
			jobj.put(STATE_PROVINCE_PROPERTY_NAME, site.getState());
			jobj.put(TRUCK_PROPERTY_NAME, site.getTruckSpecifics());
			jobj.put(ZIP_PROPERTY_NAME, site.getZip());
		} catch(Exception ex) {
			ex.printStackTrace();
			jobj = null;
		}
		
		return jobj;
	}

	/**
	 * Builds the same layout as text by concatenation instead of through JSONObject. Address2 and
	 * County are always empty strings, Network is always the quoted string "0", and numeric fields
	 * are written unquoted.
	 */
	private static String makeSite(CFNSite crtSite) {
		StringBuffer buf = new StringBuffer();

			buf.append("{");

			buf.append(" \"" + ADDRESS_PROPERTY_NAME + "\" : \"" + crtSite.getAddress() + "\",");
			buf.append(" \"" + ADDRESS2_PROPERTY_NAME + "\" : \"" + "" + "\",");
			buf.append(" \"" + BRAND_PROPERTY_NAME + "\" : \"" + crtSite.getBrand() + "\",");
			buf.append(" \"" + CITY_PROPERTY_NAME + "\" : \"" + crtSite.getCity() + "\",");
			buf.append(" \"" + COUNTY_PROPERTY_NAME + "\" : \"" + "" + "\",");
			buf.append(" \"" + DISTANCE_FROM_SEARCH_ORIGIN_PROPERTY_NAME + "\" : " + crtSite.getDistanceFromSearchPoint() + ",");
			buf.append(" \"" + DRIVER_PROPERTY_NAME + "\" : " + crtSite.getDriveComforts() + ",");
			buf.append(" \"" + EXIT_NUMBER_PROPERTY_NAME + "\" : \"" + crtSite.getExitNo() + "\",");
			buf.append(" \"" + FACILITIES_PROPERTY_NAME + "\" : " + crtSite.getSiteFacilities() + ",");
			buf.append(" \"" + FUEL_PROPERTY_NAME + "\" : " + crtSite.getFuelTypes() + ",");
			buf.append(" \"" + HIGHWAY_PROPERTY_NAME + "\" : \"" + crtSite.getHwy() + "\",");
			buf.append(" \"" + HOURS_OF_OPERATION_PROPERTY_NAME + "\" : \"" + crtSite.getHoursOfOperation() + "\",");
			buf.append(" \"" + IDENTITY_PROPERTY_NAME + "\" : " + crtSite.getId() + ",");
			buf.append(" \"" + LAT_PROPERTY_NAME + "\" : " + crtSite.getLatitude() + ",");
			buf.append(" \"" + LON_PROPERTY_NAME + "\" : " + crtSite.getLongitude() + ",");
			buf.append(" \"" + NAME_PROPERTY_NAME + "\" : \"" + crtSite.getName() + "\",");
			buf.append(" \"" + NETWORK_PROPERTY_NAME + "\" : \"" + "0" + "\",");
			buf.append(" \"" + PHONE_PROPERTY_NAME + "\" : \"" + crtSite.getPhoneNumber() + "\",");
			buf.append(" \"" + STATE_PROVINCE_PROPERTY_NAME + "\" : \"" + crtSite.getState() + "\",");
			buf.append(" \"" + TRUCK_PROPERTY_NAME + "\" : " + crtSite.getTruckSpecifics() + ",");
			buf.append(" \"" + ZIP_PROPERTY_NAME + "\" : \"" + crtSite.getZip() + "\"");

		buf.append("}");		
		return buf.toString();
	}

	/**
	 * A missing "Sites" key makes getJSONArray throw; this is swallowed and an empty list is
	 * returned. Elements that JSON2Site cannot parse are added as null entries, so callers must
	 * expect nulls. A non-object element stops the loop, and only the sites added before it are
	 * kept.
	 */
	protected static ArrayList<CFNSite> JSON2SiteList(JSONObject jobj) {
		ArrayList<CFNSite> listSites = new ArrayList<CFNSite>();
		
		try {
			JSONArray jarrSites = jobj.getJSONArray( SITES_ARRAY_NAME);
			
			if(jarrSites != null) {
				for(int i = 0; i < jarrSites.length(); i++) {
					listSites.add(JSON2Site(jarrSites.getJSONObject(i)));
				}
			}
		}
		catch(Exception ex) {}
		
		return listSites;
	}
	
	/**
	 * A null or empty input gives an empty JSONObject with no "Sites" key, which JSON2SiteList
	 * reads back as an empty list. The array is attached before it is filled, and because the
	 * object holds the array itself, sites put afterwards still appear. Any failure is printed and
	 * gives null.
	 */
	protected static JSONObject siteList2JSON(ArrayList<CFNSite> orgSiteList) {
		JSONObject retObj = null;
		
		try {
			retObj = new JSONObject();
			
			JSONArray jarrSites = new JSONArray();
				
			if((orgSiteList != null) && (orgSiteList.size() > 0)) {
				retObj.put(SITES_ARRAY_NAME, jarrSites);
				
				for(CFNSite crtSite : orgSiteList) {
					jarrSites.put(SiteJSON.site2JSON(crtSite));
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
