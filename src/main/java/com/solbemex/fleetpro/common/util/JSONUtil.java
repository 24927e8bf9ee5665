/*
 * Builds JSON text by string concatenation: quoted key-value pairs, brace-wrapped objects, named
 * nested objects and named arrays. The "And" variants append a comma so pieces can be chained.
 * Keys and values are inserted verbatim, and every value from format is quoted as a string, so
 * numbers come out as "a":"3". combineJsonArray merges org.json arrays instead.
 */
package com.solbemex.fleetpro.common.util;

import org.json.JSONArray;

public class JSONUtil {
	public static String format(String key, String value) {
		StringBuffer sb = new StringBuffer();
		sb.append("\"");
		sb.append(key);
		sb.append("\":");
		// A null value becomes the text null inside quotes, e.g. "k":"null".
		sb.append("\""+value);
		sb.append("\"");
		return sb.toString();
	}
	
	public static String format(String key, double value) {
		return format(key,String.valueOf(value));
	}
	
	public static String format(String key, long value) {
		return format(key,String.valueOf(value));
	}
	
	/**
	 * Wraps already formatted pairs: format(formatAnd("a", "x") + format("b", 2L)) gives
	 * {"a":"x","b":"2"}.
	 */
	public static String format(String content) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append(content);
		sb.append("}");
		return sb.toString();
	}
	
	public static String formatAnd(String key, String value) {
		return format(key,value)+",";
	}
	
	public static String formatAnd(String key, double value) {
		return formatAnd(key,String.valueOf(value));
	}
	
	public static String formatAnd(String key, long value) {
		return formatAnd(key, String.valueOf(value));
	}
	
	/**
	 * Wraps content as the value of fatherKey, e.g. "car":{...}; content must already be a
	 * comma-separated list of pairs.
	 */
	public static String formatSuper(String fatherKey,String content){
		StringBuffer sb = new StringBuffer();
		sb.append("\"");
		sb.append(fatherKey);
		sb.append("\":");
		sb.append("{");
		sb.append(content);
		sb.append("}");
		return sb.toString();
	}
	
	public static String formatSuperAnd(String fatherKey,String content){
		return formatSuper(fatherKey,content)+",";
	}
	
	public static String formatArray(String fatherKey,String consist){
		StringBuffer sb = new StringBuffer();
		sb.append("\"");
		sb.append(fatherKey);
		sb.append("\":");
		sb.append("[");
		sb.append(consist);
		sb.append("]");
		return sb.toString();
	}
	
	public static String formatArrayAnd(String fatherKey,String consist){
		return formatArray(fatherKey,consist)+",";
	}

    /**
     * If origin is null, dest is returned. If origin is non-empty, dest's items are appended to
     * origin in place and origin is returned. A null dest makes the loop throw, which is caught,
     * so origin comes back unchanged. If origin is empty, dest is returned unless it is null.
     */
    public static JSONArray combineJsonArray(JSONArray origin, JSONArray dest) {
        JSONArray ret;
        if (origin == null) {
            ret = dest;
        } else {
            ret = origin;
            if(origin.length()!=0) {
                try {
                    for (int i = 0; i < dest.length(); ++i) {
                        origin.put(dest.get(i));
                    }
                } catch (Exception e) {}
            } else if (dest != null) ret = dest;
        }
        return ret;
    }
}
