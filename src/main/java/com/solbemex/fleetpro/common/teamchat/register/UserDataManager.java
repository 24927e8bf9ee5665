/*
 * Keeps the signed-in user's data as a single eagerly created instance, with each value held both
 * in memory and in the DataManager key-value store. Setters write the field and the store
 * together. Getters fill a null field from the store on first use, so a value saved in an earlier
 * run comes back on the next read. Boolean flags default to false and timestamps to 0 when their
 * key is missing. The profile icon is a file under Util.getAppPath() plus a temporary file; a
 * scaled 96x96 bitmap of the main file is cached in memory and cleared whenever that file is
 * rewritten.
 */
package com.solbemex.fleetpro.common.teamchat.register;

import android.graphics.Bitmap;
import android.util.Base64;

import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.tasks.model.User;
import com.solbemex.fleetpro.common.teamchat.contact.Member;
import com.solbemex.fleetpro.common.util.FileUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.io.File;

public class UserDataManager {
	public final String KEY_USER_ID							= "KEY_USER_ID";
	public final String KEY_USER_ACCOUNT					= "KEY_USER_ACCOUNT";
	public final String KEY_USER_PASSWORD					= "KEY_USER_PASSWORD";
	public final String KEY_USER_NICKNAME					= "KEY_USER_NICKNAME";
	public final String KEY_USER_PTN						= "KEY_USER_PTN";
	public final String KEY_USER_SESSION_ID					= "KEY_USER_SESSION_ID";
	public final String KEY_USER_IF_VERIFY					= "KEY_USER_IF_VERIFY";
	public final String KEY_FUEL_TYPE_SETTING				= "KEY_FUEL_TYPE_SETTING";
	/**
	 * Static so callers can pass them to setUpdateTime, getUpdateTime and resetUpdateTime without
	 * the instance; each key stores its own timestamp.
	 */
	public static final String KEY_UPDATE_USER_TIME			= "KEY_UPDATE_USER_TIME";
	public static final String KEY_UPDATE_TASK_TIME			= "KEY_UPDATE_TASK_TIME";
	public static final String KEY_UPDATE_TEAMCHAT_TIME		= "KEY_UPDATE_TEAMCHAT_TIME";
	public final String USER_ICON_FILE						= "usericon.jpg";
	public final String USER_ICON_TEMP_FILE					= "temp_usericon.jpg";
	
	/**
	 * Holds the scaled main icon only; null means the next getUserIcon call reads and scales the
	 * file again.
	 */
	Bitmap					myselfBmpCache;
	
	private static UserDataManager instance = new UserDataManager();
	
	private UserDataManager() {
		mUserID							= null;
		mAccount						= null;
		mSession						= null;
		mPtn							= null;
		mNickname						= null;
		mPassword						= null;
		mUpdateTime						= 0;
		mbAcceptTerms					= false;
		mbIntroduced					= false;
		mUser							= null;
	}
	
	public static UserDataManager getInstance() {
		return instance;
	}
	
