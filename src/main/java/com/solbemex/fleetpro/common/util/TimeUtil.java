/*
 * Static helpers that turn epoch milliseconds and calendar fields into display strings,
 * day-boundary timestamps and elapsed-time text, and that test dates against a fixed holiday list.
 * Most methods read the JVM's default time zone and locale through Calendar, Date or
 * SimpleDateFormat, so the same millis can give different text on different hosts. The formatters
 * build on one another: the long-date methods reuse the day/month name lookups and the AM/PM
 * formatter, and the duration formatters share the two-digit padding helper. No state is kept
 * between calls.
 */
package com.solbemex.fleetpro.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtil
{
	/**
	 * Day, hour and minute lengths in milliseconds; they fit in an int, with ONE_DAY at
	 * 86,400,000.
	 */
	public static final int ONE_DAY = 24 * 60 * 60 * 1000;
	public static final int ONE_HOUR = 60 * 60 * 1000;
	public static final int ONE_MINS = 60 * 1000;

	public static final String WHITE_SPACE = " ";

	private static final String TIMEZONE_GMT = "GMT+";

	/**
	 * Returns the current epoch time in milliseconds.
	 */
	public static long getSyncTime()
	{
		return System.currentTimeMillis();
	}

	// 1/1 and 3rd Mon Jan
	// 3rd Mon Feb
	// last Mon May
	// 7/4, July
	// 1st Mon Sep
	// 2nd Mon Oct
	// 11/11, 4th Thur Nov and the day after it
	// 12/25, Dec

	public static boolean isHoliday(Calendar date)
	{
		// Months with no case (March, April, June, August) fall to default and stay false.
		boolean isHoliday = false;
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH);
		int dayOfMonth = date.get(Calendar.DATE);
		int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);

		switch(month)
		{
			case Calendar.JANUARY:
				if(dayOfMonth == 1 || dayOfMonth == getNthDay(3, Calendar.MONDAY, year, Calendar.JANUARY))
					isHoliday = true;
				break;

			case Calendar.FEBRUARY:
				if(dayOfMonth == getNthDay(3, Calendar.MONDAY, year, Calendar.FEBRUARY))
					isHoliday = true;
				break;

			case Calendar.MAY:
				// A Monday with day+7 past 31 (day 25 or later) has no later Monday in May, so it
				// is the last one.
				if(dayOfWeek == Calendar.MONDAY && (dayOfMonth+7 > 31 || dayOfMonth == 25))
					isHoliday = true;
				break;

			case Calendar.JULY:
				if(dayOfMonth == 4)
					isHoliday = true;
				break;

			case Calendar.SEPTEMBER:
				if(dayOfMonth == getNthDay(1, Calendar.MONDAY, year, Calendar.SEPTEMBER))
					isHoliday = true;
				break;

			case Calendar.OCTOBER:
				if(dayOfMonth == getNthDay(2, Calendar.MONDAY, year, Calendar.OCTOBER))
					isHoliday = true;
				break;

			case Calendar.NOVEMBER:
				// Matches by day number only, so the day after the fourth Thursday counts whatever
				// its weekday.
				if(dayOfMonth == 11 || dayOfMonth == getNthDay(4, Calendar.THURSDAY, year, Calendar.NOVEMBER) ||
						dayOfMonth == getNthDay(4, Calendar.THURSDAY, year, Calendar.NOVEMBER)+1)
					isHoliday = true;
				break;

			case Calendar.DECEMBER:
				if(dayOfMonth == 25)
					isHoliday = true;

			default:
				break;
		}

		return isHoliday;
	}

	/* Given the hour & min, return the string in hh:mm AM/PM format ie, 5 am, return '05:00 AM'
     * @param hour the hour, 0 - 23
     * @param min  the minute of time
     */
	public static String getTimeWithAMPMFormat(int hour, int min)
	{
		// Maps 0-23 to a 12-hour clock: hour 0 gives "12:00 AM", 12 gives "12:00 PM", 13 with min
		// 5 gives "01:05 PM".
		String ampm = "AM";

		if(hour >= 12) ampm = "PM";

		int tmp = hour % 12;

		if(tmp == 0) tmp = 12;

		StringBuffer time = new StringBuffer();

		// add for 0830, 0230 ...
		String fillChar = "0";

		if(tmp < 10)
			time.append(fillChar).append(tmp);
		else
			time.append(tmp);

		time.append(":");

		if(min < 10)
			time.append(fillChar).append(min);
		else
			time.append(min);

		time.append(WHITE_SPACE).append(ampm);

		return time.toString();
	}


	/* Given the time in millis, return the string in hh:mm AM/PM format ie, 05:00 AM
     * @param millis the time in millis
     */
	public static String getTimeWithAMPMFormat(long millis)
	{
		String result = "";

		// Zero millis is treated as "no time" and yields an empty string rather than a formatted
		// time.
		if(millis == 0) return result;

		Date date = new Date(millis);

		// Hours and minutes come from Date's getters, so they are in the default time zone.
		return getTimeWithAMPMFormat(date.getHours(), date.getMinutes());
	}

	/**
	 * Given the time, return the time in millis
	 *
	 * @param hour
	 * @param min
	 * @return
	 */
	public static long getTimeMillis(int hour, int min)
	{
		// Returns the timestamp for hour:min on today's date by shifting the current time by the
		// difference, so seconds and milliseconds of now carry over into the result.
		long now = System.currentTimeMillis();

		Calendar current_date = Calendar.getInstance();

		// to make sure we get local time
		current_date.setTimeZone(TimeZone.getDefault());

		int cur_hour = current_date.get(Calendar.HOUR_OF_DAY);
		int cur_minute = current_date.get(Calendar.MINUTE);

		// if the time is greater than or equal to now return now + (need time - current time)
		if(hour >= cur_hour)
		{
			// 8:30 -> 10:23
			int dh = hour - cur_hour;
			int dm = 0;

			// 8:40 -> 10:23
			// 8:23 -> 8:23
			if(min > cur_minute)
				dm = (min - cur_minute);
			else
				// 8:03 -> 10:23
				if(min != cur_minute)
				{
					// Borrows an hour, e.g. now 8:40 to 10:23 gives dh=1, dm=43. When hour equals
					// cur_hour, dh goes to -1: now 8:40 to 8:23 gives +43 min -60 min, i.e. 17 min
					// earlier.
					dm = 60 + min - cur_minute;
					dh--;
				}


			return now+dm*ONE_MINS+dh*ONE_HOUR;
		}
		else // return now - (current time - need time)
		{
			// 10:30 -> 8:23
			int dh = cur_hour - hour;
			int dm = 0;

			// 10:20 -> 8:43
			// 10:23 -> 10:23
			if(cur_minute > min)
				dm = (cur_minute - min);
			else
				// 10:33 -> 8:23
				if(min != cur_minute)
				{
					// Borrows an hour the other way, e.g. now 10:20 to 8:43 gives dh=1, dm=37, so
					// the result is now minus 1h37m.
					dm = cur_minute + 60 - min;
					dh--;
				}


			return now-(dm*ONE_MINS+dh*ONE_HOUR);
		}
	}

	/*
	 * return month name, ie, January, February, etc according to the index value
	 */
	static String getMonth(int index)
	{
		// Takes a zero-based Calendar month index; any index outside January to November,
		// including invalid ones, yields "December".
		String month;
		switch(index)
		{
			case Calendar.JANUARY:
				month = "January";
				break;
			case Calendar.FEBRUARY:
				month = "February";
				break;
			case Calendar.MARCH:
				month = "March";
				break;
			case Calendar.APRIL:
				month = "April";
				break;
			case Calendar.MAY:
				month = "May";
				break;
			case Calendar.JUNE:
				month = "June";
				break;
			case Calendar.JULY:
				month = "July";
				break;
			case Calendar.AUGUST:
				month = "August";
				break;
			case Calendar.SEPTEMBER:
				month = "September";
				break;
			case Calendar.OCTOBER:
				month = "October";
				break;
			case Calendar.NOVEMBER:
				month = "November";
				break;

			default:
				month = "December";
		}

		return month;
	}

	/**
	 * Three-letter month name, same indexing as getMonth; anything not January to November yields
	 * "Dec".
	 */
	static String getSpMonth(int index)
	{
		String month;
		switch(index)
		{
			case Calendar.JANUARY:
				month = "Jan";
				break;
			case Calendar.FEBRUARY:
				month = "Feb";
				break;
			case Calendar.MARCH:
				month = "Mar";
				break;
			case Calendar.APRIL:
				month = "Apr";
				break;
			case Calendar.MAY:
				month = "May";
				break;
			case Calendar.JUNE:
				month = "Jun";
				break;
			case Calendar.JULY:
				month = "Jul";
				break;
			case Calendar.AUGUST:
				month = "Aug";
				break;
			case Calendar.SEPTEMBER:
				month = "Sep";
				break;
			case Calendar.OCTOBER:
				month = "Oct";
				break;
			case Calendar.NOVEMBER:
				month = "Nov";
				break;

			default:
				month = "Dec";
		}

		return month;
	}

	/**
	 * Takes a Calendar DAY_OF_WEEK value; any value other than Monday to Saturday yields "Sunday".
	 */
	static String getDayOfWeek(int index)
	{
		String dayOfWeek;
		switch(index)
		{
			case Calendar.MONDAY:
				dayOfWeek = "Monday";
				break;
			case Calendar.TUESDAY:
				dayOfWeek = "Tuesday";
				break;
			case Calendar.WEDNESDAY:
				dayOfWeek = "Wednesday";
				break;
			case Calendar.THURSDAY:
				dayOfWeek = "Thursday";
				break;
			case Calendar.FRIDAY:
				dayOfWeek = "Friday";
				break;
			case Calendar.SATURDAY:
				dayOfWeek = "Saturday";
				break;
			default:
				dayOfWeek = "Sunday";
		}

		return dayOfWeek;
	}

	/**
	 * get the default time format, ie. Tuesday October 6, 10:28 PM
	 *
	 * @param millis
	 * @return
	 */
	public static String getDefaultTimeFormat(long millis)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);

		StringBuffer b = new StringBuffer();
		b.append(format2DayofWeekMonthDay(millis));

		b.append(",");

		// The year is added only when it differs from the current year, placed straight after the
		// comma with no space.
		if((new Date(System.currentTimeMillis())).getYear() != c.getTime().getYear())
			b.append(c.get(Calendar.YEAR));

		b.append(WHITE_SPACE).append(getTimeWithAMPMFormat(millis));

		return b.toString();
	}

	/**
	 * get the full time format, ie. Wednesday January 19, 04:29 AM CST
	 *
	 * @param millis
	 * @return
	 */
	public static String getFullTimeFormat(long millis)
	{
		// Appends the abbreviated local zone name from getLocalTimeZone to the default format.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);

		StringBuffer b = new StringBuffer();
		b.append(getDefaultTimeFormat(millis))
				.append(WHITE_SPACE)
				.append(TimeUtil.getLocalTimeZone());

		return b.toString();
	}

	public static String getLocalTimeZone()
	{
		StringBuffer results = new StringBuffer();
		Calendar mCal = Calendar.getInstance();
		StringBuffer zone = new StringBuffer();
		// Takes the long display name, choosing the daylight-saving form whenever the zone uses
		// daylight time at all.
		CharSequence s = mCal.getTimeZone().getDisplayName(mCal.getTimeZone().useDaylightTime(), TimeZone.LONG);

		String t = s.toString();

		// abbreviate the long name by the first letters of its first, second and last words
		if(t.startsWith(TIMEZONE_GMT))
			zone.append(t);
		else
			zone.append(t.charAt(0))
					.append(t.charAt(t.indexOf(WHITE_SPACE)+1))
					.append(t.charAt(t.lastIndexOf(WHITE_SPACE)+1));

		// If the name has no space, indexOf and lastIndexOf return -1, so each picked letter falls
		// back to the first character.
		results.append(zone.toString().toUpperCase());
		return results.toString();
	}

	/**
	 * return the string format, ie. Friday October 7
	 *
	 * @param millis
	 * @return
	 */
	public static String format2DayofWeekMonthDay(long millis)
	{
		// Fields are read in the default time zone; the day of month is not zero-padded.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);

		StringBuffer b = new StringBuffer();

		b.append(getDayOfWeek(c.get(Calendar.DAY_OF_WEEK)))
				.append(WHITE_SPACE)
				.append(getMonth(c.get(Calendar.MONTH)))
				.append(WHITE_SPACE)
				.append(c.get(Calendar.DAY_OF_MONTH));
		return b.toString();
	}

	public static String format2DayofWeekMonthDayYear(long millis)
	{
		StringBuffer b = new StringBuffer();


		// Same as format2DayofWeekMonthDay with ", " and the four-digit year appended.
		b.append(format2DayofWeekMonthDay(millis)).append(",").append(WHITE_SPACE);

		Calendar c = Calendar.getInstance();

		c.setTimeInMillis(millis);


		b.append(c.get(Calendar.YEAR));

		return b.toString();
	}


	/**
	 * Get the N-th date for a given weekDay in a month of a year, e.g, the 2nd Tue in a month
	 *
	 * @param n
	 * @param weekDay
	 * @param year
	 * @param month
	 * @return
	 */
	private static int getNthDay(int n, int weekDay, int year, int month)
	{
		// Works out the day of month arithmetically from the weekday of the 1st, using Calendar
		// weekday numbers.
		GregorianCalendar c = new GregorianCalendar(year, month, 1);

		int firstDay = c.get (Calendar.DAY_OF_WEEK);

		boolean leftHead = firstDay <= weekDay;

		// Example: month starting on Wednesday (4), third Monday (2): leftHead is false, day =
		// 14+2-3 = 13, plus 7 gives 20. A month starting on Monday with n=1 gives 0+2-1 = 1.
		int day = (n - 1) * 7 + weekDay - (firstDay - 1);

		return (!leftHead ? day + 7 : day);
	}

	/*
	 * check if the time in millis is today
	 */
	public static boolean isToday(long date)
	{
		// Compares year, month and date fields of two Dates in the default time zone, ignoring the
		// time of day.
		Date d = new Date(date);
		Date today = Calendar.getInstance().getTime();
		return (d.getYear() == today.getYear() && d.getMonth() == today.getMonth() && d.getDate() == today.getDate());
	}

	/*
	 * check if the time in millis is yesterday
	 */
	public static boolean isYesterday(long date)
	{
		// Shifts the time forward by 24 hours and asks whether that lands on today.
		return isToday(date + ONE_DAY);
	}

	/*
	 * check if the time in millis is tomorrow
	 */
	public static boolean isTomorrow(long date)
	{
		// Shifts the time back by 24 hours and asks whether that lands on today.
		return isToday(date - ONE_DAY);
	}

	public static boolean isSameDay(long start, long end)
	{
		// True when both instants fall on the same calendar date in the default time zone.
		Date startDate = new Date(start);
		Date endDate = new Date(end);
		boolean y = (startDate.getYear() == endDate.getYear());
		boolean m = (startDate.getMonth() == endDate.getMonth());
        boolean day = (startDate.getDate() == endDate.getDate());

        return (y && m && day);
	}

	/**
	 * @param time
	 * @return MM/dd/yyyy
	 */
	public static String getYearMonthDayStr(long time)
	{

		// A new formatter is built per call; SimpleDateFormat instances are not thread-safe, so
		// sharing one would need locking.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

		String result = formatter.format(new Date(time));

		return result;
	}


	/**
	 * @param time
	 * @return M/d/yyyy hh:mm a
	 */
	public static String getSampleDateStr(long time)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);

		StringBuilder sb = new StringBuilder();
		sb.append(c.get(Calendar.MONTH) + 1).append("/").append(c.get(Calendar.DAY_OF_MONTH)).append("/").append(c.get(Calendar.YEAR)).append(" ");
		// Calendar.HOUR runs 0-11, so 0 is shown as 12; AM_PM value 0 means AM.
		int hour = c.get(Calendar.HOUR);
		if(hour == 0)
		{
			hour = 12;
		}

		if(hour >= 10)
		{
			sb.append(hour).append(":");
		}
		else
		{
			sb.append("0").append(hour).append(":");
		}
		if(c.get(Calendar.MINUTE) >= 10)
		{
			sb.append(c.get(Calendar.MINUTE));
		}
		else
		{
			sb.append("0").append(c.get(Calendar.MINUTE));
		}

		sb.append(" ").append(c.get(Calendar.AM_PM) == 0 ? "AM" : "PM");

		return sb.toString();
	}

	/*
	 * Given the time in millis, return date format ie, 1999-10-10 16:41:15
	 */
	public static String getDate(long time)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String result = formatter.format(new Date(time));

		return result;
	}

	public static long getCurMonthStartTime()
	{

		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();

		Date beginDate = null;

		try
		{
			// Moving to the 1st and then formatting and parsing back through yyyy-MM-dd drops the
			// time of day, giving local midnight on the 1st of the current month.
			calendar.set(Calendar.DATE, 1);

			beginDate = dfs.parse(dfs.format(calendar.getTime()));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return beginDate.getTime();
	}

	/**
	 * get the current week day start time
	 *
	 * @return
	 */
	public static long getCurWeekDayStartTime()
	{
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");

		SimpleDateFormat h = new SimpleDateFormat("yyyy-MM-dd HH");

		Calendar c = Calendar.getInstance();

		try
		{
			// Moves to the locale's first day of the current week before truncating to midnight.
			c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());

			// The hour pattern reads the date and hour "00"; parse(String) stops there and ignores
			// the trailing ":00:00".
			c.setTime(h.parse(s.format(c.getTime()) + " 00:00:00"));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return c.getTimeInMillis();
	}

	/**
	 * get the current day start time
	 *
	 * @return
	 */
	public static long getCurDayStartTime()
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Date now = new Date();
		Date beginDate = now;

		try
		{
			// Format-then-parse truncates to local midnight today; if parsing throws, the current
			// time is returned instead.
			beginDate = df.parse(df.format(now));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return beginDate.getTime();
	}

	/**
	 * Splits a duration in millis into hours, minutes and optional seconds; hours are not wrapped
	 * at 24. Example: 3,725,000 ms gives "01Hr,02Mn,05", or "01Hr,02Mn" when yy is false.
	 */
	public static String getTimeSec(long time, boolean yy)
	{
		long sec = time / 1000L;
		long min = sec / 60;
		long hh = min / 60;

		StringBuffer b = new StringBuffer();

		b.append(getValue(hh)+"Hr");
		b.append(",");
		b.append(getValue(min % 60)+"Mn");
		if(yy)
		{
			b.append(",");
			b.append(getValue(sec % 60));
		}

		return b.toString();
	}

	public static String getTimeSec(long time)
	{
		return getTimeSec(time, true);
	}

	public static String getTimeMin(long time)
	{
		// Delegates to getTimeSec without the seconds part.
		String t = getTimeSec(time, false);

		if(t.equalsIgnoreCase("00:00") && time > 0)
			t = "less than 1 min";

		return t;
	}

	static String getValue(long l)
	{
		StringBuffer b = new StringBuffer();
		// Pads values below 10 to two digits; 10 and above are printed as they are, so 125 stays
		// "125".
		if(l == 0)
			b.append("00");
		else
			if(l < 10)
				b.append("0").append(l);
			else
				b.append(l);

		return b.toString();
	}

	public static String getTimeMin2(long time)
	{
		// Works in whole minutes; leftover seconds are discarded.
		long min = time / 1000L / 60L;

		StringBuffer b = new StringBuffer();

		// Only more than 60 minutes is split: 90 min gives "1hour 30mins", while exactly 60 stays
		// in the else branch as "60 mins".
		if(min > 60)
		{
			long hh = min / 60L;
			long min_ = min % 60L;

			if(hh > 1)
				b.append(hh).append("hours ");
			else
				b.append(hh).append("hour ");

			if(min_ > 1)
				b.append(min_).append("mins");
			else
				b.append(min_).append("min ");
		}
		else
		{
			// 0 ms gives "0", under one minute gives "less than 1 min", 1 minute gives "1 min" and
			// 45 gives "45 mins" once the plural "s" is added below.
			if(time == 0)
				b.append("0");
			else
				if(min < 1)
					b.append("less than 1 min");
				else
					b.append(min).append(" min");

			if(min > 1)
				b.append("s");
		}

		return b.toString();
	}

	public static String getDateFormat(int y, int month, int d, int hour, int min)
	{
		StringBuffer b = new StringBuffer();

		// Month is a zero-based Calendar index; e.g. hour 14, min 5, month 0, day 3 gives "02:05
		// PM Jan 03," followed directly by the year.
		b.append(getTimeWithAMPMFormat(hour, min));

		b.append(WHITE_SPACE).append(getSpMonth(month));

		if(d < 10)
			b.append(WHITE_SPACE).append("0").append(d);
		else
			b.append(WHITE_SPACE).append(d);

		b.append(",").append(y);

		return b.toString();
	}


  public static String getDateFormat(long m)
  {
    Calendar c = Calendar.getInstance();

    c.setTimeInMillis(m);

    // Splits the instant into fields in the default zone and reuses the field-based overload.
    return getDateFormat(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

	public static long getMillis(int y, int m, int d, int hour, int minute)
	{
		Calendar c = Calendar.getInstance();
		// Month is zero-based; seconds are set to 0, but milliseconds keep the value of the
		// current instant from getInstance.
		c.set(y, m, d, hour, minute, 0);

		return c.getTimeInMillis();
	}

	public static String getCurrentTime()
	{
		Calendar c = Calendar.getInstance();

		// Fields are concatenated without padding, so 9:05:07 prints as "9:5:7".
		return c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND);
	}

	/**
	 * Formats a duration as hh:mm:ss with two-digit padding from getValue; e.g. 3,725,000 ms gives
	 * "01:02:05", and hours past 24 are not wrapped.
	 */
	public static String getTime(long t)
	{
		long sec = t / 1000;
		long min = sec / 60;
		long hh = min / 60;

		StringBuffer b = new StringBuffer();

		b.append(getValue(hh));
		b.append(":");
		b.append(getValue(min % 60));
		b.append(":");
		b.append(getValue(sec % 60));

		return b.toString();
	}

	public static String getYear()
	{
		// Current year in the default time zone, returned as a string.
		return Calendar.getInstance().get(Calendar.YEAR)+"";
	}

}
