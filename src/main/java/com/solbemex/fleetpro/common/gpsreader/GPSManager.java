/*
 * Subscribes to the Android LocationManager, forwards acceptable Location updates to one
 * registered GPSCallback and remembers the last one for later queries, all through a single shared
 * instance. start registers for GPS updates and, when enabled, network updates; stop unregisters
 * and lets start run again. For a logged-in user, GPSDelayTurnOff schedules stop one minute later
 * on a Timer and GPSTurnOn cancels that pending stop and starts again; exitTracking stops and
 * discards the timer. Its NetworkListener callbacks only log failures.
 */
package com.solbemex.fleetpro.common.gpsreader;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.tasks.model.Gps;
import com.solbemex.fleetpro.common.type.NetworkListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GPSManager extends NetworkListener implements LocationListener {
	/**
	 * Age limit in seconds for getLastGps; older fixes count as absent.
	 */
	public static final long GPS_THRESHOLD = 180;
	static GPSManager instance=new GPSManager();
	public static  GPSManager getInstance() {return instance;}
    public static interface GPSCallback{
    	public void onReceive(Location gps);
    }
    LocationManager locationManager;
    GPSCallback callback;
    public void setCallback(GPSCallback callback) {
    	this.callback=callback;
    }

	@Override
	public void onLocationChanged(Location gps) {
		// The callback runs before lastGpsData is replaced, so getLast inside onReceive still
		// returns the previous fix.
		if (gps != null && isAcceptable(gps)) { 
			if(callback!=null) callback.onReceive(gps);
			lastGpsData=gps;
		}			
	}
	Location lastGpsData=null;
	public Location getLast() {
		return lastGpsData;
	}
	/**
	 * Location.getTime is in milliseconds since the epoch, hence the factor 1000; with agesecond
	 * 180, a fix 200 s old gives null.
	 */
	public Location getLast(long agesecond) {
		if(lastGpsData!=null && (System.currentTimeMillis()<=(lastGpsData.getTime()+agesecond*1000)))
			return lastGpsData;
		return null;
	}
	/**
	 * Returns null when no fix is at most GPS_THRESHOLD seconds old; otherwise wraps it in a Gps
	 * with the current time as the last argument.
	 */
	public Gps getLastGps() {
	    Location loc = getInstance().getLast(GPS_THRESHOLD);
	    Gps gps = null;
	    if (loc != null) 
	    {
	        gps = new Gps(loc.getAccuracy(),loc.getLatitude(),loc.getLongitude(),loc.getAltitude(),loc.getBearing(),loc.getSpeed(),loc.getTime(),System.currentTimeMillis());
	        Log.v(MobileNowApp.TAG_LOG,MobileNowApp.TAG_LOG+"eventgps:"+gps.toJson());
        }
	    return gps;
	}
	/**
	 * Replaces the stored fix directly, bypassing isAcceptable and the callback.
	 */
	public void setLastGps(Location loc){
		lastGpsData = loc;
	}
	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	static final long GPS_INTERVAL=60000;
	/**
	 * Does nothing while locationManager is set, so a second call neither adds listeners nor
	 * replaces the callback. GPS updates are requested every 60 s, network updates every 360 s and
	 * only if that provider is enabled at this moment.
	 */
	public void start(Context context,GPSCallback callback) {
        if(locationManager==null) {
        	Log.v(MobileNowApp.TAG_LOG,MobileNowApp.TAG_LOG+"-----------start gps-------------");
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			System.out.println("++Location provide: request gps ");
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,GPS_INTERVAL, 0,this);
            if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, GPS_INTERVAL*6, 0, this);
            this.callback=callback;
        }
	}
	/**
	 * Registers a separate anonymous listener on a 30-minute GPS interval that only stores
	 * non-null fixes, skipping isAcceptable and the callback; stop removes only this object's own
	 * registration, not this listener.
	 */
	public void coldStart(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,GPS_INTERVAL*30, 0,new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					lastGpsData = location;
				}
			}
			@Override
			public void onProviderDisabled(String provider) {}
			@Override
			public void onProviderEnabled(String provider) {}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
		});
	}
	/**
	 * Clearing locationManager is what lets a later start register again.
	 */
	public void stop() {
		Log.v(MobileNowApp.TAG_LOG,MobileNowApp.TAG_LOG+"-----------stop gps-------------");
        if(locationManager!=null) {
             locationManager.removeUpdates(this);
             locationManager=null;
        }
	}

    /**
     * GPS fixes are always taken; a network fix only when it is more than 120000 ms newer than the
     * stored fix, so it cannot displace a recent GPS fix. Once a fix is stored, fixes from any
     * other provider are refused.
     */
    boolean isAcceptable(Location newLoc) {
    	if(lastGpsData==null) return true;
		if (LocationManager.GPS_PROVIDER.equals(newLoc.getProvider())) 
			return true;
		if (LocationManager.NETWORK_PROVIDER.equals(newLoc.getProvider()) && (newLoc.getTime() - lastGpsData.getTime()) > GPS_INTERVAL * 2)
			return true;
		return false;
    }

	final long DELAY_TRUNOFF_GPS_INTERVAL = 1*60*1000;//1Min
    TimerTask mTimerTask;
    Timer mTurnOffTimer = new Timer();
    
    //1Min later turn off GPS
    public void GPSDelayTurnOff()
    {
    	// A timer discarded by exitTracking is recreated, and an earlier pending task is cancelled
    	// so only the latest request counts; stop then runs on the Timer's thread.
    	if(LoginManager.getInstance().isLogined() == false)
    	{
    		return;
    	}
    	
    	if(mTurnOffTimer == null)
    	{
    		mTurnOffTimer = new Timer();
    	}
    	if(mTimerTask != null)
    	{
    		mTimerTask.cancel();
    	}
    	mTimerTask = new TimerTask() {		
			@Override
			public void run() {
			    stop();			
			}
		};
		 
		mTurnOffTimer.schedule(mTimerTask, DELAY_TRUNOFF_GPS_INTERVAL);
    }
    
    public void GPSTurnOn()
    {
    	if(LoginManager.getInstance().isLogined() == false)
    	{
    		return;
    	}
    	
    	// Cancelling here keeps an earlier GPSDelayTurnOff from stopping GPS right after it is
    	// turned back on.
    	if(mTimerTask!= null) 
    	{
    		mTimerTask.cancel();
    		mTimerTask = null;
    	}
    	// The current callback is passed on, so it is kept whether or not GPS was stopped.
    	start(MobileNowApp.getInstance(), callback);
    }
    
    /**
     * A later GPSDelayTurnOff creates a new Timer.
     */
    public void exitTracking() {
    	stop();
    	if(mTurnOffTimer != null) 
		{
			mTurnOffTimer.cancel();
			mTurnOffTimer = null;
		}
    }
	@Override
	public void onSuccessed(String method, JSONObject t) {
		try{
			// A successful updateLocation reply needs no action.
			if(method.contentEquals("messageservice.updateLocation")){
				
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	@Override
	public void onFailed(String method, String errHint) {
		Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG+"errorCode:"+method+" errorInfo:"+errHint);
	}
	
}
