package com.solbemex.fleetpro.common.tasks.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.GsonBuilder;

/**
 * The destination of a job, sent inside the Task JSON as "address":
 * {"fullAddress":"...","latitude":d,"longitude":d}.
 */
public class Address implements Parcelable, IGson {

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    private String fullAddress;
    private double latitude;
    private double longitude;

    public Address() {
    }

    /**
     * Reads in the order writeToParcel writes: text, latitude, longitude.
     */
    public Address(Parcel source) {
        fullAddress = source.readString();
        latitude = source.readDouble();
        longitude = source.readDouble();
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * True when there is a place to drive to: some address text and a position other than 0,0
     * (the Places lookup leaves 0,0 when it finds nothing).
     */
    public boolean isValid() {
        return fullAddress != null && fullAddress.trim().length() > 0
                && (latitude != 0 || longitude != 0);
    }

    @Override
    public String toString() {
        return fullAddress == null ? "" : fullAddress;
    }

    @Override
    public String toJson() {
        return new GsonBuilder().create().toJson(this);
    }

    /**
     * Returns null when Gson cannot parse the text.
     */
    public static Address fromJson(String json) {
        Address address = null;
        try {
            address = new GsonBuilder().create().fromJson(json, Address.class);
        } catch (Exception e) {
            Log.d(Address.class.getName(), e.getMessage());
        }
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullAddress);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
