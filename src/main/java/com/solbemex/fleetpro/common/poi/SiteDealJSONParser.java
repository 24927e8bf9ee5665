/*
 * Turns deal JSON into SiteDeal objects. JSON2SiteDeal copies each known key that is present into
 * a new SiteDeal and returns null if any read fails. JSON2SiteDealList reads the dealList array,
 * converts each element with JSON2SiteDeal, and returns whatever it has built when an error stops
 * it.
 */
package com.solbemex.fleetpro.common.poi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SiteDealJSONParser {
    /**
     * Public so callers can build or check the wrapper object whose array JSON2SiteDealList reads.
     */
    public static final String KEY_DEAL_LIST = "dealList";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "dealName";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESC = "description";
    private static final String KEY_ICON_URL = "iconUrl";
    private static final String KEY_DETAIL_URL = "detailUrl";
    private static final String KEY_START_TIME = "startTime";
    private static final String KEY_END_TIME = "endTime";
    private static final String KEY_ACTIVE = "active";
    private static final String KEY_IS_BRAND = "isBrandDeal";
    
    /**
     * Absent keys are skipped and keep SiteDeal's own defaults. A present value org.json cannot
     * convert, such as "id":"abc", or a null object makes the result null. {"id":7,"title":"Wash"}
     * yields id 7 and title Wash.
     */
    public static SiteDeal JSON2SiteDeal(JSONObject siteDealObj) {
        SiteDeal siteDeal = null;
        try {
            siteDeal = new SiteDeal();
            if(siteDealObj.has(KEY_ID))
                siteDeal.setId(siteDealObj.getInt(KEY_ID));
            if(siteDealObj.has(KEY_NAME))
                siteDeal.setName(siteDealObj.getString(KEY_NAME));
            if(siteDealObj.has(KEY_TITLE))
                siteDeal.setTitle(siteDealObj.getString(KEY_TITLE));
            if(siteDealObj.has(KEY_DESC))
                siteDeal.setDesc(siteDealObj.getString(KEY_DESC));
            if(siteDealObj.has(KEY_ICON_URL))
                siteDeal.setIconUrl(siteDealObj.getString(KEY_ICON_URL));
            if(siteDealObj.has(KEY_DETAIL_URL))
                siteDeal.setDetailUrl(siteDealObj.getString(KEY_DETAIL_URL));
            if(siteDealObj.has(KEY_START_TIME))
                siteDeal.setStartTime(siteDealObj.getLong(KEY_START_TIME));
            if(siteDealObj.has(KEY_END_TIME))
                siteDeal.setEndTime(siteDealObj.getLong(KEY_END_TIME));
            if(siteDealObj.has(KEY_ACTIVE))
                siteDeal.setActive(siteDealObj.getBoolean(KEY_ACTIVE));
            if(siteDealObj.has(KEY_IS_BRAND))
                siteDeal.setIsBrandDeal(siteDealObj.getBoolean(KEY_IS_BRAND));
        } catch(Exception e) {
            siteDeal = null;
        }
        return siteDeal;
    }
    
    /**
     * Never returns null; a null object or a missing or non-array dealList gives an empty list. A
     * deal that fails to parse is added as a null entry. An element that is not a JSON object
     * stops the loop, and the deals added before it are kept.
     */
    public static ArrayList<SiteDeal> JSON2SiteDealList(JSONObject dealListObj) {
        ArrayList<SiteDeal> siteDealList = new ArrayList<>();
        try {
            JSONArray dealListArray = dealListObj.getJSONArray(KEY_DEAL_LIST);
            if(dealListArray != null && dealListArray.length() > 0) {
                for (int i = 0; i < dealListArray.length(); i++) {
                    siteDealList.add(JSON2SiteDeal(dealListArray.getJSONObject(i)));
                }
            }
        } catch(Exception e) {
        }
        return siteDealList;
    }
}
