/*
 * Holds a driver's numeric id, description and driverid, and carries it between components as an
 * Android Parcel or as Gson JSON. Equality goes through compareTo, while the hash uses driverid
 * alone.
 */
package com.solbemex.fleetpro.common.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.Gson;

public class Driver implements Parcelable, IGson, Comparable<Driver>
{
	public int id;
	public String description;

	public String driverid;
	
	public Driver(){
		
	}
	
	public Driver(Parcel parcel){
		readFromParcel(parcel);
	}
	
	@Override
	public boolean equals(Object o) {
		// True for the same object, or for another Driver that compareTo ranks as a tie.
		boolean ret = true;

		if (this != o){
			if ((o instanceof Driver) == false)
				ret = false;
			else{
				Driver obj = (Driver)o;
				if (compareTo(obj) != 0)
					ret = false;
			}
		}
		
		return ret; 
    }
	
	@Override
	public int hashCode() {
		// compareTo returns 0 only when the driverid values match, so hashing driverid alone gives
		// equal drivers equal hashes.
		return driverid == null ? 0 : driverid.hashCode();
	}

	@Override
	public String toString(){
		return description;
	}
	
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Returns null after logging when Gson cannot parse the text.
	 */
	public static Driver fromJson(String s){
		Driver driver = null;
		try{
			Gson gson = new Gson();
			driver = gson.fromJson(s, Driver.class);
		}catch(Exception e){
			Log.d(Driver.class.getName(), e.getMessage());
		}
		
		return driver;
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Must match readFromParcel field for field, because a Parcel carries values by position only.
	 */
	public void writeToParcel(Parcel out, int flags) {
    	out.writeInt(id);
    	out.writeString(description);
    	out.writeString(driverid);
    }

    // this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
    public static final Parcelable.Creator<Driver> CREATOR = new Parcelable.Creator<Driver>() {
        public Driver createFromParcel(Parcel in) {
            return new Driver(in);
        }

        public Driver[] newArray(int size) {
            return new Driver[size];
        }
    };

    public void readFromParcel(Parcel in) {
		id = in.readInt();
    	description = in.readString();
    	driverid = in.readString();
    }

	@Override
	public int compareTo(Driver o) {
		// When both have descriptions, those decide and ties fall to driverid; in every other case
		// driverid alone decides.
		if (description != null && o.description != null){
			if (description.equals(o.description) == false){
				return description.compareTo(o.description);
			}else{
				if (driverid != null){
					return driverid.compareTo(o.driverid);
				}
			}
		}
		return driverid.compareTo(o.driverid);
	}
}
