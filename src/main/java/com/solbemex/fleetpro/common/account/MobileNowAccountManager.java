package com.solbemex.fleetpro.common.account;

import com.solbemex.fleetpro.common.account.model.LockReasonList;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.log.FlurryLog;

public class MobileNowAccountManager
{
    /**
     * Created eagerly; the null check in getInstance is a fallback, and synchronizing it keeps
     * concurrent first calls from building two instances.
     */
    private static MobileNowAccountManager instance = new MobileNowAccountManager();
    
    public static final String ERROR_CODE_TOKEN_INVALID = "error.authentication.invalid";
    public static final String ERROR_CODE_GENERIC = "error.server.generic";
    
    public static final String FLEETNET = "FleetNet";
    public static final String IFLEET = "iFleet";
    
    /**
     * In milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    public static final long TOKEN_TIME_TO_LIVE = 30 * 60 * 1000; // 30 minutes
    
    public static synchronized MobileNowAccountManager getInstance()
    {
        if (instance == null)
            instance = new MobileNowAccountManager();
        return instance;
    }
    
    private MobileNowAccountManager()
    {
    }
    
    /**
     * clearAccountToken deletes only the token, so after logout the name survives but this returns
     * false.
     */
    public boolean isLogined()
    {
        return (DataManager.getInstance().getString("KEY_ACCOUNT_NAME") != null 
                && DataManager.getInstance().getString("KEY_ACCOUNT_TOKEN") != null);
    }
    
    public boolean needLogin()
    {
        // True when either stored value is missing or the timing check reports expiry.
        return !isLogined() || isTokenExpired();
    }
    
    public void logout()
    {
        clearAccountToken();
    }
    
    public void dologout()
    {
        logout();
        FlurryLog.addLog("ACTION_ACCOUNT_LOGOUT");
    }
    
    public String getAccountName()
    {
        return (String)DataManager.getInstance().getString("KEY_ACCOUNT_NAME");
    }
    
    public void saveAccountName(String name)
    {
        DataManager.getInstance().put("KEY_ACCOUNT_NAME", name);
    }
    
    public String getAccountPassword()
    {
        return (String)DataManager.getInstance().getString("KEY_ACCOUNT_PASSWORD");
    }
    
    public void saveAccountPassword(String password)
    {
        DataManager.getInstance().put("KEY_ACCOUNT_PASSWORD", password);
    }
    
    public String getAccountToken()
    {
        return (String)DataManager.getInstance().getString("KEY_ACCOUNT_TOKEN");
    }

    /**
     * The save time becomes the base, so expiry is measured from this call; the three keys,
     * including the KYE_ spellings, must stay identical in clearAccountToken, refreshTokenTime and
     * isTokenExpired.
     */
    public void saveAccountToken(String token, long ttl)
    {
        DataManager.getInstance().put("KEY_ACCOUNT_TOKEN", token);
        DataManager.getInstance().put("KYE_ACCOUNT_TOKEN_BASE", Long.valueOf(System.currentTimeMillis()));
        DataManager.getInstance().put("KYE_ACCOUNT_TOKEN_TTL", Long.valueOf(ttl));
    }
    
    public void clearAccountToken()
    {
        DataManager.getInstance().delete("KEY_ACCOUNT_TOKEN");
        DataManager.getInstance().delete("KYE_ACCOUNT_TOKEN_TTL");
        DataManager.getInstance().delete("KYE_ACCOUNT_TOKEN_BASE");
    }
    
    public void refreshTokenTime()
    {
        // Moves the base to now, giving the existing token a full TTL again without changing it.
        DataManager.getInstance().put("KYE_ACCOUNT_TOKEN_BASE", Long.valueOf(System.currentTimeMillis()));
    }
    
