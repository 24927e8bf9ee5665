/*
 * Holds one position fix as public fields and fills them from NMEA text, from explicit values,
 * from another fix or from JSON. The String constructor splits a sentence whose fields run time,
 * status, latitude, hemisphere, longitude, hemisphere, speed, heading and date, and setGPGGAString
 * can later add satellite count, error size and altitude to the same object from a GGA-style
 * sentence. The parsing constructor and set(long, ...) recompute vn and ve from speed and heading.
 * gps2Json and Json2Gps write and read the same fifteen keys, so a fix can be stored as JSON and
 * restored.
 */
package com.solbemex.fleetpro.common.gpsreader;

import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class GPSData {

    private String loginfo = "com.telenav.tnt.datatypes.GPSData";
	
    ///////////////
    // GPS data
    public long timeTag = 0;
    /**
     * Set to System.currentTimeMillis() by the no-argument and value constructors; the String
     * constructor leaves it at 0. GPSFilter rejects a fix whose localTime is earlier than that of
     * the previous stored fix.
     */
    public long localTime = 0;
    /**
     * Latitude and longitude parsed from NMEA are in units of 1/100000 degree, negative for south
     * and west; see convertNmea.
     */
    public int lat = 0;
    public int lon = 0;
    public int speed = 0;
    public int heading = 0;
    public int numSats = 0;
    /**
     * -1 marks an unknown altitude; set(...) and setGPGGAString turn any value of 0 or below into
     * -1.
     */
    public int altitude = -1;
    /**
     * Produced by createGPSError; GPSFilter.check_brief accepts a fix only when this is below 100.
     */
    public int errSize = 0;

    /**
     * The north and east components of velocity. Calculated from GPS data.
     */
    public int vn, ve;
    
    // position uncertainty
    public int posUncertainPerpendicular;
    public int posUncertainAngle;
	
    /**
     * Set false when NMEA parsing throws or the status field is not "A"; set(long, ...) sets it
     * true, and GPSFilter.check refuses fixes where it is false.
     */
    public boolean isValid = false;

    /**
     * Bit flags built from the TYPE_ constants; setEventFix keeps the bits under mask 0x38, which
     * include TYPE_CELLSITE and TYPE_FAKE, and sets bit 0.
     */
    public int type = 0;

    // distinguishes a speed of 0 from an invalid speed
    public boolean isSpeedValid = true;
    
    public static final byte MILEAGE_BITS = 20;
    public static final byte SPEED_BITS = 10;
    public static final byte HEADING_BITS = 9;
    public static final byte TYPE_BITS = 6;
    public static final byte RESERVED_BITS = 5;
    public static final byte ERROR_SIZE_BITS = 10;
    
    public static final byte PROTOCOL_VERSION_BITS = 4;
    public static final byte PROTOCOL_VERSION = 8;
    public static final byte SHIFT = 13;
    public static final double METERS_TO_DM5 = 0.898193359375;
    public static final double METERS_TO_DM6 = 8.98193359375;
    
    public boolean isErrValid = false;    
    
    /*********************************************************************************/
    public static final int ERROR_SIZE_NOT_AVAILABLE = 0;
    
    /**
     * Same multiplier convertNmea applies to whole degrees, so NMEA latitude and longitude are
     * degrees times this value.
     */
    public static final int DEGREES_TO_DM5 = 100000;

    public static final byte TYPE_POSITION = 0x00; 
    public static final byte TYPE_REPORT_EVENT = 0x01; 
    public static final byte TYPE_REPORT_TRACKING = 0x00; 
    
    public static final byte TYPE_CELLSITE    = 0x08;
    public static final byte TYPE_FAKE        = 0x10;
  
    // fixed-point factor applied to the NMEA speed before shifting right by SHIFT
    private static final short SPEED_SCALE = 3786;

    // constructor
    public GPSData() {
        localTime = System.currentTimeMillis();
    }
    
    // constructor
    public GPSData(long tt, int lat, int lon, int speed, int heading, int altitude, int errsize) {
        localTime = System.currentTimeMillis();
        set(tt, lat, lon, speed, heading, altitude, errsize);
    }
    
    // constructor
    public GPSData(String str) {
        // Any exception, such as a missing field leaving a params entry null or a non-numeric
        // value, leaves isValid false; fields assigned before the failure keep their values.
        try {
            String nmeaString;
            // first get rid of the sentence prefix
            int cs = str.indexOf(',');
            // Text up to the first comma is the sentence identifier and is dropped, so params[0]
            // is the first data field.
            if (cs != -1)
                nmeaString = str.substring(cs + 1);
            else
                nmeaString = str;
            
            // Only text containing the '*' marker is parsed; otherwise every field keeps its
            // default and isValid stays false. The checksum after '*' is not checked.
            if (nmeaString.indexOf('*') != -1) {
                String[] params = new String[12];
                int j = 0;
                // Only fields followed by a comma are stored, at most 12, so the text after the
                // last comma is never kept; indices 0 to 8 are the ones read below.
                while (nmeaString != null && j < 12) {
                    int i = nmeaString.indexOf(',');
                    if (i == -1)
                        break;

                    params[j] = nmeaString.substring(0, i).trim();

                    nmeaString = nmeaString.substring(i + 1);
                    j++;
                }

                // timeTag needs both the time field and the date field; see createTime.
                timeTag = createTime(params[0], params[8]);
                isValid = createValidity(params[1]);
                lat = convertNmea(params[2], params[3]);
                lon = convertNmea(params[4], params[5]);
                speed = createSpeed(params[6]);
                heading = createHeading(params[7]);
                speedAndHeadingToVelocity();
            }
        }
        catch (Exception e) {
            isValid = false;
        }
    }
    
    // push data to object
    public void set(long tt, int lat, int lon, int speed, int heading, int altitude, int errsize) {
        // Marks the fix valid unconditionally and recomputes vn and ve; numSats, type, localTime,
        // isSpeedValid and isErrValid are left as they were.
        this.timeTag = tt;
        this.lat = lat;
        this.lon = lon;
        this.speed = speed;
        this.heading = heading;
        this.altitude = altitude;
        if(this.altitude <=0 )  this.altitude = -1;
        this.errSize = errsize;

        speedAndHeadingToVelocity();
        this.isValid = true;
    }

    // copy all fields from another fix
    public void set(GPSData data) {
        // Copies localTime as well, so the copy keeps the source's arrival time;
        // posUncertainPerpendicular and posUncertainAngle are not copied.
        localTime = data.localTime;
        timeTag = data.timeTag;
        lat = data.lat;
        lon = data.lon;
        speed = data.speed;
        heading = data.heading;
        errSize = data.errSize;
        vn = data.vn;
        ve = data.ve;
        isValid = data.isValid;
        altitude = data.altitude;
        numSats = data.numSats;
        type = data.type;
        isSpeedValid = data.isSpeedValid;
        isErrValid = data.isErrValid;
    }

    /**
     * Starts from a new GPSData, so a key absent from the object keeps the constructor's value,
     * for example localTime as the current time and altitude -1. A value of the wrong type throws,
     * the trace is printed, and the fix is returned with only the keys read before it.
     */
    public static GPSData Json2Gps(JSONObject jobj){
        GPSData gps = new GPSData();
        try {
            if(jobj.has("localtime")){
                gps.localTime = jobj.getLong("localtime");
            }
            if(jobj.has("timetag")){
                gps.timeTag = jobj.getLong("timetag");
            }
            if(jobj.has("lat")){
                gps.lat = jobj.getInt("lat");
            }
            if(jobj.has("lon")){
                gps.lon = jobj.getInt("lon");
            }
            if(jobj.has("speed")){
                gps.speed = jobj.getInt("speed");
            }
            if(jobj.has("heading")){
                gps.heading = jobj.getInt("heading");
            }
            if(jobj.has("errsize")){
                gps.errSize = jobj.getInt("errsize");
            }
            if(jobj.has("vn")){
                gps.vn = jobj.getInt("vn");
            }
            if(jobj.has("ve")){
                gps.ve = jobj.getInt("ve");
            }
            if(jobj.has("isvalid")){
                gps.isValid = jobj.getBoolean("isvalid");
            }
            if(jobj.has("altitude")){
                gps.altitude = jobj.getInt("altitude");
            }
            if(jobj.has("numsats")){
                gps.numSats = jobj.getInt("numsats");
            }
            if(jobj.has("type")){
                gps.type = jobj.getInt("type");
            }
            if(jobj.has("isspeedvalid")){
                gps.isSpeedValid = jobj.getBoolean("isspeedvalid");
            }
            if(jobj.has("iserrvalid")){
                gps.isErrValid = jobj.getBoolean("iserrvalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gps;
    }
    /**
     * Writes the keys Json2Gps reads, so Json2Gps(gps2Json(g)) restores each of those fields; the
     * two position-uncertainty fields are not written.
     */
    public static JSONObject gps2Json(GPSData gps){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("localtime", gps.localTime);
            jobj.put("timetag", gps.timeTag);
            jobj.put("lat", gps.lat);
            jobj.put("lon", gps.lon);
            jobj.put("speed", gps.speed);
            jobj.put("heading", gps.heading);
            jobj.put("errsize", gps.errSize);
            jobj.put("vn", gps.vn);
            jobj.put("ve", gps.ve);
            jobj.put("isvalid", gps.isValid);
            jobj.put("altitude", gps.altitude);
            jobj.put("numsats", gps.numSats);
            jobj.put("type", gps.type);
            jobj.put("isspeedvalid", gps.isSpeedValid);
            jobj.put("iserrvalid", gps.isErrValid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj;
    }
    
    // derive speed from the velocity components
    public long velocityToSpeed() {
        // Overwrites speed with the value DataUtil.rss derives from vn and ve and returns it;
        // speedAndHeadingToVelocity goes the other way.
        long mph = DataUtil.rss(vn, ve);
        speed = (int)mph;
        return speed;
    }
    
    // derive the velocity components from speed and heading
    public void speedAndHeadingToVelocity() {
         // Code that changes speed or heading directly must call this to keep vn and ve in step.
         vn = (int)DataUtil.xCosY(speed, heading);
         ve = (int)DataUtil.xSinY(speed, heading);
    }

    /**
     * Adds numSats, errSize and altitude to a fix already built and touches no position or time
     * field. After the identifier is dropped, params[6] is the satellite count, params[7] goes
     * through createGPSError and params[8] through createAltitude. Null or empty input is ignored;
     * any parse failure, including a count outside the byte range, sets isValid false.
     */
    public void setGPGGAString(String str) {
          if (str == null || str.length() <= 0) return;
        try {
            String nmeaString;
            // first get rid of the prefix $xxGGA
            int cs = str.indexOf(',');
            if (cs != -1)
                nmeaString = str.substring(cs + 1);
            else
                nmeaString = str;

            if (nmeaString.indexOf('*') != -1) {
                String[] params = new String[15];
                int j = 0;
                while (nmeaString != null && j < 15) {
                    int i = nmeaString.indexOf(',');
                    if (i == -1)
                        break;

                    params[j] = nmeaString.substring(0, i).trim();

                    nmeaString = nmeaString.substring(i + 1);
                    j++;
                }
                numSats = Byte.parseByte(params[6]);
                errSize = createGPSError(params[7]);
                altitude = createAltitude(params[8]);
                if(altitude <=0 )  altitude = -1;
            }
        }
        catch (Exception e) {
            isValid = false;
        }
  
    }
    
    /////////////////////////////////////////////////////////
    //////////  Private Methods
    /////////////////////////////////////////////////////////
    private long createTime(String timeStr, String dateStr) {
        // Expects hhmmss with an optional fraction, which is dropped, and ddmmyy, whose year is
        // read as 2000 plus its value. The result is UTC milliseconds since the epoch divided by
        // 10, so one timeTag unit is 10 ms, which GPSFilter undoes by multiplying differences by
        // 10. An empty time or date gives -1; fewer than six digits throw into the caller's catch.
        long timetag = -1;
        if (timeStr.length() == 0 || dateStr.length() == 0)
            return timetag;
        int position = timeStr.indexOf(".");
        if (position != -1)
            timeStr = timeStr.substring(0, position);

        // Every field down to milliseconds is set below, so the current time only supplies the UTC
        // zone.
        Calendar _now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        int dateDay = Integer.parseInt(dateStr.substring(0, 2));
        int dateMonth = Integer.parseInt(dateStr.substring(2, 4)) - 1;
        int dateYear = Integer.parseInt(dateStr.substring(4, 6)) + 2000;
        int timeHrs = Integer.parseInt(timeStr.substring(0, 2));
        int timeMnt = Integer.parseInt(timeStr.substring(2, 4));
        int timeSec = Integer.parseInt(timeStr.substring(4, 6));

        _now.set(Calendar.YEAR, dateYear);
        _now.set(Calendar.MONTH, dateMonth);
        _now.set(Calendar.DAY_OF_MONTH, dateDay);
        _now.set(Calendar.HOUR_OF_DAY, timeHrs);
        _now.set(Calendar.MINUTE, timeMnt);
        _now.set(Calendar.SECOND, timeSec);
        _now.set(Calendar.MILLISECOND, 0);

        timetag = _now.getTime().getTime() / 10;

        return timetag;
    }
    
    /**
     * Only the status "A" gives true; any other value, including an empty field, gives false.
     */
    private boolean createValidity(String validityString) {
        return validityString.equals("A");
    }
    
    /**
     * Turns ddmm.mmmm or dddmm.mmmm into degrees times 100000. For "4807.038" and "N", the padded
     * "4807.03800" has its dot at 4, so "48" gives 4800000, and "07" joined with the first four
     * decimals "0380" gives 70380 / 6 = 11730, for 4811730. W or S negates the result; empty input
     * or a dot before index 3 gives -1.
     */
    private int convertNmea(String nmea, String dir) {
        int dvalue = -1;
        if (nmea.length() == 0 || dir.length() == 0)
            return dvalue;
        String workstring = nmea + "00"; // need the padding to ensure all nmea strings this function operates on are of the same length
        Log.v(loginfo, "raw appended string " + workstring);
        int pos = workstring.indexOf(".");
        if (pos >= 3) {
            String ddString = workstring.substring(0, pos - 2);
            Log.v(loginfo, "left dd substring " + ddString);
            long leftvalue = Integer.parseInt(ddString) * 1000 * 100;
            workstring = workstring.substring(pos - 2, pos) + workstring.substring(pos + 1, pos + 5);
            Log.v(loginfo, "right mm.mmmmm conjoined substring " + workstring);
            dvalue = (int) (leftvalue + Long.parseLong(workstring) / 6);
            if (dir.toUpperCase().equals("W") || dir.toUpperCase().equals("S")) {
                dvalue *= -1;
            }
        }

        return dvalue;
    }
    
    private int createSpeed(String value) {
        if (value.length() == 0)
            return -1;
        value = getNumber(value);
        int speedvalue = Integer.parseInt(value);
        // Multiplication binds tighter than the shift. "12.3" becomes 123, and 123 * 3786 =
        // 465678, >> 13 gives 56. A value without a dot is not multiplied by 10 first: "12" gives
        // 12 * 3786 >> 13 = 5.
        return speedvalue * SPEED_SCALE >> SHIFT;
    }
    
    /**
     * Keeps one decimal digit, drops the dot and divides by 10, so "84.4" becomes 844 and then 84;
     * an empty field gives -1.
     */
    private int createHeading(String value) {
        if (value.length() == 0)
            return -1;
        value = getNumber(value);
        int headingvalue = Integer.parseInt(value);
        headingvalue = headingvalue / 10;  //get the integer degrees
        return headingvalue;
    }
    
    /**
     * Joins the integer part with at most one decimal digit and multiplies by 3: "1.25" gives "1"
     * + "2" = 12, then 36. Without a dot both parts stay empty, parseInt fails and -1 is returned,
     * as for any unparseable input.
     */
    private int createGPSError(String value) {
        int dvalue = -1;
        try {
            String leftvalue = "";
            String rightvalue = "";
            int pos = value.indexOf(".");
            if (pos != -1) {
                leftvalue = value.substring(0, pos);
                int rightend = (value.length() < pos + 2) ? value.length() : pos + 2;
                rightvalue = value.substring(pos + 1, rightend);
            }

            dvalue = Integer.parseInt(leftvalue + rightvalue);
            dvalue *= 3;
        }
        catch (Exception e) {
        }

        return dvalue;
    }
    
    /**
     * Returns the part before any dot, so "545.4" gives 545; any parse failure, including an empty
     * field, gives -1.
     */
    private int createAltitude(String value) {
        int dvalue = -1;
        try {
            String leftvalue = "";
            int pos = value.indexOf(".");
            if (pos != -1) {
                leftvalue = value.substring(0, pos);
            } else
                leftvalue = value;

            dvalue = Integer.parseInt(leftvalue);
        } catch (Exception e) {
        }

        return dvalue;
    }
    
    /**
     * Cuts the string to one digit after the dot and removes the dot, so "12.34" gives "123"; a
     * string without a dot comes back unchanged.
     */
    private String getNumber(String valstring) {
        String ret = "";
        int index1 = valstring.indexOf(".");
        if (index1 != -1)
            if (valstring.length() - index1 > 2)
                valstring = valstring.substring(0, index1 + 2);
        for (int index = valstring.length() - 1; index >= 0; index--)
            if (valstring.charAt(index) != '.')
                ret = valstring.charAt(index) + ret;
        return ret;
    }


    /**
     * Space-separated values in the order timeTag, lat, lon, speed, heading, vn, ve, isValid,
     * numSats, isErrValid, errSize; altitude, type and localTime are not included.
     */
    @Override
    public String toString() {
        String ret = "";
        ret += timeTag + " ";
        ret += lat + " ";
        ret += lon + " ";
        ret += speed + " ";
        ret += heading + " ";

        ret += vn + " ";
        ret += ve + " ";
        ret += isValid + " ";
        ret += numSats + " ";

        ret += isErrValid + " ";
        ret += errSize;

        return ret;
    }
    
    /**
     * Bits under 0x38 survive, every other bit is cleared and bit 0 is set, so TYPE_CELLSITE or
     * TYPE_FAKE stay while the report bit becomes TYPE_REPORT_EVENT.
     */
    public void setEventFix() {
        type = (byte)(type & 0x38 | 1);
        Log.v("+++set event fix:" + type, "GPSData");
    }
    
    @Override
    public GPSData clone() {
        // The copy gets what set(GPSData) copies, localTime included, and not the two uncertainty
        // fields; Object.clone is not called.
        GPSData data = new GPSData();
        data.set(this);
        return data;
    }
    
}
