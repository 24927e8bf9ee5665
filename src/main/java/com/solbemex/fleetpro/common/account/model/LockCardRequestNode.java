package com.solbemex.fleetpro.common.account.model;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One element of lockCardList / unlockCardList: {cardNum or vehId, status, holdStart, holdEnd}.
 * The hold dates travel as "yyyy-MM-dd", the format the lock screen uses, in every Gson that
 * writes the node (also when the node is part of a whole request).
 */
public class LockCardRequestNode implements IGson
{
	public String cardNum;
	public String vehId;
	public String status;
	@JsonAdapter(DayAdapter.class)
	public Date holdStart;
	@JsonAdapter(DayAdapter.class)
	public Date holdEnd;
	
	public LockCardRequestNode(){
		
	}
	
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Writes and reads a Date as "yyyy-MM-dd" in the default time zone.
	 */
	public static class DayAdapter extends TypeAdapter<Date>
	{
		public static final String FORMAT = "yyyy-MM-dd";
		
		@Override
		public void write(JsonWriter out, Date value) throws IOException {
			if (value == null){
				out.nullValue();
			}else{
				out.value(new SimpleDateFormat(FORMAT, Locale.US).format(value));
			}
		}
		
		@Override
		public Date read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL){
				in.nextNull();
				return null;
			}
			String s = in.nextString();
			try{
				return new SimpleDateFormat(FORMAT, Locale.US).parse(s);
			}catch(ParseException e){
				throw new IOException(e);
			}
		}
	}
}
