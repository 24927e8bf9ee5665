package com.solbemex.fleetpro.common.teamchat.contact;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.util.Util;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * One contact of the team chat: identity from the company user list or from a server contact entry,
 * the contact status, the unread message count and the icon. Kept in DataManager as part of a
 * Vector, so the decoded icon is transient and rebuilt from the file at getIconPath().
 */
public class Member implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Folder of the downloaded contact icons, created at start-up (MobileNowApp.createAppDir).
     */
    public static String PATH = Util.getAppPath() + "usericon/";

    String mName;
    private String mLastName;
    private String mFirstName;
    private String mEmail;
    private String mUserId;
    private String mPtn;
    private String mImageUrl;
    /**
     * PENDING_SELF_APPROVE, PENDING_OTHER_APPROVE, REJECTED_BY_SELF, REJECTED_BY_OTHER or any other
     * value for an accepted contact. Null for members built from the company user list.
     */
    private String mStatus;
    private int newCnt;

    private transient Bitmap mIcon;

    public Member(String userName, String lastName, String firstName, String email, String userId, String ptn,
            String imageUrl) {
        mLastName = lastName;
        mFirstName = firstName;
        mEmail = email;
        mUserId = userId;
        mPtn = ptn;
        mImageUrl = imageUrl;
        mName = makeName(userName);
    }

    /**
     * One entry of the server's contactList: id, userName, firstName, lastName, email, ptn, imageUrl
     * and status.
     */
    public Member(JSONObject contact) {
        mUserId = optString(contact, "id");
        if (mUserId == null) {
            mUserId = optString(contact, "userId");
        }
        mLastName = optString(contact, "lastName");
        mFirstName = optString(contact, "firstName");
        mEmail = optString(contact, "email");
        mPtn = optString(contact, "ptn");
        mImageUrl = optString(contact, "imageUrl");
        mStatus = optString(contact, "status");
        mName = makeName(optString(contact, "userName"));
    }

    /**
     * Copy that keeps the unread count, the status and the loaded icon.
     */
    public Member(Member other) {
        mName = other.mName;
        mLastName = other.mLastName;
        mFirstName = other.mFirstName;
        mEmail = other.mEmail;
        mUserId = other.mUserId;
        mPtn = other.mPtn;
        mImageUrl = other.mImageUrl;
        mStatus = other.mStatus;
        newCnt = other.newCnt;
        mIcon = other.mIcon;
    }

    private static String optString(JSONObject obj, String key) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return null;
        }
        return obj.optString(key);
    }

    /**
     * The user name, else first and last name, else the e-mail or phone number; never null.
     */
    private String makeName(String userName) {
        if (userName != null && userName.trim().length() > 0) {
            return userName;
        }
        String name = ((mFirstName != null ? mFirstName : "") + " " + (mLastName != null ? mLastName : "")).trim();
        if (name.length() > 0) {
            return name;
        }
        String account = getAccount();
        return account != null ? account : "";
    }

    public String getUserId() {
        return mUserId != null ? mUserId : "";
    }

    /**
     * -1 when the id is not a number.
     */
    public long getUserLongID() {
        try {
            return Long.parseLong(getUserId());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getName() {
        return mName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    /**
     * The login of the contact: the e-mail, or the phone number when there is no e-mail.
     */
    public String getAccount() {
        if (mEmail != null && mEmail.length() > 0) {
            return mEmail;
        }
        return mPtn;
    }

    public String getPTN() {
        return mPtn;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * The file the icon at getImageUrl() is downloaded to.
     */
    public String getIconPath() {
        return PATH + getUserId() + ".jpg";
    }

    private boolean isSelf() {
        return getUserId().equals(UserDataManager.getInstance().getUserID());
    }

    /**
     * The loaded icon, else the own photo for the own entry, else the downloaded icon file; null when
     * there is none yet.
     */
    public Bitmap getIcon() {
        if (mIcon == null) {
            if (isSelf()) {
                mIcon = UserDataManager.getInstance().getUserIcon();
            }
            if (mIcon == null) {
                File file = new File(getIconPath());
                if (file.exists()) {
                    mIcon = BitmapFactory.decodeFile(file.getPath());
                }
            }
        }
        return mIcon;
    }

    /**
     * Forgets the icon and deletes its downloaded file, so the next display fetches it again.
     */
    public void clearImageData() {
        mIcon = null;
        File file = new File(getIconPath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Drops the loaded icon and loads it again, e.g. after the own photo changed.
     */
    public void reLoadIcon() {
        mIcon = null;
        getIcon();
    }

    public int getNewCnt() {
        return newCnt;
    }

    public void setNewCnt(int cnt) {
        newCnt = cnt;
    }

    public void addNewCnt() {
        newCnt++;
    }
}
