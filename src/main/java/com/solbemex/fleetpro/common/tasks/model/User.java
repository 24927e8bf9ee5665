/*
 * Holds a user's profile, roles, login credentials and device, serialised whole with Gson. Its
 * accessors add derived views: a display name that falls back to the email, manager or worker
 * status from the roles, profile completeness, enabled login types and whether the user has ever
 * logged in.
 */
package com.solbemex.fleetpro.common.tasks.model;

import android.util.Log;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.Gson;

public class User implements IGson{
	public static final String ADMIN="ADMIN";

	private long id;
	private boolean masterAdmin;
	private String email;
	private String userName;

	private String lastName;
	private String firstName;

	protected String ptn;
	protected String password;
	/**
	 * Defaults to a single WORKER role. Gson uses the implicit no-arg constructor, so this field
	 * and applicationVersion keep their defaults unless the JSON supplies them.
	 */
	private String[] roles=new String[]{"WORKER"};
	protected String image;
	protected String imageUrl;
	private boolean deleted;
	private boolean emailVerified;
	private LoginCredentials[] loginCredentials;

	private long firstLoginDate;

	private Long companyId;

	private Device device;
	/**
	 * Filled from AppProfile each time a User is constructed, so a user serialised with toJson
	 * carries the running app's version.
	 */
	private String applicationVersion = AppProfile.getInstance().getAppVersion();;

	@Override
	public String toJson() {
		return (new Gson()).toJson(this);
	}

	/**
	 * Returns null when parsing fails, after printing and logging the error.
	 */
	public static User fromJson(String json) {
		try {
			return (new Gson()).fromJson(json, User.class);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(User.class.getName(), e.getMessage());
		}
		return null;
	}

	public long getId() {
		return id;
	}
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isMasterAdmin() {
		return masterAdmin;
	}

	/**
	 * A null or empty userName falls back to the email, which may itself be null.
	 */
	public String getUserName() {
		if (userName == null || userName.length() <= 0) {
			return email;
		}
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	


    public String getLastName()
	{
		return lastName;
	}

	public String getFirstName()
	{
		return firstName;
	}

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }
	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}
	public long getCompanyId() {
		return companyId;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	public String getPtn()
	{
		return ptn;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setPtn(String ptn)
	{
		this.ptn = ptn;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	public boolean hasImage()
	{
		return (image != null && image.length() > 0);
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isDeleted() {
		return deleted;
	}
	/**
	 * True if any role equals ADMIN ignoring case, for example "admin". Null or empty roles mean
	 * the user is not a manager, and isWorker then reports true.
	 */
	public boolean isManager(){
		if(roles!=null && roles.length>0){
			for(String r: roles){
				if(ADMIN.equalsIgnoreCase(r)) return true;
			}
			return false;
		}else{
			return false;
		}
	}
	public void setRole(String[] role){
		this.roles=role;
	}
	public boolean isWorker(){
		return !isManager();
	}
	
	/**
	 * Requires first name, last name, ptn, user name and image URL all to be non-empty; image is
	 * not checked.
	 */
	public boolean isFullInfo()
	{
		if (firstName == null || lastName == null || ptn == null || userName == null)
		{
			return false;
		}
		else if (firstName.length() > 0 && lastName.length() > 0 && ptn.length() > 0 && userName.length() > 0 && (imageUrl != null && imageUrl.length() > 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * Matches the credential's login type exactly, so case matters; null credentials mean no type
	 * is enabled.
	 */
	boolean isLoginTypeEnable(String type) {
		if (loginCredentials != null) {
			for (LoginCredentials credential : loginCredentials) {
				if (type.equals(credential.loginType)) {
					return true;
				}
			}
		}
		return false;

	}

    public void setLoginCredentials(LoginCredentials[] loginCredentials) {
        this.loginCredentials = loginCredentials;
    }

	public boolean isMailEnable() {
		return isLoginTypeEnable("EMAIL");
	}

	public boolean isPTNEnable() {
		return isLoginTypeEnable("PTN");
	}

	/**
	 * firstLoginDate is 0 until it is set, so any positive value means the user has logged in at
	 * least once.
	 */
	public boolean isLogined(){
		return firstLoginDate>0;
	}
}
