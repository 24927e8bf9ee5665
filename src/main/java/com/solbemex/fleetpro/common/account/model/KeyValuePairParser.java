/*
 * Turns JSON arrays of objects into HashMaps, taking one named field of each object as the key and
 * another as the value. Every method swallows parse errors and returns whatever it collected, so a
 * bad element ends the scan but keeps earlier entries, and unparsable input yields an empty map.
 * When keys repeat, the last value wins.
 */
package com.solbemex.fleetpro.common.account.model;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyValuePairParser {
    /**
     * Expects objects with fields named key and value, and reads both as integers.
     */
    public static HashMap<Integer, Integer> parseIntegerIntegerPair(String jso){
    	HashMap<Integer, Integer> list = new HashMap<Integer, Integer>();

    	try{
    		JSONArray array = new JSONArray(jso);
    		if (array != null){
    			for(int i=0; i<array.length(); i++){
    				// An element that is not an object throws a ClassCastException, which the
    				// catch absorbs, ending the loop early.
    				JSONObject obj = (JSONObject)array.get(i);
    				if (obj.has("key")==true && obj.has("value")){
    					list.put(obj.getInt("key"), obj.getInt("value"));
    				}
    			}
    		}
    	}catch(Exception e){
    		
    	}
    	return list;
    }
    
    /**
     * The caller chooses the field names; the one-argument overload below uses key and value.
     */
    public static HashMap<String, String> parseStringPair(JSONArray array, String key, String value){
    	HashMap<String, String> list = new HashMap<String, String>();

    	if (array != null){    		
    		try{
    			for(int i=0; i<array.length(); i++){
    				JSONObject obj = (JSONObject)array.get(i);
    				if (obj.has(key)==true && obj.has(value)){
    					list.put(obj.getString(key), obj.getString(value));
    				}
    			}
    		}catch(Exception e){
    		}
    	}
    	return list;
    }
    
    public static HashMap<String, String> parseStringPair(JSONArray array){
    	return parseStringPair(array, "key", "value");
    }
    

    /**
     * Same scan as the String version, but it starts from an already parsed array and takes the
     * field names from the caller.
     */
    public static HashMap<Integer, Integer> parseIntegerIntegerPair(JSONArray array, String key, String value){
    	HashMap<Integer, Integer> list = new HashMap<Integer, Integer>();
    	if (array != null){
    		try{
    			for(int i=0; i<array.length(); i++){
    				JSONObject obj = (JSONObject)array.get(i);
    				if (obj.has(key)==true && obj.has(value)){
    					list.put(obj.getInt(key), obj.getInt(value));
    				}
    			}
    		}catch(Exception e){
    		}
    	}
    	return list;
    }
    
    public static HashMap<Integer, String> parseIntegerStringPair(String jso){
    	return parseIntegerStringPair(jso, "key", "value");
    }

    public static HashMap<Integer, String> parseIntegerStringPair(String jso, String key, String value){
    	HashMap<Integer, String> list = new HashMap<Integer, String>();

    	try{
    		JSONArray array = new JSONArray(jso);
    		if (array != null){
    			for(int i=0; i<array.length(); i++){
    				JSONObject obj = (JSONObject)array.get(i);
    				if (obj.has(key)==true && obj.has(value)){
    					list.put(obj.getInt(key), obj.getString(value));
    				}
    			}
    		}
    	}catch(Exception e){
    		
    	}
    	return list;
    }
    
    /**
     * Serialises the array and parses it again through the String overload.
     */
    public static HashMap<Integer, String> parseIntegerStringPair(JSONArray array, String key, String value){
       	return parseIntegerStringPair(array.toString(), key, value);
    }
    
    public static HashMap<Integer, String> parseIntegerStringPair(JSONArray array){
    	return parseIntegerStringPair(array.toString());
    }


}
