package com.solbemex.fleetpro.common.tasks.model;

import java.io.Serializable;

/**
 * The first (master) administrator of a new company, sent inside provision.createCompany: its
 * login credentials and the device it signs up from.
 */
public class CompanyAdmin implements Serializable {
    private LoginCredentials[] loginCredentials;
    private Device device;

    public void setLoginCredentials(LoginCredentials[] loginCredentials) {
        this.loginCredentials = loginCredentials;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
