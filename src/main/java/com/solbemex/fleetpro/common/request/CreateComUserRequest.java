package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.tasks.model.User;

import java.util.Vector;

/**
 * provision.createCompanyUser: the users to invite into the company, under "companyUserList".
 */
public class CreateComUserRequest extends ServiceRequest {

    private Vector<User> companyUserList;

    public CreateComUserRequest()
    {
        super(ServiceRequest.METHOD_CREATE_COMPANY_USER);
    }

    public void setComUser(Vector<User> companyUserList) {
        this.companyUserList = companyUserList;
    }
}
