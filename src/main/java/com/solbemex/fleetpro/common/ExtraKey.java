/*
 * Intent extra key names, each equal to its constant's own name, for contact details and session
 * expiry.
 */
package com.solbemex.fleetpro.common;

public interface ExtraKey {
	public static final String KEY_CONTACT_NAME = "KEY_CONTACT_NAME";
	public static final String KEY_CONTACT_EMAIL = "KEY_CONTACT_EMAIL";
	public static final String KEY_SESSION_EXPIRED = "KEY_SESSION_EXPIRED";
}
