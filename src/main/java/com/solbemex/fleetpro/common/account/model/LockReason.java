package com.solbemex.fleetpro.common.account.model;

/**
 * A reason for locking a card: {lockReason (shown text), lockCode (sent as the card's new
 * status), needDateRange (the lock is a hold from one date to another)}.
 */
public class LockReason
{
	public String lockReason;
	public String lockCode;
	public boolean needDateRange;
	
	public LockReason(){
		
	}
	
	/**
	 * True when the reason needs a hold start and end date.
	 */
	public boolean needDateRange(){
		return needDateRange;
	}
}
