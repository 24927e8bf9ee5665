/*
 * Builds the value of a fixed authentication header for server requests. The value joins a version
 * tag, the app id and the current time in milliseconds, then adds an MD5 hex digest of those same
 * fields plus the app secret. The app id and secret are read once from AppProfile when the class
 * loads and are shared by every instance.
 */
package com.solbemex.fleetpro.common.network;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.util.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Authenticater {
	
	private static final String AUTH_HEADER = "X_Secure_Token";
	private static final String AUTH_VERSION = "v1";
	private static final String AUTH_SECRETE = AppProfile.getInstance().getAppSecrete();
	private static final String AUTH_APP_ID = AppProfile.getInstance().getAppId();
	
	public String getAuthHeader(){
		return AUTH_HEADER;
	}
	
	public String getAuthValue(){
		StringBuffer sb = new StringBuffer();
		String stamp = String.valueOf(System.currentTimeMillis());
		// The value has the form version:appId:stamp:digest, and one stamp string feeds both the
		// plain field and the digest input.
		sb.append(AUTH_VERSION).append(':').append(AUTH_APP_ID).append(':').append(stamp).append(':');
		sb.append(getMd5(stamp));
		return sb.toString();
	}
	
	private String getMd5(String sTamp){
		// The digest input uses underscores and braces instead of colons, for example
		// v1_ID_123{secret} for app id ID and stamp 123.
		String origin = AUTH_VERSION + '_' + AUTH_APP_ID + '_' + sTamp + '{' + AUTH_SECRETE + '}';

		// On any failure the result stays empty, so getAuthValue then ends in a bare colon with no
		// digest.
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] md5 = md.digest(origin.getBytes("UTF8"));
			result = new String(Hex.encode(md5));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Exception while encrypting to md5");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
