/*
 * Models a chat group as a name, an ID, a creator ID, a list of integer member user IDs and a
 * count of unread messages. A group is built either from a server JSON object or locally from a
 * name and chosen members, in which case the ID and creator are filled in later through the
 * setters. Members can only be appended, and the IDs can be read back as a list or as a quoted,
 * comma-separated string.
 */
package com.solbemex.fleetpro.common.teamchat.contact;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group implements Serializable{

	private Vector<Integer> membersID = new Vector<Integer>();
	
	private String mName;
	private String mID;
	private String mCreatorID;
	
	private int newMsgCnt;
	
	/**
	 * If any key is missing or has the wrong type, the exception is only printed, so fields after
	 * the failing key (and any remaining member IDs) stay unset.
	 */
	public Group(JSONObject group){
		try {
			mID = group.getString("id");
			mName = group.getString("name");
			mCreatorID = group.getString("creatorUserId");
			
			JSONArray jsonMemberID = group.getJSONArray("memberList");
			
			for (int i = 0; i < jsonMemberID.length(); i++){
				membersID.add(jsonMemberID.getInt(i));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The ID and creator ID stay null here until the setters are called.
	 */
	public Group(String name, Vector<Member> groupMembers){
		this.mName = name;
		for (int i = 0; i < groupMembers.size(); i++){
			membersID.add(Integer.valueOf(groupMembers.get(i).getUserId()));
		}
	}
	
	public void setID(String id){
		this.mID = id;
	}
	
	public String getID(){
		return this.mID;
	}
	
	public String getName(){
		return this.mName;
	}
	
	public void setCreatorID(String id){
		this.mCreatorID = id;
	}
	
	public String getCreatorID(){
		return this.mCreatorID;
	}
	

	/**
	 * Builds each ID wrapped in double quotes, with commas only between entries; for members 5 and
	 * 7 the result is "5","7", and for no members it is an empty string.
	 */
	public String getMembersIDString() {
		StringBuffer sbID = new StringBuffer();		
		int size = membersID.size();

		for (int i = 0; i < size; i++) {
			// The last ID gets no trailing comma, and the loop ends there.
			if (i == (size - 1)) {
				sbID.append("\"");
				sbID.append(membersID.get(i));
				sbID.append("\"");
				break;
			}

			sbID.append("\"");
			sbID.append(membersID.get(i));
			sbID.append("\",");
		}

		return sbID.toString();
	}
    
	/**
	 * Returns the live vector itself, so callers that change it change this group.
	 */
	public Vector<Integer> getMembersID(){
		return membersID;
	}

	/**
	 * Appends without checking for duplicates, so a member added twice appears twice.
	 */
	public void addMembers(Vector<Member> members) {
		int size = members.size();
		for (int i = 0; i < size; i++){
			membersID.add(Integer.valueOf(members.get(i).getUserId()));
		}
	}

	public void addNewMsgCnt() {
		newMsgCnt++;
	}

	public void setNewMsgCnt(int cnt) {
		this.newMsgCnt = cnt;
	}
	
	public int getNewMsgCnt(){
		return this.newMsgCnt;
	}

	public int getMemberSize() {
		return membersID != null ? membersID.size() : 0;
	}
}
