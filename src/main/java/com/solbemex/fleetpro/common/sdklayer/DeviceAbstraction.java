/*
 * Holds device-wide properties and tuning values behind one process-wide instance, and lets a
 * platform subclass supply the GPS reader and react when recording and sending pause or resume.
 * The first object passed to setInstance becomes the instance that getInstance returns; later
 * calls are logged and ignored, and getInstance logs and returns null before any is set. Callers
 * get a reader through getGPSReader, which wraps the abstract factory so a subclass that fails
 * while building one yields null instead of an exception. String getters turn null into an empty
 * string, and the other hooks return fixed defaults or do nothing until a subclass overrides them.
 */
package com.solbemex.fleetpro.common.sdklayer;

import android.util.Log;

import com.solbemex.fleetpro.common.gpsreader.GPSData;
import com.solbemex.fleetpro.common.gpsreader.GPSFilter;
import com.solbemex.fleetpro.common.gpsreader.GPSSource;

/*
 * handle the device hardware
 */
public abstract class DeviceAbstraction
{
    protected static String loginfo = "com.telenav.tnt.framework.DeviceAbstraction";
    protected static byte UNKNOWN_CLIENT_VERSION_ID = -1;

    /**
     * Shared by every caller of getInstance and written only once, by the first setInstance call.
     */
    private static DeviceAbstraction device = null;
    protected String carrierName = "";
    protected String deviceModel;
    protected String deviceOem;
    protected String buildVersion;
    protected byte networkType;
    protected byte keyboardType;
    protected byte audioType;
    /**
     * Starts at UNKNOWN_CLIENT_VERSION_ID, the byte -1 widened to the int -1, until
     * setClientVersionId stores another value.
     */
    protected int clientVersionId = UNKNOWN_CLIENT_VERSION_ID;
    protected boolean needPDE = false;
    protected int gpsWarmupInverval = 60;
    protected int normalGpsReadingInterval = 5;
    protected int navigationGpsReadingInterval = 1;
    protected boolean isCellSiteSupported = true;
    /**
     * Holds -1 until setCellExpirationTime stores a value; in this class it is only returned by
     * getCellExpirationTime.
     */
    protected int cellsiteExpirationTime = -1;
    
    public static DeviceAbstraction getInstance()
    {
        if (device == null)
        {
            Log.e("DeviceAbstraction getInstance ERROR", loginfo);
        }
        return device;
    }

    public static void setInstance(DeviceAbstraction dev)
    {
        // Register-once: a second call leaves the first instance in place and only logs both
        // device models.
        if (device != null)
        {
            Log.e("DeviceAbstraction setInstance ERROR. Instance already exists. current:"
                 + device.getDeviceModel() + ",new:" + dev.getDeviceModel(), loginfo);
        }
        else
        {
            device = dev;
        }
    }

    public abstract GPSSource getGPSReaderInstance();
    public void setDeviceModel(String deviceModel)
    {
        this.deviceModel = deviceModel;
    }
    public String getDeviceModel()
    {
        // An unset model reads as an empty string, so callers can concatenate it without a null
        // check; carrier, OEM and build version follow the same rule.
        return deviceModel != null ? deviceModel : "";
    }
    public String getCarrierName()
    {
        return carrierName != null ? carrierName : "";
    }
    public void setCarrierName(String carrierName)
    {
        this.carrierName = carrierName;
    }
    public String getDeviceOem()
    {
        return deviceOem != null ? deviceOem : "";
    }
    public void setDeviceOem(String deviceOem)
    {
        this.deviceOem = deviceOem;
    }
    public String getBuildVersion()
    {
        return buildVersion != null ? buildVersion : "";
    }

    public void setBuildVersion(String buildVersion)
    {
        this.buildVersion = buildVersion;
    }
    public GPSSource getGPSReader()
    {
        GPSSource gps = null;
        // Catches Throwable, not just Exception, so errors thrown while a subclass builds its
        // reader also end as a printed stack trace and a null result, which callers must handle.
        try
        {
            gps = getGPSReaderInstance();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return gps;
    }
    
    public int getNormalGpsReadingInterval()
    {
        return normalGpsReadingInterval;
    }
    
    public void setNormalGpsReadingInterval(int normalGpsReadingInterval)
    {
        this.normalGpsReadingInterval = normalGpsReadingInterval;
    }
    
    public int getNavigationGpsReadingInterval()
    {
        return navigationGpsReadingInterval;
    }
    
    public void setNavigationGpsReadingInterval(int navigationGpsReadingInterval)
    {
        this.navigationGpsReadingInterval = navigationGpsReadingInterval;
    }
    
    public boolean getIsCellSiteSupported()
    {
        return this.isCellSiteSupported;
    }
    
    public void setIsCellSiteSupported(boolean isCellSiteSupported)
    {
        this.isCellSiteSupported = isCellSiteSupported;
    }
    
    public int getGpsWarmupInverval()
    {
        return gpsWarmupInverval;
    }
    
    public void setGpsWarmupInverval(int gpsWarmupInverval)
    {
        this.gpsWarmupInverval = gpsWarmupInverval;
    }
    
    public boolean isNeedPDE()
    {
        return needPDE;
    }
    
    public void setNeedPDE(boolean needPDE)
    {
        this.needPDE = needPDE;
    }
    public byte getNetworkType()
    {
        return networkType;
    }
    public void setNetworkType(byte networkType)
    {
        this.networkType = networkType;
    }
    public byte getKeyboardType()
    {
        return keyboardType;
    }
    
    public void setKeyboardType(byte keyboardType)
    {
        this.keyboardType = keyboardType;
    }
    
    public byte getAudioType()
    {
        return audioType;
    }
    
    public void setAudioType(byte audioType)
    {
        this.audioType = audioType;
    }
    
    public int getClientVersionId()
    {
        return clientVersionId;
    }

    public void setClientVersionId(int id)
    {
        this.clientVersionId  = id;
    }
    
    /**
     * The base class reports no update URL here and no cell-site fix in getCellsiteFix; both
     * return null unless a subclass overrides them.
     */
    public String getTNOTAUrl()
    {
        return null;
    }
    public static final String HTTP_HEAD = "http://";
    public int getCellExpirationTime()
    {
        return cellsiteExpirationTime;
    }
    
    public void setCellExpirationTime(int cellExpirationTime)
    {
        this.cellsiteExpirationTime = cellExpirationTime;
    }
    
    public GPSData getCellsiteFix()
    {
        return null;
    }
    
    /**
     * Delegates to the GPSFilter singleton's check_precise, so the verdict depends on that filter
     * and not on any setting held here.
     */
    public boolean check(GPSData gpsData)
    {
        return GPSFilter.getInstance().check_precise(gpsData);
    }
    
    public boolean isOutOfCoverage() {
        return false;
    }
    
    public boolean isMaiTaiSupported() {
        return true;
    }
    
    /**
     * Empty in the base class, with the delay passed through for a subclass to use; the three
     * hooks below are empty in the same way.
     */
    public void prePauseRecording(long delay){
        
    }
    
    public void preResumeRecording(){
        
    }
    
    public void prePauseSending(long delay){
        
    }
    
    public void preResumeSending(){
        
    }
}
