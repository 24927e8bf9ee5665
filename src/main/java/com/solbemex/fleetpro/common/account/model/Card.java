/*
 * Holds one fleet card's identity, last transaction and status, and carries it between components
 * as an Android Parcel or as Gson JSON. Parcel writing and reading use one fixed field order.
 * Equality and hashing use vehId and name, ordering uses name, then description, then vehId, and
 * the status string decides whether the card counts as locked.
 */
package com.solbemex.fleetpro.common.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Card implements Parcelable, IGson, Comparable<Card>
{
	/**
	 * Pattern used to parse lastTransactionDate; getLastTransactionDateStr rewrites the result in
	 * the short pattern below.
	 */
	public static final String TRANSACTION_DATE_FROMAT = "yyyy-MM-dd'T'hh:mm:ss";
	public static final String TRANSACTION_DATE_FROMAT_SHORT = "MM/dd/yy";
	
	/**
	 * Status values that count as active, one per source; isLocked matches them ignoring case.
	 */
	public static final String ACTIVE_IFLEET = "A";
	public static final String ACTIVE_FLEETNET = "ACTIVE";

	public String vehId;
	public String name;
	public String description;
	public String lastTransactionDate;
	public double lastTransactionGallons;
	public String status;
	
	public Card(){
		
	}
	
	public Card(Parcel parcel){
		readFromParcel(parcel);
	}
	
	@Override
	public boolean equals(Object o) {
        // Two cards are equal when both vehId and name match; hashCode mixes the same two fields,
        // so equal cards hash alike.
        return this == o || (o instanceof Card && (vehId.equals(((Card)o).vehId) && name.equals(((Card)o).name)));
    }
	
	@Override
	public int hashCode() {
		int result = vehId != null ? vehId.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}
	
	@Override
	public String toString(){
		return name;
	}
	
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Logs and returns null when Gson cannot parse the text, so callers must check for null.
	 */
	public static Card fromJson(String s){
		Card card = null;
		try{
			Gson gson = new Gson();
			card = gson.fromJson(s, Card.class);
		}catch(Exception e){
			Log.d(Card.class.getName(), e.getMessage());
		}
		
		return card;
	}
	
	/**
	 * A null or unrecognised status counts as locked, while "active" or "a" count as active
	 * because case is ignored.
	 */
	public boolean isLocked(){
		return !ACTIVE_IFLEET.equalsIgnoreCase(status) && !ACTIVE_FLEETNET.equalsIgnoreCase(status);
	}
		
	public int describeContents() {
		return 0;
	}

	/**
	 * Must match readFromParcel field for field, because a Parcel carries values by position only.
	 */
	public void writeToParcel(Parcel out, int flags) {
    	out.writeString(vehId);
    	out.writeString(name);
    	out.writeString(description);
    	out.writeString(lastTransactionDate);
    	out.writeDouble(lastTransactionGallons);
    	out.writeString(status);
    }

    // this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public void readFromParcel(Parcel in) {
    	vehId = in.readString();
    	name = in.readString();
    	description = in.readString();
    	lastTransactionDate = in.readString();
    	lastTransactionGallons = in.readDouble();
    	status = in.readString();
    }
    
    /**
     * Parses the stored text with the long pattern and reformats it as month/day/two-digit year;
     * on any parse failure the stored string, even null, is returned unchanged.
     */
    public String getLastTransactionDateStr(){
    	String ret = lastTransactionDate;
		
		SimpleDateFormat formatDest = new SimpleDateFormat(TRANSACTION_DATE_FROMAT, Locale.US);
		SimpleDateFormat formatDest1 = new SimpleDateFormat(TRANSACTION_DATE_FROMAT_SHORT, Locale.US);
		
		try{
			ret = formatDest1.format(formatDest.parse(lastTransactionDate));
		}catch(Exception e){
		}
		
		return ret;
    }
    
    public boolean hasLastTransactionDate(){
    	return lastTransactionDate!=null && lastTransactionDate.trim().length()!=0;
    }

	@Override
	public int compareTo(Card other) {
		// Names decide when both exist and differ; otherwise descriptions decide the same way, and
		// vehId decides only when both tie or are missing.
		if (name != null && other.name != null && !name.equals(other.name)){
			return name.compareTo(other.name);
		}else if (description != null && other.description != null && !description.equals(other.description)){
			return description.compareTo(other.description);
		}else{
			return vehId.compareTo(other.vehId);
		}
	}
}
