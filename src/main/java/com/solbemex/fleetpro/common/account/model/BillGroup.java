package com.solbemex.fleetpro.common.account.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One bill group of the fuel-card account, as the account.getAccount and account.getInvoices
 * replies send it: {id, name, customerIds, numberOfCards, numberOfDrivers, numberOfInvoices,
 * invoice}. The spinners show it through toString.
 */
public class BillGroup
{
	public String id;
	public String name;
	public List<String> customerIds;
	public int numberOfCards;
	public int numberOfDrivers;
	public int numberOfInvoices;
	public Invoice invoice;
	
	public BillGroup(){
		
	}
	
	/**
	 * A copy of the customer ids; empty for a group without customers, such as the synthetic
	 * "all" entry.
	 */
	public List<String> getCustomerIds(){
		List<String> ids = new ArrayList<String>();
		if (customerIds != null){
			ids.addAll(customerIds);
		}
		return ids;
	}
	
	@Override
	public String toString(){
		return name;
	}
}
