package com.solbemex.fleetpro.common.account.model;

import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The data object of the account.getCards and account.getDrivers replies: {customers:[Customer]}.
 */
public class CustomerList implements IGson
{
	public List<Customer> customers = new ArrayList<Customer>();
	
	public CustomerList(){
		
	}
	
	/**
	 * The vehicles of all customers in list order; never null. The Card objects are the
	 * customers' own, so a status change shows in both lists.
	 */
	public List<Card> getCards(){
		List<Card> cards = new ArrayList<Card>();
		if (customers != null){
			for (Customer c : customers){
				if (c != null && c.vehicles != null) cards.addAll(c.vehicles);
			}
		}
		return cards;
	}
	
	/**
	 * The drivers of all customers in list order; never null.
	 */
	public List<Driver> getDrivers(){
		List<Driver> drivers = new ArrayList<Driver>();
		if (customers != null){
			for (Customer c : customers){
				if (c != null && c.drivers != null) drivers.addAll(c.drivers);
			}
		}
		return drivers;
	}
	
	/**
	 * The type of the customer that owns the card with this vehicle id (or card number), or null
	 * when no customer has it.
	 */
	public String getCustomerTypeForCard(String cardId){
		if (cardId == null || customers == null) return null;
		for (Customer c : customers){
			if (c == null || c.vehicles == null) continue;
			for (Card card : c.vehicles){
				if (card != null && (cardId.equals(card.vehId) || cardId.equals(card.name))){
					return c.type;
				}
			}
		}
		return null;
	}
	
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Returns null when the text is null or cannot be parsed; the error is only logged.
	 */
	public static CustomerList fromJson(String s){
		CustomerList list = null;
		try{
			Gson gson = new Gson();
			list = gson.fromJson(s, CustomerList.class);
		}catch(Exception e){
			Log.d(CustomerList.class.getName(), "" + e.getMessage());
		}
		
		return list;
	}
}
