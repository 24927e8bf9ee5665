/*
 * Carries a changed user profile to provision.updateCompanyUser: the User under companyUser plus
 * the app version, each written by Gson under these field names.
 */
package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.tasks.model.User;

/**
 * provision.updateCompanyUser: the whole user profile under "companyUser".
 */
public class UpdateCompanyUserRequest extends ServiceRequest {

    private User companyUser;
    /**
     * Left out of the JSON while null.
     */
    private String applicationVersion;

    public UpdateCompanyUserRequest()
    {
        super(ServiceRequest.METHOD_UPDATE_USER);
    }

    public void setCompanyUser(User companyUser) {
        this.companyUser = companyUser;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }
}
