package com.quasatec.gametimebig;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class Utility {
    public static final boolean SPAMMY_LOGGING = false;

    public static final short IO_ERROR = 0;
    public static final short NOT_FOUND_ERROR = 1;
    public static final short URL_ERROR = 2;
    /**
     * Set elsewhere as a pending message. checkConnectionErrors reads it and resets it to null.
     */
    public static String CONN_ERROR = null;
    private static Date lastTime;

    /**
     * Checks whether the server answers a HEAD request for the given URL with 200 OK.
     * @param URLName URL to check
     */
    public static boolean checkIfFileExistsAtURL(String URLName) {
        boolean exists = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(URLName).openConnection();
            connection.setRequestMethod("HEAD");
            exists = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
        } catch (Exception e) {
            //Do Nothing.  This means exists will be false.
        }

        return exists;
    }

    public static void checkConnectionErrors() {
        int stringLength = 0;
        if (CONN_ERROR != null) {
            stringLength = CONN_ERROR.length();
        }

        if (stringLength > 0) {
            // Display Toast for only 15 seconds
            if (Utility.lastTime == null || !Utility.lastTime.after(new Date())) {
                Calendar now = Calendar.getInstance();
                now.add(Calendar.SECOND, 15);
                Utility.lastTime = now.getTime();
            }

            try {
                Date now = new Date();
                // A toast shows only while now is before lastTime, and each toast pushes lastTime
                // 15 s further. Once 15 s pass without a toast, the window is started again above,
                // so the next message is shown.
                if (Utility.lastTime.after(now)) {
                    Toast.makeText(LibraryUtilities.getApplicationContext(), "ERROR: " + CONN_ERROR, Toast.LENGTH_SHORT).show();

                    // Extend the display window by another 15 seconds
                    Calendar later = Calendar.getInstance();
                    later.add(Calendar.SECOND, 15);
                    Utility.lastTime = later.getTime();
                }
            } catch (Exception e) {
                return;
            } finally {
                // Runs on every path, including exceptions and skipped toasts, so each CONN_ERROR
                // value is consumed exactly once.
                CONN_ERROR = null;
            }
        }
    }

    /**
     * Maps stat abbreviations to display labels. The serialVersionUID exists because this
     * anonymous HashMap subclass is Serializable.
     */
    public static HashMap<String, String> statCategories = new HashMap<String, String>() {
        private static final long serialVersionUID = 4121961256753829568L;
        {
            put("pts", "Points");
            put("ast", "Assists");
            put("reb", "Rebounds");
            put("fg", "Field Goals");
            put("ft", "Free Throws");
            put("tp", "3-Pointers");
            put("blk", "Blocks");
            put("stl", "Steals");
            put("tu", "Turnovers");
            put("f", "Fouls");
            put("oreb", "Offensive");
            put("dreb", "Defensive");
        }
    };

    /**
     * Function to format an Eastern time string to a viewable format. The target timezone
     * is the local one if the local time flag is set, otherwise US/Eastern.
     * @param date String based time to format
     * @return Formatted time (h:mma plus short timezone), or the input if it could not be parsed
     */
    public static String formatDate(String date, Context context) {
        String formattedDate;
        try {
            // Extract Hour, Minute, & AM/PM
            int colon = date.indexOf(':');

            int space = date.indexOf(' ');
            String hour = date.substring(0, colon);
            String Minutes = date.substring(colon + 1, colon + 3);
            String AmPm = date.substring(space + 1, space + 3);

            // Change Hour/Minute values to int
            int min = Integer.parseInt(Minutes);
            int hr = Integer.parseInt(hour);

            GregorianCalendar newDate = new GregorianCalendar();
            // Anything other than exactly "AM" is treated as PM.
            if (AmPm.equals("AM")) {
                newDate.set(Calendar.AM_PM, Calendar.AM);
            } else {
                newDate.set(Calendar.AM_PM, Calendar.PM);
            }
            newDate.set(Calendar.MINUTE, min);
            // HOUR runs 0-11, so 12 AM / 12 PM go in as 0.
            newDate.set(Calendar.HOUR, hr % 12);

            newDate.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
            // Fixes the instant the fields name in Eastern time before the zone changes below.
            newDate.getTimeInMillis();

            TimeZone tz = TimeZone.getTimeZone("US/Eastern");
            if(SharedPreferencesManager.getLocalTimeFlag()) {
                tz = ActivityManager.getCurrentDate().getTimeZone(); 
            } else {
                tz  = TimeZone.getTimeZone("US/Eastern");
            }

            // Shown in the target zone, e.g. 7:30 PM Eastern is 4:30 PM Pacific.
            newDate.setTimeZone(tz);
            String formattedTime = DateFormat.format("h:mma", newDate).toString();
            // java.text formats only a Date (a Calendar throws), so the zone goes on the formatter.
            SimpleDateFormat timeZoneFormat = new SimpleDateFormat("zz", Locale.US);
            timeZoneFormat.setTimeZone(tz);
            String formattedTimeZone = timeZoneFormat.format(newDate.getTime());

            // Reduces a three-letter zone name to letters one and three, for example "EDT" becomes
            // "ET" and "PST" becomes "PT".
            if (formattedTimeZone.length() >= 3) {
                formattedTimeZone = "" + formattedTimeZone.charAt(0) + formattedTimeZone.charAt(2);
            }

            formattedDate = formattedTime + ' ' + formattedTimeZone;
        } catch (Exception e) {
            // Any parse failure, including null input, returns the input unchanged.
            formattedDate = date;
        }
        return formattedDate;
    }

    //Quick helper function to animate fade in
    public static void animateFadeIn(Activity activity, View view) {
        Animation aniFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        view.startAnimation(aniFadeIn);
        // Visibility is set right after the animation starts, so the view is laid out at once
        // while the fade runs.
        view.setVisibility(View.VISIBLE);
    }

    //Quick helper function to animate fade out
    public static void animateFadeOut(Activity activity, View view) {
        Animation aniFadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        view.startAnimation(aniFadeOut);
        view.setVisibility(View.GONE);
    }

    /**
     * Exact density match. Other buckets, such as tvdpi, each need their own check.
     */
    public static boolean isScreenHdpi(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi == DisplayMetrics.DENSITY_HIGH;
    }

    public static boolean isScreenXhdpi(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH;
    }

    public static boolean isScreenMdpi(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM;
    }

    public static boolean isScreenTvdpi(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi == DisplayMetrics.DENSITY_TV;
    }

    /**
     * Compares only the size bits of screenLayout for an exact bucket, so an xlarge screen returns
     * false here.
     */
    public static boolean isScreenLarge(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isScreenXLarge(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
