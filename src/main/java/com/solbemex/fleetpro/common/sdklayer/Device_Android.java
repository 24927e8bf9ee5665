/*
 * Android implementation of the device layer: when constructed it loads a helper chosen by the
 * running API level and forwards every camera call to it, builds the Android GPS reader, and
 * supplies location criteria. Its pause hooks schedule a TrackingService alarm and then release a
 * wake lock, and its resume hooks take the lock again. A static instance is built when the class
 * loads, so the reflective lookup runs at that time.
 */
package com.solbemex.fleetpro.common.sdklayer;

import android.hardware.Camera;
import android.location.Criteria;
import android.os.Build;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.gpsreader.AndroidGPSReader;
import com.solbemex.fleetpro.common.gpsreader.GPSSource;
import com.solbemex.fleetpro.common.tracking.TrackingService;

public class Device_Android extends DeviceAbstraction {

    /**
     * API level numbers matching Android's Build.VERSION_CODES; of these, only HONEYCOMB is used
     * here, by isLowerHONEYCOMB.
     */
    public static final int ECLAIR_MR1 = 7;
    public static final int FROYO = 8;
    public static final int GINGERBREAD = 9;
    public static final int GINGERBREAD_MR1 = 10;
    public static final int HONEYCOMB = 11;
    public static final int HONEYCOMB_MR1 = 12;
    public static final int HONEYCOMB_MR2 = 13;
    public static final int ICE_CREAM_SANDWICH = 14;
    public static final int ICE_CREAM_SANDWICH_MR1 = 15;
    public static final int JELLY_BEAN = 16;
    public static final int JELLY_BEAN_MR1 = 17;
    
    protected SDK_Level sdk = null;
    
    static public Device_Android device = new Device_Android();
    
    /**
     * GetInstance
     * 
     * @return Device_Android
     */
    public static Device_Android getInstance() {
        // This static method hides DeviceAbstraction.getInstance and returns this class's own
        // static field, without consulting the instance registered in the base class.
        return device;
    }
    

    /**
     * Device_Android
     */
    public Device_Android() {
        super();
        sdk = getSDKInstance();
    }

    /**
     * GetSDKInstance the for current SDK()
     * 
     * @return SDK_Level
     */
    private SDK_Level getSDKInstance() {
        SDK_Level mSDK = null;
        // Builds the class name from the API level string, so level 8 gives SDK_Level_8; the class
        // must implement SDK_Level and have a public no-argument constructor for newInstance to
        // work.
        String className = "com.solbemex.fleetpro.common.sdklayer.SDK_Level_"
                + Build.VERSION.SDK;
        try {
            Class<?> c = Class.forName(className);
            mSDK = (SDK_Level) c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            mSDK = new SDK_Level_High();
        }
        return mSDK;
    }

    /**
     * Sets the camera zoom
     * 
     * @return void
     */
    public void setCameraZoom(Camera.Parameters parameters) {
        sdk.setCameraZoom(parameters);
    }

    /**
     * setDisplayOrientation the Camera()
     * 
     * @return void
     */
    public void setCameraDisplayOrientation(Camera camera) {
        sdk.setCameraDisplayOrientation(camera);
    }

    /**
     * IsGoodCameraPreview()
     * 
     * @return boolean
     */
    public boolean isGoodCameraPreview() {
        return sdk.isGoodCameraPreview();
    }

    public boolean isSupportFrontCamera() {
        return sdk.isSupportFrontCamera();
    }

    public static boolean isLowerHONEYCOMB() {
        return Build.VERSION.SDK_INT < HONEYCOMB;
    }
    
    public Criteria getNormalCriteria() {
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        return c;
    }

    public Criteria getCellsiteCriteria() {
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_COARSE);
        c.setPowerRequirement(Criteria.POWER_LOW);
        return c;
    }
    
    @Override
    public GPSSource getGPSReaderInstance() {
        Log.v(MobileNowApp.TAG_LOG, "create gps reader instance");
        return new AndroidGPSReader();
    }
    
    /**
     * The alarm is registered before the wake lock is released, so the wake-up is scheduled while
     * the device is still held awake; prePauseSending keeps the same order.
     */
    public void prePauseRecording(long delay){
        TrackingService.getService().registerRecordingAlarm(delay);
        TrackingService.releaseRecordingWakeLock();
    }
    
    public void preResumeRecording(){
        TrackingService.acquireRecordingWakeLock();
    }
    
    public void prePauseSending(long delay){
        TrackingService.getService().registerSendingAlarm(delay);
        TrackingService.releaseSendingWakeLock();
    }
    
    public void preResumeSending(){
        TrackingService.acquireSendingWakeLock();
    }
}
