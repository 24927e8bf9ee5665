/*
 * Holds a single eagerly created shared instance, returned by getInstance; the private constructor
 * blocks any other instances.
 */
package com.solbemex.fleetpro.common.teamchat.contact;

import java.util.Vector;

public class AddContactManager
{
	private static AddContactManager instance = new AddContactManager();
	private Member mMember;
	Vector<Member> memberslist;
	
	private AddContactManager()
	{
	}

	public static AddContactManager getInstance()
	{
		return instance;
	}
}
