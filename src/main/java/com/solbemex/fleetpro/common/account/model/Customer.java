package com.solbemex.fleetpro.common.account.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer of the account, as the account.getCards and account.getDrivers replies send it:
 * {id, name, type, vehicles:[Card], drivers:[Driver]}. type is the card network of the customer
 * (MobileNowAccountManager.FLEETNET or IFLEET). The spinners show it through toString.
 */
public class Customer
{
	public String id;
	public String name;
	public String type;
	public List<Card> vehicles = new ArrayList<Card>();
	public List<Driver> drivers = new ArrayList<Driver>();
	
	public Customer(){
		
	}
	
	public String getId(){
		return id;
	}
	
	@Override
	public String toString(){
		return name;
	}
}
