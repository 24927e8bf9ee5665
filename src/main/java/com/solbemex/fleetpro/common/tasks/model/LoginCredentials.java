package com.solbemex.fleetpro.common.tasks.model;

import java.io.Serializable;

/**
 * One way a user logs in: loginName is an e-mail address (loginType "EMAIL") or a phone number
 * (loginType "PTN"). password stays null, and so out of the JSON, unless setPwd is called.
 */
public class LoginCredentials implements Serializable {
    String loginName;
    String loginType;
    String password;

    public LoginCredentials() {
    }

    public LoginCredentials(String loginName, String loginType) {
        this.loginName = loginName;
        this.loginType = loginType;
    }

    public void setPwd(String password) {
        this.password = password;
    }
}
