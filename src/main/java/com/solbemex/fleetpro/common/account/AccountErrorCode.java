/*
 * Holds string error codes for account operations: three for access-token problems when fetching
 * the account (expired, incorrect, not found) and three for login failures (wrong credential,
 * invalid domain, unknown username).
 */
package com.solbemex.fleetpro.common.account;

public class AccountErrorCode {

	public static final String ACCESSTOKEN_EXPIRED = "error.getaccount.accesstoken.expired";
	public static final String ACCESSTOKEN_INCORRECT = "error.getaccount.accesstoken.incorrect";
	public static final String ACCESSTOKEN_NOTFOUND = "error.getaccount.accesstoken.notfound";
	public static final String CREDENTIAL_INCORRECT = "error.login.credential.incorrect";
	public static final String DOMAIN_INVALID = "error.login.username.domain.invalid";
	public static final String USERNAME_NOTFOUND = "error.login.username.notfound";

}
