/*
 * Holds one account's balance, credit and payment-due figures and carries them between components
 * as an Android Parcel or as Gson JSON. getPaymentDueDateDateStr turns the stored due date into a
 * short display form. Instances sort by account number, with accountId breaking ties.
 */
package com.solbemex.fleetpro.common.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Invoice implements Parcelable , IGson, Comparable<Invoice>
{
	/**
	 * Twelve-hour pattern with an AM/PM marker, which paymentDueDate must follow to be
	 * reformatted.
	 */
	public static final String TRANSACTION_DATE_FROMAT = "MM/dd/yyyy hh:mm:ss a";
	public static final String TRANSACTION_DATE_FROMAT_SHORT = "MM/dd/yy";

	public int accountId;
	public String accountNo;
	public double currentBalance;
	public double availableCredit;
	public double paymentDue;
	public String paymentDueDate;
	
	public Invoice(){
		
	}
	
	public Invoice(Parcel parcel){
		readFromParcel(parcel);
	}
		
	@Override
	public String toString(){
		return accountNo;
	}
	
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	public static Invoice fromJson(String s){
		Invoice invoice = null;
		try{
			Gson gson = new Gson();
			invoice = gson.fromJson(s, Invoice.class);
		}catch(Exception e){
			Log.d(Invoice.class.getName(), e.getMessage());
		}
		
		return invoice;
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Must match readFromParcel field for field, because a Parcel carries values by position only.
	 */
	public void writeToParcel(Parcel out, int flags) {
    	out.writeInt(accountId);
    	out.writeString(accountNo);
    	out.writeDouble(currentBalance);
    	out.writeDouble(availableCredit);
    	out.writeDouble(paymentDue);
    	out.writeString(paymentDueDate);
    }

    // this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
    public static final Parcelable.Creator<Invoice> CREATOR = new Parcelable.Creator<Invoice>() {
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

    public void readFromParcel(Parcel in) {
    	accountId = in.readInt();
    	accountNo = in.readString();
    	currentBalance = in.readDouble();
    	availableCredit = in.readDouble();
    	paymentDue = in.readDouble();
    	paymentDueDate = in.readString();
    }
    
    /**
     * Tries the long pattern first and returns month/day/two-digit year. If that fails, it falls
     * back to the text up to and including its first space, or to the whole text when there is no
     * space.
     */
    public String getPaymentDueDateDateStr(){
    	String ret = paymentDueDate;
		
		SimpleDateFormat formatDest = new SimpleDateFormat(TRANSACTION_DATE_FROMAT, Locale.US);
		SimpleDateFormat formatDest1 = new SimpleDateFormat(TRANSACTION_DATE_FROMAT_SHORT, Locale.US);
		
		try{
			ret = formatDest1.format(formatDest.parse(paymentDueDate));
		}catch(Exception e){
			if (ret != null){
				if (ret.indexOf(' ')!=-1){
					// The cut keeps the space itself, because the end index is one past the space.
					ret = paymentDueDate.substring(0, ret.indexOf(' ')+1);
				}
			}
		}

		// Never returns null, so a missing date shows as empty text.
		return ret==null?"":ret;
    }

	@Override
	public int compareTo(Invoice other) {
		if (accountNo != null && other.accountNo != null && !accountNo.equals(other.accountNo)){
			return accountNo.compareTo(other.accountNo);
		}else{
			// Reached when account numbers tie or either is missing; the accountId difference sets
			// the order.
			return accountId - other.accountId;
		}
	}
}
