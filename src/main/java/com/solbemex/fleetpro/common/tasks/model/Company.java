/*
 * Serializable holder for a company's name, external system, remote-auth flag and admin, read and
 * set through plain accessors. Serialization succeeds only if the CompanyAdmin it holds is itself
 * serializable or null.
 */
package com.solbemex.fleetpro.common.tasks.model;

import java.io.Serializable;

public class Company implements Serializable {
    private String companyName;
    private String externalSystem;
    private boolean remoteAuthDisabled;
    private CompanyAdmin companyAdmin;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getExternalSystem() {
        return externalSystem;
    }

    public void setExternalSystem(String externalSystem) {
        this.externalSystem = externalSystem;
    }

    public boolean isRemoteAuthDisabled() {
        return remoteAuthDisabled;
    }

    /**
     * Setter for the flag that isRemoteAuthDisabled reads, named without the set prefix.
     */
    public void remoteAuthDisabled(boolean remoteAuthDisabled) {
        this.remoteAuthDisabled = remoteAuthDisabled;
    }

    public CompanyAdmin getCompanyAdmin() {
        return companyAdmin;
    }

    public void setCompanyAdmin(CompanyAdmin companyAdmin) {
        this.companyAdmin = companyAdmin;
    }
}