	/**
	 * The folder is deleted and recreated, along with Member.PATH, only if it already existed; a
	 * failure is printed and ignored, and the in-memory reset below runs either way.
	 */
	public void resetCacheFolder() {
		File file = new File(Util.getAppPath());
		if(file.exists()) {
			try {
				FileUtil.delete(file);
				file.mkdirs();
				new File(Member.PATH).mkdirs();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		mUpdateTime = 0;
		// The stored values are wiped next (DataManager.removeAll), so the cached copies go too.
		mUser = null; mUserID = null; mAccount = null; mSession = null; mPtn = null; mNickname = null; mPassword = null; myselfBmpCache = null;
	}
	
	private String					mUserID;
	private String					mAccount;
	private String					mSession;
	private String					mPtn;
	private String					mNickname;
	private String					mPassword;
	private long					mUpdateTime;
	private boolean					mbAcceptTerms;
	private boolean					mbIntroduced;
	
	private User mUser;
	
	/**
	 * user must be non-null because toJson is called on it; the JSON is stored under
	 * KEY_USER_DATA, which getUser reads back.
	 */
	public void setUser(User user) {
		mUser = user;
		DataManager.getInstance().put("KEY_USER_DATA", user.toJson());
	}
	
	/**
	 * If parsing fails, mUser stays null and the store is read again on the next call rather than
	 * caching the failure.
	 */
	public User getUser() {
		if (null == mUser) {
			try {
				mUser = User.fromJson(DataManager.getInstance().getString("KEY_USER_DATA"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mUser;
	}
	
	public String getUserEmail() {
		User user = getUser();
		return null == user ? null : user.getEmail();
	}	
	
	/**
	 * Returns -1 when no user can be loaded, so getUserID then gives the string "-1".
	 */
	public long getUserLongID() {
		User user = getUser();
		return null == user ? (long) -1 : user.getId();
	}
	
	public String getUserID() {
		return String.valueOf(getUserLongID());
	}
	
	public void setAcceptTerms(boolean accept) {
		mbAcceptTerms = accept;
		DataManager.getInstance().put("KEY_USER_ACCEPT_TERMS", accept);
	}
	
	public void setIntroduced(boolean bInt) {
		mbIntroduced = bInt;
		DataManager.getInstance().put("KEY_USER_INTRODUCTION", bInt);
	}
	
	public void setUserID(String userID) {
		mUserID = userID;
		DataManager.getInstance().put(KEY_USER_ID, userID);
	}
	
	public void setNickname(String nickname) {
		mNickname = nickname;
		DataManager.getInstance().put(KEY_USER_NICKNAME, nickname);
	}
	
	public void setAccount(String account) {
		mAccount = account;
		DataManager.getInstance().put(KEY_USER_ACCOUNT, account);
	}
	
	public void setPassword(String password) {
		mPassword = password;
		DataManager.getInstance().put(KEY_USER_PASSWORD, password);
	}
	
	public void setPTN(String ptn) {
		mPtn = ptn;
		DataManager.getInstance().put(KEY_USER_PTN, ptn);
	}
	
	public void setSessionID(String sessionID) {
		mSession = sessionID;
		DataManager.getInstance().put(KEY_USER_SESSION_ID, sessionID);
	}
	
	public void verifyAccount(boolean ifVerify) {
		DataManager.getInstance().put(KEY_USER_IF_VERIFY, ifVerify);
	}
	
	public void finishFuelTypeSet(boolean ifFinished) {
		DataManager.getInstance().put(KEY_FUEL_TYPE_SETTING, ifFinished);
	}
	
	public void setUpdateTime(String key, long time) {
		DataManager.getInstance().put(key, time);
	}
	
	/**
	 * A null key sets all three KEY_UPDATE_* timestamps to 0; a non-null key sets just that key to
	 * 0.
	 */
	public void resetUpdateTime(String key) {
		if(key == null) {
			setUpdateTime(KEY_UPDATE_USER_TIME, 0);
			setUpdateTime(KEY_UPDATE_TASK_TIME, 0);
			setUpdateTime(KEY_UPDATE_TEAMCHAT_TIME, 0);
		}
		setUpdateTime(key, 0);
	}
	
	/**
	 * A null stored value leaves the field null, so the store is read again on every call until a
	 * value is set.
	 */
	public String getNickname() {
		if(mNickname == null)
			mNickname = (String) DataManager.getInstance().getString(KEY_USER_NICKNAME);
		return mNickname;
	}
	
	public String getAccount() {
		if(mAccount == null)
			mAccount = (String) DataManager.getInstance().getString(KEY_USER_ACCOUNT);
		return mAccount;
	}
	
	public String getPassword() {
		if(mPassword == null)
			mPassword = (String) DataManager.getInstance().getString(KEY_USER_PASSWORD);
		return mPassword;
	}
	
	public String getPTN() {
		if(mPtn == null)
			mPtn = (String) DataManager.getInstance().getString(KEY_USER_PTN);
		return mPtn;
	}
	
	public String getSessionID() {
		if (mSession == null)
			mSession = (String)DataManager.getInstance().getString(KEY_USER_SESSION_ID);
		return mSession;
	}
	
	/**
	 * Only a cached true skips the store; a false field still checks the stored value, so
	 * acceptance saved in an earlier run is seen. A missing key reads as false.
	 */
	public boolean isTermAccept() {
		if(mbAcceptTerms) {
			return true;
		}
		else {
			Object obj =  DataManager.getInstance().get("KEY_USER_ACCEPT_TERMS");
			return null==obj?false:(Boolean)obj;
		}
	}
	
	public boolean isIntroduced() {
		if(mbIntroduced) {
			return true;
		}
		else {
			Object obj =  DataManager.getInstance().get("KEY_USER_INTRODUCTION");
			return null==obj?false:(Boolean)obj;
		}
	}
	
	/**
	 * No in-memory copy is kept, so every call reads the store.
	 */
	public boolean isVerified() {
		Object obj =  DataManager.getInstance().get(KEY_USER_IF_VERIFY);
		return null==obj?false:(Boolean)obj;
	}
	
	public boolean isFuelTypeSet() {
		Object obj =  DataManager.getInstance().get(KEY_FUEL_TYPE_SETTING);
		return null==obj?false:(Boolean)obj;
	}
	
	public long getDefaultTime() {
		return 0;
	}
	
	/**
	 * The stored value must be a Long; a missing key gives 0, the same value as getDefaultTime.
	 */
	public long getUpdateTime(String key) {
		Object obj = DataManager.getInstance().get(key);
		return obj!=null?(Long)obj:0;
	}
	
	public void cleanMySelfCache() {
		myselfBmpCache = null;
	}
	
    public Bitmap getUserIcon() {
    	// If scaling yields null, the cache stays null and the file is tried again on the next
    	// call.
    	if(myselfBmpCache == null)
            myselfBmpCache = Util.zoomImageFile(getUserFile(), 
                    96, 96);
    	return myselfBmpCache;
    }
    
    public void saveUserIcon(Bitmap bitmap) {
        FileUtil.bitmap2file(bitmap, new File(getUserFile()));
        // Cleared after writing so the next getUserIcon scales the new file instead of returning
        // the old bitmap.
        myselfBmpCache = null;
    }
    
    /**
     * With isTemp, the temporary icon is preferred and the saved icon is the fallback; the
     * bitmap's bytes are Base64-encoded with NO_WRAP, so the result has no line breaks.
     */
    public String getUserIconData(boolean isTemp) {
        Bitmap bitmap = null;
        if(isTemp) {
            bitmap = getTempUserIcon();
        }

        if(bitmap == null) {
            bitmap = getUserIcon();
        }
        // A user without a photo sends an empty image.
        if(bitmap == null) return "";
        return Base64.encodeToString(Util.bitmap2Bytes(bitmap), Base64.NO_WRAP);
    }
    
    public String getUserFile() {
        return Util.getAppPath()+USER_ICON_FILE;
    }
    
    public String getTempUserIconFile() {
        return Util.getAppPath()+USER_ICON_TEMP_FILE;
    }
    
    /**
     * Promotes the temporary icon to the main one: copy, clear the cache so the next read uses the
     * new file, then delete the temporary file. If there is no temporary file, nothing changes.
     */
    public void updateUserIcon() {
        File file = new File(getTempUserIconFile());
        if(file!=null&&file.exists()) {
            Util.copyFile(file, new File(getUserFile()));
            myselfBmpCache = null;
            file.delete();
        }
    }
    
    public void saveTempUserIcon(Bitmap bitmap) {
        File file = new File(getTempUserIconFile());
        // The cache is left alone because it only ever holds the main icon.
        FileUtil.bitmap2file(bitmap, file);
    }
    
    public void deleteTempUserIcon() {
        File file = new File(getTempUserIconFile());
        if(file!=null&&file.exists()) {
            file.delete();
        }
    }
    
    public Bitmap getTempUserIcon() {
        // Not cached; each call decodes and scales the file again.
        return Util.zoomImageFile(getTempUserIconFile(), 
                96, 96);
    }
}