    public boolean isTokenExpired()
    {
        // Missing timing data counts as expired, so a token stored without them never passes
        // needLogin.
        if (DataManager.getInstance().get("KYE_ACCOUNT_TOKEN_BASE") == null 
                || DataManager.getInstance().get("KYE_ACCOUNT_TOKEN_TTL") == null)
        {
            return true;
        }
        
        long base = (Long)DataManager.getInstance().get("KYE_ACCOUNT_TOKEN_BASE");
        long ttl = (Long)DataManager.getInstance().get("KYE_ACCOUNT_TOKEN_TTL");
        
        // For example, base 1,000,000 with TTL 1,800,000 stays valid up to and including now =
        // 2,800,000 and expires one millisecond later.
        return ((base + ttl) < System.currentTimeMillis());
    }

	public LockReasonList getLockReasonList()
	{
		// Parses the stored JSON again on every call, so each flag getter below re-reads it.
		return LockReasonList.fromJson(DataManager.getInstance().getString("KEY_ACCOUNT_LOCK_REASONS"));
	}
	
	public void saveLockReasonList(String json)
	{
		DataManager.getInstance().put("KEY_ACCOUNT_LOCK_REASONS", json);
	}
    
    public String getDomainUsername()
    {
        return (String)DataManager.getInstance().getString("KEY_ACCOUNT_DOMAIN_USERNAME");
    }
    
    public void saveDomainUsername(String username)
    {
        DataManager.getInstance().put("KEY_ACCOUNT_DOMAIN_USERNAME", username);
    }
    
    public String getDomain()
    {
        String DomainUsername = getDomainUsername();
        if (DomainUsername != null)
        {
            int splitId = DomainUsername.indexOf('\\');
            if (splitId != -1)
            {
                return DomainUsername.substring(0, splitId);
            }
        }
        
        return null;
    }
    
    public String getCorrectedUsername()
    {
        String DomainUsername = getDomainUsername();
        if (DomainUsername != null)
        {
            int splitId = DomainUsername.indexOf('\\');
            if (splitId != -1)
            {
                return DomainUsername.substring(splitId+1, DomainUsername.length());
            }
        }
        
        return null;
    }	
	
    public void saveDisableLock(boolean disable)
    {
        // Stored as a Boolean object so isLockDisabled can tell a saved false from no setting and
        // fall back to the list flag.
        DataManager.getInstance().put("KEY_ACCOUNT_DISABLE_LOCK", Boolean.valueOf(disable));
    }
	
    /**
     * An explicitly saved setting overrides the flag from the stored lock reason list; without
     * either, nothing is disabled. The unlock and reset-driver-id switches below follow the same
     * rule.
     */
    public boolean isLockDisabled()
    {
        if (DataManager.getInstance().get("KEY_ACCOUNT_DISABLE_LOCK") != null)
            return (Boolean)DataManager.getInstance().get("KEY_ACCOUNT_DISABLE_LOCK");
        else
            return getLockReasonList() != null && getLockReasonList().disableLock;
    }
    
    public void saveDisableUnlock(boolean disable)
    {
        DataManager.getInstance().put("KEY_ACCOUNT_DISABLE_UNLOCK", Boolean.valueOf(disable));
    }
    
    public boolean isUnLockDisabled()
    {
        if (DataManager.getInstance().get("KEY_ACCOUNT_DISABLE_UNLOCK") != null)
            return (Boolean)DataManager.getInstance().get("KEY_ACCOUNT_DISABLE_UNLOCK");
        else
            return getLockReasonList() != null && getLockReasonList().disableUnlock;
    }
    
    public void saveDisableResetDriverId(boolean disable)
    {
        DataManager.getInstance().put("KEY_ACCOUNT_DISABLE_RESETDRIVERID", Boolean.valueOf(disable));
    }
    
    public boolean isDisableResetDriverId()
    {
        if (DataManager.getInstance().get("KEY_ACCOUNT_DISABLE_RESETDRIVERID") != null)
            return (Boolean)DataManager.getInstance().get("KEY_ACCOUNT_DISABLE_RESETDRIVERID");
        else
            return getLockReasonList() != null && getLockReasonList().disableResetDriverId;
    }
}
