/*
 * Request payload for creating a company: it carries a Company, is sent under
 * METHOD_CREATE_COMPANY, and can be rebuilt from JSON with Gson.
 */
package com.solbemex.fleetpro.common.request;

import android.util.Log;

import com.solbemex.fleetpro.common.tasks.model.Company;
import com.google.gson.Gson;

public class CreateComRequest extends ServiceRequest{
	
	private Company company;
	
	public CreateComRequest(){
		super(ServiceRequest.METHOD_CREATE_COMPANY);
	}
	
	public Company getCompany()
	{
		return company;
	}
	
	public void setCompany(Company company)
	{
		this.company=company;
	}
	
	/**
	 * When Gson throws, the message is logged at debug level and null is returned, so callers must
	 * check for null.
	 */
	public static CreateComRequest fromJson(String json){
		CreateComRequest r = null;
		try{
		 r = (new Gson()).fromJson(json, CreateComRequest.class);
		} catch(Exception e){
	    	Log.d(CreateComRequest.class.getName(),e.getMessage());
	    }
	 	
		return r;
	}

}
