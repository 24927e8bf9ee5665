/*
 * One member's reported position. It is parsed from a server JSON entry with "userId" and a "gps"
 * object, and keeps both the double degrees and rounded microdegree copies. The display label
 * comes from MemberManager, and the icon is looked up by userId on each call. Custom serialization
 * writes the fields in a fixed order so cached lists survive restarts. Equality and hashing use
 * userId alone.
 */
package com.solbemex.fleetpro.common.map;

import android.graphics.Bitmap;

import com.solbemex.fleetpro.common.tasks.model.TaskUserEvent;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.util.TimeUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class MemberLocation implements Serializable{
	public int mIndex = 0; //the location index in the list.
	String mDetailPosition;
	
	double lat;
	double lon;
	long time;
	String userId;
	String name;
	
	int mlatE6;
	int mlonE6;
	
	String mDeviceLabel;
	
	public MemberLocation()
	{
	}
	public MemberLocation(int index, JSONObject location)
	{
		// Null or empty JSON leaves every field at its default.
		if(location ==null ||location.length() <= 0)	return ;
		try{
			// getString and getJSONObject throw when the key is missing. The catch below then
			// leaves this and all later fields at their defaults.
			userId = location.getString("userId");
			JSONObject gpsObject = location.getJSONObject("gps");
			
			lat =  gpsObject.optDouble("latitude");
			lon = gpsObject.optDouble("longitude");
			time = gpsObject.optLong("gpsTime");
			// optDouble returns NaN for a missing or non-numeric value. The microdegree copies
			// then stay 0 while lat and lon keep NaN.
			if(!Double.isNaN(lat) && !Double.isNaN(lon)) {
				mlatE6 = Util.doubleToIntE6(lat);
				mlonE6 = Util.doubleToIntE6(lon);
			}
			mIndex = index;
			mDeviceLabel = MemberManager.getInstance().getUserName(userId);
		}catch(Exception exp)
		{
			exp.printStackTrace();
		}
	}
	
	public MemberLocation(TaskUserEvent event)
	{
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(" mem-loc:");
		builder.append(name);
		builder.append("  ");
		builder.append(lat);
		builder.append(":");
		builder.append(lon);
		
		return builder.toString();
	}
	
	public int getLatE6()
	{
		return mlatE6;
	}
	public int getLonE6()
	{
		return mlonE6;
	}
	public String getDetailPosition()
	{
		return mDetailPosition;
	}
	public String getLabelString()
	{
		int index = mIndex;
		// Shown one-based: mIndex 2 yields "3", then Util.POINT, a space and the label, or "N/A"
		// when no name was found.
		index ++;
		StringBuilder builder = new StringBuilder();
		builder.append(index);
		builder.append(Util.POINT);
		builder.append(" ");
		String deviceName = (mDeviceLabel == null) ? "N/A" : mDeviceLabel;
		builder.append(deviceName);
		return builder.toString();
	}
	public String getName()
	{
		return mDeviceLabel;
	}
	public String getDateString()
	{
		return TimeUtil.getSampleDateStr(time);
	}
	
	public long getDate() { return time; }
	
	public Bitmap getImg()
	{
		return MemberManager.getInstance().getMemberIcon(userId);
	}

    @Override
    public boolean equals(Object o) {
       if(o == this) return true;
       if(!(o instanceof MemberLocation)) return false;
       MemberLocation loc = (MemberLocation)o;
       // Two positions of the same user are equal whatever their coordinates, which affects
       // Vector.contains and indexOf.
       return (loc.userId == null) ? (userId == null) : loc.userId.equals(userId);
    }

    @Override
    public int hashCode() {
       return userId == null ? 0 : userId.hashCode();
    }
    
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The write order here must match readObject field for field; adding a field means
		// changing both.
		out.writeInt(mlatE6);
		out.writeInt(mlonE6);
		out.writeObject(mDeviceLabel);
		out.writeObject(mDetailPosition);
		out.writeObject(name);
		out.writeLong(time);
		out.writeDouble(lat);
		out.writeDouble(lon);
		out.writeObject(userId);
		out.writeInt(mIndex);
	}
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException { 
		mlatE6 = in.readInt();
		mlonE6  = in.readInt();
		mDeviceLabel = (String)in.readObject();
		mDetailPosition = (String)in.readObject();
		name = (String)in.readObject();
		time = in.readLong();
		lat= in.readDouble();
		lon = in.readDouble();
		userId = (String)in.readObject();
		mIndex = in.readInt();
    }
	
	
}
