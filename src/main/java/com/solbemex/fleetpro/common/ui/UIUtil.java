package com.solbemex.fleetpro.common.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.solbemex.fleetpro.common.navigation.GoogleMapEntryActivity;

import java.util.Calendar;

/**
 * Screen helpers shared by several modules: date and time pickers to and from epoch milliseconds,
 * and turn-by-turn navigation to a place.
 */
public class UIUtil {

    private UIUtil() {
    }

    /**
     * The moment the two pickers show, in epoch milliseconds (local time zone), to the minute.
     */
    public static long picker2Time(DatePicker date, TimePicker time) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(),
                time.getCurrentMinute(), 0);
        return c.getTimeInMillis();
    }

    /**
     * Sets the pickers to the given moment. A value of 0 or less (no time chosen yet) shows now.
     */
    public static void time2Picker(long value, DatePicker date, TimePicker time) {
        Calendar c = Calendar.getInstance();
        if (value > 0) {
            c.setTimeInMillis(value);
        }
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(c.get(Calendar.MINUTE));
    }

    /**
     * Starts Google Maps turn-by-turn navigation to the place: to its coordinates, or to the
     * label (an address) when there are none. Without Google Maps, the screen that offers to
     * install it is shown instead.
     */
    public static void driveTo(Activity activity, String label, double latitude, double longitude) {
        boolean hasPosition = latitude != 0 || longitude != 0;
        if (!hasPosition && (label == null || label.trim().length() == 0)) {
            return;
        }
        if (!isGoogleMapInstalled(activity)) {
            activity.startActivity(new Intent(activity, GoogleMapEntryActivity.class));
            return;
        }

        String destination = hasPosition ? latitude + "," + longitude : Uri.encode(label);
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + destination));
        navigation.setPackage(GoogleMapEntryActivity.GOOGLE_MAPS_PACKAGE_NAME);
        try {
            activity.startActivity(navigation);
        } catch (ActivityNotFoundException e) {
            // A Maps build without navigation: show the place on the map instead.
            String query = hasPosition
                    ? latitude + "," + longitude + (label != null ? "(" + label + ")" : "")
                    : label;
            Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query, ",()")));
            map.setPackage(GoogleMapEntryActivity.GOOGLE_MAPS_PACKAGE_NAME);
            try {
                activity.startActivity(map);
            } catch (ActivityNotFoundException e2) {
                activity.startActivity(new Intent(activity, GoogleMapEntryActivity.class));
            }
        }
    }

    private static boolean isGoogleMapInstalled(Activity activity) {
        try {
            activity.getPackageManager().getApplicationInfo(GoogleMapEntryActivity.GOOGLE_MAPS_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
