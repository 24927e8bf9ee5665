/*
 * Static helpers that reach the system through the application context from MobileNowApp. They
 * cover keyboard and view setup, contact queries, input checks, bitmap decoding, file copying,
 * alarms and intents, connectivity and audio, and great-circle distances. The bitmap decoders
 * share sampleSize, which picks a power-of-two down-sampling from the image bounds before any
 * pixels are decoded. The alarm helpers share alarmIntent, so a set and a later cancel match each
 * other.
 */
package com.solbemex.fleetpro.common.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.solbemex.fleetpro.common.Constants;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.settings.SettingsManager;
import com.solbemex.fleetpro.common.teamchat.talk.CameraPVActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Helpers shared by every screen and service; they work from the application context, so they
 * need no Activity unless one is passed.
 */
public final class Util {

    /** Separator after the 1-based index of a numbered name, as in "1. Name". */
    public static final String POINT = ".";

    private static final String TAG = "Util";
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    private Util() {
    }

    private static Context context() {
        return MobileNowApp.getInstance();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static View inflate(int layoutId) {
        // With a null root, the layout_ attributes of the inflated root are not applied until the
        // view is added to a parent.
        return View.inflate(context(), layoutId, null);
    }

    /**
     * Shows the action bar with the home button as "up"; every screen handles android.R.id.home.
     */
    public static void setUpActionBar(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public static void hideKeySoftInput(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Nothing happens when no view has the focus, because there is then no window token to
        // hide the keyboard from.
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeySoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is focused first, because showSoftInput only acts on the view that has the
        // focus.
        view.requestFocus();
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Puts the text into the EditText with the cursor at its end.
     */
    public static void setInput(Activity activity, int viewId, String text) {
        EditText edit = (EditText) activity.findViewById(viewId);
        if (edit == null) return;
        edit.setText(text);
        // Placing the selection at the text length puts the cursor after the last character.
        edit.setSelection(edit.getText().length());
    }

    /**
     * The app's data folder, ending with a separator.
     */
    public static String getAppPath() {
        // The trailing separator lets callers append a file or folder name directly.
        return context().getFilesDir().getAbsolutePath() + File.separator;
    }

    public static void createDir(String path) {
        FileUtil.createDir(path);
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The phone numbers of the device's contacts, each quoted and separated by commas (the body of a
     * JSON array).
     */
    public static String getLocalPtnString() {
        StringBuilder builder = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = context().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number == null) continue;
                // Keeps only digits and plus; for example "(555) 123-4567" becomes "5551234567".
                // Numbers left empty by this are skipped.
                number = number.replaceAll("[^0-9+]", "");
                if (number.length() == 0) continue;
                // Gives a result such as "\"5551234567\",\"+15550001111\"", without brackets. It
                // is an empty string when there are no contacts or when the query fails.
                if (builder.length() > 0) builder.append(',');
                builder.append('"').append(number).append('"');
            }
        } catch (Exception e) {
            Log.w(TAG, "contacts: " + e);
        } finally {
            // Closed in finally, so the cursor is released also when reading throws.
            if (cursor != null) cursor.close();
        }
        return builder.toString();
    }

    public static boolean isEmailValid(String text) {
        // Trimmed before matching, so surrounding spaces do not make an address invalid.
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * Ten digits after any formatting, or eleven starting with the country code 1.
     */
    public static boolean isPhoneNumberValid(String text) {
        if (text == null) return false;
        // Example: "+1 (555) 123-4567" loses its spaces, parentheses, dashes and plus and becomes
        // "15551234567": eleven digits that start with 1, so it is valid. "555-1234" leaves seven
        // digits, so it is not valid; any letter fails the digits-only check.
        String digits = text.replaceAll("[\\s()\\-.+]", "");
        if (!digits.matches("\\d+")) return false;
        return digits.length() == 10 || (digits.length() == 11 && digits.startsWith("1"));
    }

    /**
     * The ten-digit US number of a contact's number, or the digits as they are when it is not one.
     */
    public static String getUSPhoneNumber(String raw) {
        if (raw == null) return null;
        String digits = raw.replaceAll("\\D", "");
        // Example: "+1 555 123 4567" becomes "15551234567" and then "5551234567". Other lengths
        // come back as the bare digits, and an empty string when there are none.
        if (digits.length() == 11 && digits.startsWith("1")) digits = digits.substring(1);
        return digits;
    }

    public static CharSequence addUnderLine(String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        return span;
    }

    /**
     * The e-mail addresses of the device's contacts, each as "name\nemail".
     */
    public static Vector<String> getEmailList() {
        Vector<String> list = new Vector<String>();
        Cursor cursor = null;
        try {
            cursor = context().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA},
                    null, null, ContactsContract.Contacts.DISPLAY_NAME);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String email = cursor.getString(1);
                if (email == null || email.length() == 0) continue;
                list.add((name == null ? email : name) + "\n" + email);
            }
        } catch (Exception e) {
            Log.w(TAG, "contacts: " + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    public static int getIndexOfValue(String[] values, String value) {
        return SettingsManager.getInstance().getIndexOfValue(values, value);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Decodes a file scaled down to about width x height; null when the file is missing.
     */
    public static Bitmap zoomImageFile(String path, int width, int height) {
        if (path == null || !new File(path).exists()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The product is taken as a long, so large targets do not overflow.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, (long) width * height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        // Scales to exactly width x height, so the picture is stretched when its aspect ratio
        // differs from the target's.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap decodeImageFile(String path, int width, int height) {
        // Treats width x height as a pixel budget and returns the down-sampled image without
        // scaling it to that size.
        return getBitmapBySize(path, width * height);
    }

    /**
     * Decodes a file down-sampled to at most about maxPixels pixels.
     */
    public static Bitmap getBitmapBySize(String path, int maxPixels) {
        if (path == null || !new File(path).exists()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmapBySize(Uri uri, int maxPixels) throws Exception {
        ContentResolver resolver = context().getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        // A bounds-only decode reads the stream, so the stream is closed and opened again for the
        // real decode.
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxPixels);
        options.inJustDecodeBounds = false;
        in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public static Bitmap loadImage(Uri uri, int width, int height) {
        try {
            // The budget is four times the target pixel count, so the decoded image has at most
            // that many pixels before it is scaled to exactly width x height.
            Bitmap bitmap = getBitmapBySize(uri, width * height * 4);
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception e) {
            Log.w(TAG, "loadImage: " + e);
            return null;
        }
    }

    private static int sampleSize(int width, int height, long maxPixels) {
        int sample = 1;
        // Doubles the sample until the down-sampled size fits. Example: 4000x3000 with a budget of
        // 1,000,000 gives 12M at 1, 3M at 2 (2000x1500) and 750,000 at 4, so 4 is used. A budget
        // of 0 or less keeps 1.
        while (maxPixels > 0 && (long) (width / sample) * (height / sample) > maxPixels) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Turns the bitmap upright according to the EXIF orientation of the file it came from.
     */
    public static Bitmap checkRotateImage(Bitmap bitmap, String path) {
        if (bitmap == null) return null;
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Other orientation values, mirrored ones included, leave degrees at 0. A failure to
            // read EXIF does the same, and the bitmap is then returned unchanged.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
        } catch (Exception e) {
            Log.w(TAG, "exif: " + e);
        }
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new rotated bitmap; with filter true the result is smoothed.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The display rotation (Surface.ROTATION_*).
     */
    public static int getRotation() {
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    /**
     * Takes a photo with the in-app camera, which writes the JPEG to outPath.
     */
    public static void captureImage(Activity activity, String outPath, int requestCode) {
        Intent intent = new Intent(activity, CameraPVActivity.class);
        intent.putExtra(CameraPVActivity.FILE_PATH_STRING, outPath);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Intent getImageFileIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        return intent;
    }

    public static boolean copyFile(File src, File dst) {
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = null;
            try {
                out = new FileOutputStream(dst);
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB blocks until read returns no more bytes. Any exception, on open
                // or during the copy, gives false.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                if (out != null) out.close();
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "copyFile: " + e);
            return false;
        }
    }

    public static void vibrate(long millis) {
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(millis);
    }

    public static void launchAlarm(Intent broadcast, long atMillis) {
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes atMillis as wall-clock epoch time and wakes the device when it fires.
        am.set(AlarmManager.RTC_WAKEUP, atMillis, alarmIntent(broadcast));
    }

    public static void cancelAlarm(Intent broadcast) {
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent(broadcast));
    }

    private static PendingIntent alarmIntent(Intent broadcast) {
        // With request code 0 and FLAG_UPDATE_CURRENT, broadcasts equal under Intent.filterEquals
        // (extras ignored) share one PendingIntent. Setting an alarm again therefore replaces the
        // earlier one and updates its extras, and cancelAlarm with an equal Intent removes it.
        return PendingIntent.getBroadcast(context(), 0, broadcast,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void launchIntent(String action, String uri) {
        Intent intent = new Intent(action, Uri.parse(uri));
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    public static void launchGpsSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void makePhoneCall(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call. A device
        // without a dialer only logs the failure.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "makePhoneCall: " + e);
        }
    }

    public static boolean isOutOfCoverage() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Counts as out of coverage when there is no active network or when the active one is not
        // connected.
        return info == null || !info.isConnected();
    }

    public static void printJson(String json) {
        Log.v("json", String.valueOf(json));
    }

    /**
     * Raises the media volume when it is muted, so a voice clip can be heard.
     */
    public static void ensureMediaVolume() {
        AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // Acts only on a muted media stream and sets it to half the maximum, rounded down; for
        // example, a maximum of 15 gives 7. Flags 0 show no volume UI.
        if (am != null && am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        }
    }

    public static float getFontSize(int sp) {
        // Converts sp to pixels with the display metrics, so the user's font scale is included.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context().getResources().getDisplayMetrics());
    }

    /**
     * Great-circle distance in kilometres.
     */
    public static double getDistanceInKM2(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // Haversine form: a is the squared half-chord between the points, and the central angle is
        // 2·atan2(√a, √(1−a)), scaled by the earth radius.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Constants.EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static double getDistanceInMiles(double lat1, double lon1, double lat2, double lon2) {
        // MILES_TO_KM_CONVERSION is used as kilometres per mile: miles are kilometres divided by
        // it, and covert2KM multiplies by it.
        return getDistanceInKM2(lat1, lon1, lat2, lon2) / Constants.MILES_TO_KM_CONVERSION;
    }

    public static double covert2KM(double miles) {
        return miles * Constants.MILES_TO_KM_CONVERSION;
    }

    public static int doubleToIntE6(double degrees) {
        // Truncates toward zero, so 12.3456789 degrees becomes 12345678.
        return (int) (degrees * 1E6);
    }

    public static LatLng getGeoPoint(double lat, double lon) {
        return new LatLng(lat, lon);
    }

    /*
     * Hide date picker year field.
     */
    public static void findAndHideDateYear(DatePicker mDateSpinner) {
        // Private DatePicker fields, tried by both names; a missing name throws, is caught and
        // only printed, and then the year stays visible.
        String[] fieldNames = {"mYearPicker", "mYearSpinner"};

        for (String fieldName : fieldNames) {
            try {
                // Reflection reaches the private year view, which is then hidden with GONE.
                Field field = DatePicker.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                ((View) field.get(mDateSpinner)).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
