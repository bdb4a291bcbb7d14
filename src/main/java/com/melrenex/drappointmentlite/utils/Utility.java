/*
 * Gathers the app's shared helpers in one class: date and time formatting and parsing, intents for
 * e-mail, SMS, dialing, sharing and store links, keyboard and status-bar handling, permission
 * checks, sound, vibration and notification alerts, font-size preferences, profile request
 * building and analytics tracking. Almost all members are static and take the Context they need,
 * so callers use them without an instance. Several mutable static fields are shared by every
 * caller: APP_FONT_SIZE, the thread sleep durations, CURRENT_NETWORK_STATE and the AudioManager
 * used by one alert method. The date helpers use the pattern constants declared near the top, so
 * changing a pattern changes every screen that formats or parses with it.
 */
package com.melrenex.drappointmentlite.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melrenex.drappointmentlite.CCreateNewAppointmentFragment;
import com.melrenex.drappointmentlite.MainApplication;
import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.vendors.autocomp.AccountAutoCompleteEditText;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Application, but the only member that needs an instance is showPushNotification, which
 * uses this object as its Context; every other member is static.
 */
public class Utility extends Application {

    /**
     * Fixed tuning values. POP_UP_DIALOG_TIME_OUT and the monitor sleep are in milliseconds (20000
     * ms is 20 s). The three FONT_SIZE values are the only sizes that getFontSizeIndex maps to a
     * list index.
     */
    public final static int
            ROME_PARSER_SUPPORTED_SDK_VERSION = 12,
            ACTION_BAR_MENU_SUPPORTED_SDK_VERSION = 14,
            NEWS_CONTENT_SIZE = 1000,
            NUMBER_OF_NEWS_COUNT = 10,
            POP_UP_DIALOG_TIME_OUT = 20000, // 20 seconds
            MAIN_NETWORK_MONITOR_THREAD_SLEEP_DURATION = 1000,
            FONT_SIZE_SMALL = 18,
            FONT_SIZE_MEDIUM = 22,
            FONT_SIZE_LARGE = 28,
            DEFAULT_TIME_LABEL_HOUR = 10,
            DEFAULT_TIME_LABEL_MINUTE = 0,
            MAX_FREE_LIMIT = 5;


    /** Package Access Related */
    public static final int GET_ACCOUNTS_ACCESS_ID = 120;


    /**
     * Server endpoints are built by joining mServerUrl with one of the relative script names, as
     * in mServerUrl + mProfileUrl for profile requests. SPECIAL_CHARACTERS_TO_FILTER is a regex
     * that matches HTML-like opening or closing tags, with or without quoted or bare attributes.
     */
    public final static String
            mServerUrl = "https://api.server.example/medical/",
            mUserDataSaveUrl = "drapprecords_new.php",
            mProfileUrl = "drapp_profile.php",
            mNewsDownloadUrl = "medical_news.php",
            SPECIAL_CHARACTERS_TO_FILTER = "</?\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/?>",
            DEFAULT_FALL_BACK_EMAIL_ID = "support@mail.example";


    /**
     * Sync interval choices in minutes, kept as strings, so callers must parse them before doing
     * arithmetic; "120" means two hours.
     */
    public static final String[] SYNC_SLEEP_DURATION = new String[]
    {
        //Minutes List
        "15", "30", "45", "60", "120", "150", "180", "360",
    };

    /**
     * Mutable shared state. Any class can reassign these durations at run time.
     * DEFAULT_NOTIFICATION_ID is the fixed id used by showStatusBarNotificationMessage.
     */
    public static int
    LOGIN_STATE = -1,
    MAIN_THREAD_SLEEP_DURATION = 45000,
    MAIN_THREAD_DEFAULT_SLEEP_DURATION = 45000,
    MAIN_FRIEND_NOTIFICATION_THREAD_SLEEP_DURATION = 60000,
    DEFAULT_UID = 1000,
    DEFAULT_NOTIFICATION_ID = 19201
    ;

    /**
     * Shared, writable flag that holds the last known network state; the value here is only the
     * initial one.
     */
    public static boolean CURRENT_NETWORK_STATE = true;

    /**
     * -399.99 lies outside the valid latitude and longitude ranges, so a coordinate still equal to
     * it cannot be a real position.
     */
    public static double
            DEFAULT_LATITUDE = -399.99,
            DEFAULT_LONGITUDE = -399.99;


    /**
     * Shared by the first SoundAlert overload, which reassigns it on each call; the other alert
     * methods use their own local AudioManager.
     */
    private static AudioManager mVolume = null;
    /**
     * Index 0 is January, so a zero-based Calendar.MONTH value indexes this array directly.
     */
    public static final String[] MONTHS =
    {
        "January",
        "February",
        "March",
        "April",
        "May",
        "June",
        "July",
        "August",
        "September",
        "October",
        "November",
        "December"
    };

    /**
     * Index 0 is Sunday. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so
     * getDayOfWeek subtracts one before indexing.
     */
    public static final String[] WEEK =
    {
        "Sunday",
        "Monday",
        "Tuesday",
        "Wednesday",
        "Thursday",
        "Friday",
        "Saturday",
    };

    /**
     * Resolved once, when the class loads, from the external storage root path.
     */
    public static final String LOG_FILE =Environment.getExternalStorageDirectory().getPath()+"/AIOneLog.txt";
    /**
     * Static, writable JSON list that any screen can read or replace.
     */
    public static JSONArray jsonArrayListView =null;

    /**
     * SimpleDateFormat patterns. "hh" is a 12-hour hour and needs the "a" AM/PM marker to be
     * unambiguous. "kk" is a 24-hour hour numbered 1 to 24. "MMM" gives an abbreviated month name,
     * which is why the formatting helpers pin Locale.ENGLISH.
     */
    public static String
    CREATE_NEW_RECORD_REVERSE_DATE_AND_MONTH_SAMSUNG_DATE_FORMAT = "dd/MM/yyyy hh:mm a",
    CREATE_NEW_RECORD_REVERSE_DATE_AND_MONTH_SAMSUNG_DATE_DOT_FORMAT = "dd.MM.yyyy hh:mm a",
    CREATE_NEW_RECORD_REVERSE_DATE_AND_MONTH_DATE_FORMAT = "dd MMM yyyy hh:mm a",
    CREATE_NEW_RECORD_DATE_FORMAT_DATE = "MMM dd, yyyy",
    CREATE_NEW_RECORD_DATE_FORMAT_TIME = "hh:mm a",
    CREATE_NEW_RECORD_DATE_FORMAT = "MMM dd, yyyy hh:mm a",
    REMINDER_DISPLAY_DATE_FORMAT = "MMM dd, yyyy @ hh:mm a",
    SERVER_DATE_DISPLAY_FORMAT = "MMM dd, yyyy hh:mm a",
    CREATE_NEW_SET_BUTTON_DATE_FORMAT = "MMM dd, yyyy",
    CREATE_NEW_SET_BUTTON_TIME_FORMAT = "hh:mm a",
    DATE_FROM_MID_NIGHT_FORMAT = "dd/mm/yyyyy",
    OLDEN_DEVICE_DATE_FORMAT = "yyyy-MM-dd",
    OLDEN_DEVICE_24_HOUR_TIME_FORMAT = "kk:mm";


    /**
     * The cast applies to the numerator before dividing, so these are float divisions: 3/4 gives
     * 0.75, 7/4 gives 1.75 and 6/4 gives 1.5, where integer division would give 0, 1 and 1.
     */
    public static float
            EVENTS_TITLE_RECYCLER_VIEW_HEIGHT = (float)3/4,
            APPOINTMENT_RECYCLER_SUB_VIEW_HEIGHT = (float)7/4,
            ALL_APPOINTMENT_RECYCLER_SUB_VIEW_HEIGHT = (float)6/4,
            EVENTS_TITLE_RECYCLER_VIEW_OFFSET = (float)0.07;

    /**
     * (float)3/6 evaluates to 0.5. The preferred values are writable, so screens can swap them in
     * for the defaults above.
     */
    public static float PREFERRED_EVENTS_TITLE_RECYCLER_VIEW_HEIGHT = (float)3/6,
            PREFERRED_APPOINTMENT_RECYCLER_SUB_VIEW_HEIGHT = (float)0.7,
            PREFERRED_EVENTS_TITLE_RECYCLER_VIEW_OFFSET = (float)0.0;

    /**
     * Screen Reference Names
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * 86400 is 24 * 60 * 60. The refresh interval of 8 * 60 * 1000 is 480000 ms.
     */
    public static int
            ONE_DAY_INSECONDS = 86400,
            MAIN_THREAD_LONG_SLEEP_DURATION = 60000,
            LIVE_NEWS_REFRESH_INTERVAL = 8 * 60 * 1000; // 8 minutes


    /**
     * 86400 seconds times 1000. It is a long, so sums with epoch milliseconds do not overflow an
     * int.
     */
    public static long
            ONE_DAY_IN_MILLI_SECONDS = 86400000;

    /**
     * 1209600 seconds is 14 * 86400, that is, fourteen days.
     */
    public static int
            LIVE_NEWS_RETAIN_DAYS = 1,
            FLASH_NEWS_DISPLAY_DAYS = 1,
            LIVE_NEWS_DELETE_DAYS = 7,
            CLIENT_UPGRADE_DURATION_IN_SECONDS = 1209600; // 14 Days

    /**
     * Data-usage option values stored as plain strings, so callers compare them by string
     * equality.
     */
    public static String
            DATA_OPTION_ANY_TIME = "ANY_TIME",
            DATA_OPTION_WIFI_ONLY = "WIFI_ONLY";


    /** Time Lapse Related */
    public static int
        SHORT_INTERVAL_ITEM = 5,
        MEDIUM_INTERVAL_ITEM = 10,
        LONG_INTERVAL_ITEM = 15,
        PLAY_SOUND_LONG_DELAY = 12000, // Milli Seconds
        PLAY_SOUND_SMALL_DELAY = 6000; // Milli Seconds



    public enum EventDay
    {
        TODAY, TOMORROW, LATER
    }

    /**
     * In-memory copy of the chosen font size. setFontSize updates it together with the stored
     * preference, and 18 matches the fallback in getFontSize.
     */
    public static int APP_FONT_SIZE = 18;
    public static String
        TYPE_LIGHT = "LIGHT",
        TYPE_SERIF = "SERIF";


    /**
     * Get Previous Day
     * @param date - EXPECTED_FORMAT: dd-MM-yyyy
     * @return
     */
    public static String GetPreviousDay(String date)
    {
        // Calendar.getInstance uses the default time zone and locale, so the day arithmetic
        // follows the local calendar.
        Calendar calendar = Calendar.getInstance();
        // The same formatter parses the input and formats the result, so the output keeps the
        // dd-MM-yyyy shape of the input.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date convertedDate = null;

        try
        {
            convertedDate = sdf.parse(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // Adding -1 to DAY_OF_YEAR rolls month and year boundaries through Calendar, so the first
        // day of a month yields the last day of the previous one.
        calendar.setTime(convertedDate);

        // manipulate date
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return sdf.format(calendar.getTime());
    }

    public static boolean ComposeEmail(Context context, Bundle bundle)
    {
            // Reads the keys "email_to_send", "email_subject" and "email_body" from the bundle;
            // the subject also serves as the chooser title.
            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to apps that handle e-mail.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{bundle.getString("email_to_send")});
            i.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("email_subject"));
            i.putExtra(Intent.EXTRA_TEXT, bundle.getString("email_body"));
            try
            {
                context.startActivity(Intent.createChooser(i, bundle.getString("email_subject")));
                return true;
            }
            catch (ActivityNotFoundException ex)
            {
                // Returns false, without throwing, when no app can handle the send intent, so
                // callers can tell the user instead of crashing.
                return false;
            }
    }

    /**
     * Replaces the content frame with the fragment matching the menu title
     * @param menuTitle
     */
    public static void CreateNewFragmentTransaction(Context context, String menuTitle, Bundle bundle)
    {
        Fragment fragment = null;

        // Only the localized "create new" menu title produces a fragment, which receives the
        // caller's bundle as its arguments.
        if(menuTitle.equalsIgnoreCase(context.getResources().getString(R.string.menu_create_new)))
        {
            fragment = new CCreateNewAppointmentFragment();
            fragment.setArguments(bundle);
        }

        // Commit the transaction
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    /**
     * Shows the free version dialog offering the paid version download
     * @param context
     */
    public static void FeaturesNotPossible(final Context context)
    {
        // The single button is the negative button, labelled with the download string. It opens
        // the paid app's store page, and the dialog is cancelled afterwards.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.general_free_version).setMessage(R.string.general_free_version_details)
        .setIcon(R.drawable.ic_doctor_appointment_notification).setNegativeButton(context.getResources().getString(R.string.download), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                String paidAppUrl = context.getResources().getString(R.string.paid_version_market_url);
                try
                {
                    // Tries the market: scheme first, which the Play Store app handles. If no app
                    // resolves it, falls back to the web URL for the same package id.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paidAppUrl)));
                } catch (ActivityNotFoundException anfe)
                {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + paidAppUrl)));
                }
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Get's Current Time
     * @return Current Time
     */
    public static String GetCurrentTime()
    {
            // "HH" is a 24-hour hour, so 3:45 in the afternoon comes out as "15:45", in the
            // default time zone.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            Date currentTime = new Date();
            return df.format(currentTime);
    }

    /**
     * Get Time From Seconds
     * @return
     */
    public static String GetTimeFromSeconds(long seconds)
    {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        // Takes epoch seconds; multiplying by 1000L in long arithmetic gives milliseconds without
        // int overflow. For example, 3600 seconds is one hour after the epoch, shown in local
        // time.
        Date currentTime = new Date(seconds * 1000L);
        return df.format(currentTime);
    }

    public static boolean SendEmail(Context context, Bundle bundle)
    {
        // Unlike ComposeEmail, this reads only "email" and "message", and the message text becomes
        // the subject and chooser title; no body extra is set.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{bundle.getString("email")});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("message"));
        try
        {
            context.startActivity(Intent.createChooser(sendIntent, bundle.getString("message")));
            return true;
        }
        catch (ActivityNotFoundException ex)
        {
            return false;
        }
    }

    /** Send an SMS message
     *
     * @param context
     * @param bundle
     * @return
     */
    public static boolean SendSMS(Context context, Bundle bundle)
    {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // The sms: URI carries the recipient from "phone", and the "sms_body" extra pre-fills the
        // text in the messaging app. This always returns true and does not catch a missing
        // handler.
        sendIntent.setData(Uri.parse("sms:" + bundle.getString("phone")));
        sendIntent.putExtra("sms_body", bundle.getString("message"));
        context.startActivity(sendIntent);
        return true;
    }

    /**
     * Get's Today
     * @return Current Date
     */
    @SuppressLint("SimpleDateFormat")
    public static String GetToday()
    {
            Calendar c = Calendar.getInstance();
            // Uses the same dd-MM-yyyy pattern that GetPreviousDay expects, so its output can be
            // passed to that method directly.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            return df.format(c.getTime());
    }

    /**
     *
     * @return current time in milliseconds
     */
    public static long GetTodayInMilliSeconds()
    {

        return System.currentTimeMillis();
    }

    /**
     * @return current time in minutes
     */
    public static long GetTodayInMinutes()
    {
        Calendar c = Calendar.getInstance();

        // Adds the zone and daylight offsets so the result counts minutes of local wall-clock time
        // rather than UTC. In a zone at UTC+2 this adds 7200000 ms, which is 120 minutes.
        long offset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET); //offset in milliseconds
        long milliseconds = c.getTimeInMillis();

        // Integer division by 60000 drops the leftover seconds, so every instant within the same
        // local minute gives the same value.
        return (milliseconds + offset) / 60000 ;
    }

    public static void HideKeyBoard(Context context, AccountAutoCompleteEditText editText)
    {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Takes the window token from the given field, so the field must be attached to a window.
        // HIDE_NOT_ALWAYS leaves open a keyboard the user opened explicitly.
        mgr.hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** Hide Keyboard */
    public static void HideKeyBoardGeneral(Context context, Activity activity)
    {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the activity's decor view token, so the keyboard is hidden whichever view in the
        // window has focus.
        mgr.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** Hide Keyboard for the currently focused view of the activity */
    public static void hideKeyBoard(Activity activity)
    {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Checks isAcceptingText first, so nothing happens when no editor is connected to the
        // input method.
        if (mgr.isAcceptingText())
        {
            mgr.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /** Hide Keyboard for the given view */
    public static void hideKeyBoard(Context context, View view)
    {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A detached view has a null window token, and in that case the call is skipped.
        if (mgr.isAcceptingText() && view.getWindowToken() != null)
        {
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Share Application as text
     * @param context
     */
    public static void ShareApplication(Context context, String title)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        try
        {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            // The shared text is the Play link prefix from resources followed by this app's
            // package name, looked up through PackageManager.
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.google_play_link) + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName);
        } catch (Resources.NotFoundException e1)
        {
            // If either lookup fails, the exception is only printed and the chooser still opens
            // without the text extra.
            e1.printStackTrace();
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.menu_share_app)));
    }

    /**
     * Checks whether an active network connection is available
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context)
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, and that case, like any
            // exception, yields false.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return (activeNetwork != null && activeNetwork.isConnected());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Check if a service is running.
     * @param serviceClass
     * @return
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names across all running services; Integer.MAX_VALUE asks
        // for the whole list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * IS Valid
     * @param target
     * @return
     */
    public static boolean isValidEmail(CharSequence target)
    {
        // Empty or null input returns false before the platform address pattern is applied.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * IS Valid
     * @param target
     * @return
     */
    public static boolean isValidPhoneNumber(CharSequence target)
    {
        // The platform PHONE pattern is permissive, so strings of digits, spaces, dashes and
        // parentheses pass.
        return !TextUtils.isEmpty(target) && android.util.Patterns.PHONE.matcher(target).matches();
    }

    /** Returns MetaData content
     *
     * @param key - GooglePlay Purchase Key; GooglePlay Ad Key
     * @return - MetaData String
     */
    public static String getConsumerkey(Context context, String key)
    {
        String consumerkey = null;
        try
        {
            // Reads the <meta-data> entries declared for the application in the manifest;
            // GET_META_DATA is needed for metaData to be filled in.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            consumerkey = (String) bundle.get(key);

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Returns null when the package lookup fails or the key is not declared.
        return consumerkey;
    }

    /**
     * Get Date And Time Using Seconds
     * @param seconds
     * @return
     */
    public static String getDateAndTime(String seconds)
    {
        // Parses the string as epoch seconds and multiplies by 1000L. A non-numeric string throws
        // NumberFormatException to the caller.
        Date date = new java.util.Date(Long.parseLong(seconds)*1000L);
        // With the REMINDER pattern, an afternoon time is shown with an "@" between the date and,
        // for example, "03:45 PM". Locale.ENGLISH keeps month names and AM/PM in English.
        SimpleDateFormat sdf = new SimpleDateFormat(REMINDER_DISPLAY_DATE_FORMAT, Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * Use @getToday(new Date())/ Server "SERVER_DATE_DISPLAY_FORMAT", or anything using "SERVER_DATE_DISPLAY_FORMAT"
     * @param milliSeconds : Milli Seconds from Calendar.getInstance().getTimeInMillis()
     * @return
     */
    public static String getDateAndTimeFromMilliSeconds(long milliSeconds)
    {
        Date date = new java.util.Date(milliSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat(SERVER_DATE_DISPLAY_FORMAT, Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * Get Date ,Month and Year From Given Date (format: MMM dd, yyyy)
     * @param dateAndTime
     * @return
     */
    public static Bundle getDateMonthYear(String dateAndTime)
    {

        Bundle dateMonthYearBundle = new Bundle();
        // Splits on the first space and the first comma. The month is the text before the space,
        // the day lies between the space and the comma, and the year follows the comma. Input
        // without a space or comma throws StringIndexOutOfBoundsException.
        String month = dateAndTime.substring(0, dateAndTime.indexOf(" ")).trim();
        String date = dateAndTime.substring(dateAndTime.indexOf(" "), dateAndTime.indexOf(",")).trim();
        String year = dateAndTime.substring(dateAndTime.indexOf(",") + 1).trim();
        dateMonthYearBundle.putString("date", date);
        dateMonthYearBundle.putString("month", month);
        dateMonthYearBundle.putString("year", year);
        return dateMonthYearBundle;
    }//getDateMonthYear() Ends

    /**
     * Splits a time label (format: hh:mm a) into time and AM/PM parts
     * @param time
     * @return
     */
    public static Bundle getTime(String time)
    {
        Bundle timeBundle = new Bundle();
        // For "10:30 AM", the time part is "10:30" and the marker is "AM", and singleLineTime
        // rebuilds "10:30 AM". Both parts assume a single space separator.
        String timeOnly = time.substring(0, time.lastIndexOf(" ")).trim();
        String amOrPm = time.substring(time.indexOf(" ")).trim();
        String singleLineTime = timeOnly + " " + amOrPm;
        timeBundle.putString("time", timeOnly);
        timeBundle.putString("AmOrPm", amOrPm);
        timeBundle.putString("singleLineTime", singleLineTime);
        return timeBundle;
    }

    /**
     * Returns hour (24 hour) and minute from a time label, or the default time if the label is unset
     * @param context
     * @param timeLabel
     * @return
     */
    public static Bundle getTimeLable(Context context, String timeLabel)
    {
        Bundle timeBundle = new Bundle();
        try
        {
            int hour;
            int minute;
            // The unset label, meaning the button still shows its placeholder text, maps to the
            // default of 10:00.
            if(timeLabel.equalsIgnoreCase(context.getResources().getString(R.string.appointment_set_button_text_time)))
            {
                hour = DEFAULT_TIME_LABEL_HOUR;
                minute = DEFAULT_TIME_LABEL_MINUTE;
            }
            else
            {
                String[] timeAndAmPm = timeLabel.split(" ");
                String[] hourAndMinute = timeAndAmPm[0].split(":");
                // The modulo makes 12 become 0, so "12:15 AM" gives hour 0 and "12:15 PM" gives 0
                // + 12 = 12. "03:45 PM" gives 3 + 12 = 15 with minute 45.
                int parsedHour = Integer.parseInt(hourAndMinute[0]) % 12;
                minute = Integer.parseInt(hourAndMinute[1]);
                hour = timeAndAmPm[1].equalsIgnoreCase("PM") ? parsedHour + 12 : parsedHour;
            }
            timeBundle.putInt("hour", hour);
            timeBundle.putInt("minute", minute);
        } catch (Exception ignored)
        {
        }
        // On any parse failure, such as a missing AM/PM part, the bundle comes back empty, so
        // callers must check for the "hour" key.
        return timeBundle;
    }



    public static void putInboxMessage(Context context, Bundle bundle)
    {

        final String ADDRESS = "address";
        final String PERSON = "person";
        final String READ = "read";
        final String STATUS = "status";
        final String TYPE = "type";
        final String REPLY_PATH_PRESENT = "reply_path_present";
        final String SUBJECT = "subject";
        final String BODY = "body";
        final String PROTOCOL = "protocol";
        final String IS_RINGTONE = "is_ringtone";
        final String IS_NOTIFICATION = "is_notification";
        final String IS_ALARM = "is_alarm";

        ContentValues values = new ContentValues();
        try
        {
            // The app name is used as the sender address. TYPE 1 places the row in the inbox and
            // READ 0 marks it unread.
            values.put(ADDRESS, context.getResources().getString(R.string.app_name)); // sender address
            values.put(PERSON, "Person");
            values.put(PROTOCOL, 0);
            values.put(READ, 0); // unread
            values.put(STATUS, 0);
            values.put(TYPE, 1); // Messages are put in INBOX
            values.put(REPLY_PATH_PRESENT, 0);
            values.put(SUBJECT, bundle.getString("title"));
            values.put(BODY, bundle.getString("message"));
            values.put(IS_RINGTONE, true);
            values.put(IS_NOTIFICATION, true);
            values.put(IS_ALARM, true);

            // Inserts into the system SMS inbox provider. Any failure, including a rejected write,
            // is swallowed, and the caller gets no result.
            context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        } catch (Exception ignored)
        {
        }
    }


    /**
     * Returns Day Of Week from the given seconds
     * @param seconds
     * @return
     */
    public static String getDayOfWeek(String seconds)
    {
        String dayOfWeek="";
        // Null, empty and non-positive inputs return the empty string. A non-numeric string throws
        // NumberFormatException.
        if(seconds!=null && seconds.length() > 0)
        {
            long millis = Long.parseLong(seconds)*1000L;
            if(millis > 0)
            {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(millis);
                // DAY_OF_WEEK is 1 for Sunday, so subtracting one indexes WEEK from 0; a Saturday
                // value of 7 maps to index 6.
                dayOfWeek = WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
            }
        }
        return dayOfWeek;
    }




    /**
     * Get Formatted Time
     */
    public static String getFormattedTime(String requiredTime)
    {
        return "";
    }


    /**
     * Get Formatted Date
     * @param date
     */
    public static String getFormattedDate(Context context, Calendar date)
    {
        // Formats in the default time zone as yyyy-MM-dd, the same shape as
        // OLDEN_DEVICE_DATE_FORMAT. The context parameter is not used.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(date.getTime());
    }

    /**
     * Returns the icon of the category whose entry contains the given text
     * @param category
     * @return
     */
    public static int getSelectedItemsCategoryIcon(Context context, String category)
    {
        // The position of an entry in the category array decides its icon, so reordering that
        // resource changes which icon each category gets.
        String[] CATEGORIES = context.getResources().getStringArray(R.array.application_category);
        int icon = 0;

        // Uses contains, so a category matches when it is a substring of an entry; the first
        // matching entry wins and 0 is returned when none matches.
        if(CATEGORIES[0].contains(category)){icon = R.mipmap.ic_doctor;}
        else if(CATEGORIES[1].contains(category)){icon = R.mipmap.ic_hospital;}
        else if(CATEGORIES[2].contains(category)){icon = R.mipmap.ic_dentist;}
        else if(CATEGORIES[3].contains(category)){icon = R.mipmap.ic_health;}
        else if(CATEGORIES[4].contains(category)){icon = R.mipmap.ic_physiotherapist;}
        else if(CATEGORIES[5].contains(category)){icon = R.mipmap.ic_pharmacy;}

        return icon;
    }

    /**
     * Set Drawable according to event category
     * @param category
     * @return
     */
    public static int setDrawbleCategoryIcon(Context context, String category)
    {
        String[] SEARCH_MODE = context.getResources().getStringArray(R.array.navigation_drawer_menu_search_items);
        String[] SETTINGS_OPTIONS = context.getResources().getStringArray(R.array.navigation_drawer_menu_settings_options);

        // Exact, case-insensitive matches. The search items are checked before the settings
        // options, so a title present in both gets the search icon.
        if(category.equalsIgnoreCase(SEARCH_MODE[0])){return R.mipmap.ic_doctor;}
        else if(category.equalsIgnoreCase(SEARCH_MODE[1])){return R.mipmap.ic_hospital;}
        else if(category.equalsIgnoreCase(SEARCH_MODE[2])){return R.mipmap.ic_dentist;}
        else if(category.equalsIgnoreCase(SEARCH_MODE[3])){return R.mipmap.ic_health;}
        else if(category.equalsIgnoreCase(SEARCH_MODE[4])){return R.mipmap.ic_physiotherapist;}
        else if(category.equalsIgnoreCase(SEARCH_MODE[5])){return R.mipmap.ic_pharmacy;}

        if(category.equalsIgnoreCase(SETTINGS_OPTIONS[0])){return R.mipmap.ic_contact_us;}
        else if(category.equalsIgnoreCase(SETTINGS_OPTIONS[1])){return R.mipmap.ic_feedback;}
        else if(category.equalsIgnoreCase(SETTINGS_OPTIONS[2])){return R.mipmap.ic_more;}
        else if(category.equalsIgnoreCase(SETTINGS_OPTIONS[3])){return R.mipmap.ic_profile;}
        else if(category.equalsIgnoreCase(SETTINGS_OPTIONS[4])){return R.mipmap.ic_rate_application;}
        else if(category.equalsIgnoreCase(SETTINGS_OPTIONS[5])){return R.mipmap.ic_terms_and_conditions;}
        else if(category.equalsIgnoreCase(SETTINGS_OPTIONS[6])){return R.mipmap.ic_upgrade_application;}
        else
        {
            // Anything unmatched falls back to the doctor icon, so this never returns 0.
            return R.mipmap.ic_doctor;
        }
    }


    /**
     * Returns Today mid night time in seconds
     * @return
     */
    public static long GetTodaysMidNightTimeInSeconds()
    {
        Calendar c = Calendar.getInstance();
        // Zeroing every field below the day gives local midnight at the start of today.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // Integer division by 1000 converts milliseconds to epoch seconds, the unit that
        // GetTomorrowInSeconds and GetPreviousDayInSeconds work in.
        return c.getTimeInMillis() / 1000L;
    }

    /**
     * Returns Tomorrow time in seconds
     * @param todayMidNightInSeconds
     * @return
     */
    public static long GetTomorrowInSeconds(long todayMidNightInSeconds)
    {
        // Adds a fixed 86400 seconds rather than stepping the calendar by one day.
        return todayMidNightInSeconds + ONE_DAY_INSECONDS;
    }

    /**
     * Returns the time one day earlier in seconds
     * @param tomorrowInSeconds
     * @return
     */
    public static long GetPreviousDayInSeconds(long tomorrowInSeconds)
    {
        // Subtracts the same fixed 86400 seconds that GetTomorrowInSeconds adds, so the two calls
        // undo each other.
        return tomorrowInSeconds - ONE_DAY_INSECONDS;
    }

    /**
     *
     * @param day -- 0 = Current, 1 = Previous/Yesterday
     * @return
     */
    public static boolean SoundAlert(Context context, boolean sound, int day)
    {
        if(sound)
        {
            // Stores the manager in the shared static field. Only day values 0 and 1 choose a
            // clip; any other value plays nothing but still raises the volumes.
            mVolume = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            MediaPlayer mp = null;
            if (day == 0)
            {
                mp = MediaPlayer.create(context.getApplicationContext(), R.raw.today);
            } else if (day == 1)
            {
                mp = MediaPlayer.create(context.getApplicationContext(), R.raw.prevday);
            }

            // Raises six streams to their maximum before playback, which changes the device's
            // volume settings; nothing here restores them afterwards.
            mVolume.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mVolume.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            mVolume.setStreamVolume(AudioManager.STREAM_SYSTEM, mVolume.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
            mVolume.setStreamVolume(AudioManager.STREAM_RING, mVolume.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
            mVolume.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mVolume.setStreamVolume(AudioManager.STREAM_ALARM, mVolume.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            mVolume.setStreamVolume(AudioManager.STREAM_NOTIFICATION, mVolume.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);


            if(mp!=null)
            {
                mp.setVolume(1, 1);
                // The player is released once the alert has played.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
            }
        }
        // Returns true whether or not a clip was played.
        return true;
    }

    public static boolean SoundAlert(Context context, boolean sound, int day, int level)
    {
        if(sound)
        {
            AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            MediaPlayer mp = null;
            if (day == 0)
            {
                mp = MediaPlayer.create(context.getApplicationContext(), R.raw.today);
            } else if (day == 1)
            {
                mp = MediaPlayer.create(context.getApplicationContext(), R.raw.prevday);
            }

            // Same clip choice and volume changes as the other overload, with a local AudioManager
            // instead of the shared field.
            am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            am.setStreamVolume(AudioManager.STREAM_SYSTEM, am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
            am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);


            if(mp!=null)
            {
                mp.setVolume(1, 1);
                mp.start();
                try
                {
                    // Blocks the calling thread while the clip plays, for 12000 ms when level is 3
                    // or less and 6000 ms otherwise, then stops and releases the player. It must
                    // not run on the UI thread.
                    Thread.sleep((level <= 3) ? Utility.PLAY_SOUND_LONG_DELAY : Utility.PLAY_SOUND_SMALL_DELAY);
                    mp.stop();
                    mp.release();
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     *
     * @param context
     * @param file
     * @param level
     * @return
     */
    public static boolean SoundAlertFromUri(Context context, String file, int level)
    {
        MediaPlayer mp = new MediaPlayer();
        // The string is parsed as a URI and used as the data source, so it must name something
        // MediaPlayer can open.
        Uri soundUri = Uri.parse(file);
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        am.setStreamVolume(AudioManager.STREAM_SYSTEM, am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
        am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);

        try
        {
            mp.setDataSource(context.getApplicationContext(), soundUri);
            mp.setVolume(1, 1);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Only play when the alarm stream is not muted
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            if(volume != 0)
            {
                // The stream type must be set before prepare for the clip to play on the alarm
                // stream.
                mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                mp.prepare();
                mp.start();

                try
                {
                    // Same blocking wait as SoundAlert: 12000 ms for level 3 or below, otherwise
                    // 6000 ms, before stopping and releasing.
                    Thread.sleep((level <= 3) ? Utility.PLAY_SOUND_LONG_DELAY : Utility.PLAY_SOUND_SMALL_DELAY);
                    mp.stop();
                    mp.release();
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                return true;
            }
        } catch (IOException e)
        {
        }
        // Not played: the player is released here too.
        mp.release();
        // Returns false when the source cannot be opened or prepared or the alarm stream is
        // silent.
        return false;
    }

    /**
     *
     * @param context
     * @param level
     * @return
     */
    public static boolean VibrationAlert(Context context, int level)
    {
        // Each pattern lists durations in milliseconds, starting with the delay before the first
        // pulse and then alternating on and off. The repeat index -1 plays the pattern once.
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Level 0 and level 1 use long pulse sequences, and every other level gets the denser
        // pattern built from shorter 200 ms pulses.
        if(level == 0)
        {
            long[] pattern =
            {
                    0, 500, 500, 500, 200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 1000, 500, 200, 200, 200, 200, 500,
                    500, 200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 1000
            };
            v.vibrate(pattern, -1);
        }
        else if(level == 1)
        {
            long[] pattern = {0, 500, 500, 500, 200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 1000, 500, 200, 500, 500, 500, 200, 500, 200, 500,
                    200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 1000};
            v.vibrate(pattern, -1);
        }
        else
        {
            long[] pattern =
            {
                    0, 200, 200, 200, 200, 200, 500, 500, 200, 500, 200, 500, 500, 200, 200, 200, 200, 200, 1000, 200, 200, 200, 200, 200, 500, 500, 200, 500, 200, 500,
                    500, 200, 200, 200, 200, 200, 1000
            };
            v.vibrate(pattern, -1);
        }
        return true;
    }

    /**
     * Get Required Permission
     *
     * @param context
     * @return
     */
    public static String[] getRequiredPermissions(Context context)
    {
        ArrayList<String> permission = new ArrayList<String>();
        try
        {
            // Lists the permissions requested in the manifest. A null array, an empty array or any
            // exception yields an empty array, never null.
            String[] required = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (required != null && required.length > 0)
            {
                return required;
            }
        } catch (Exception e)
        {
            return new String[0];
        }
        return new String[0];
    }


    /**
     * Get's Application Permission Access
     */
    public static boolean getAccessPermission(final FragmentActivity activity, String permission, final int requestId)
    {
        boolean accessGranted = true;
        final List<String> missingPermissions = new ArrayList<String>();

        // Only the single given permission is checked, so the list holds at most one entry.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
        {
            missingPermissions.add(permission);
        }

        if (!missingPermissions.isEmpty())
        {
            accessGranted = false;
            // The request is posted to the UI thread, and this method returns false at once. The
            // user's answer arrives later in the activity's permission result callback under
            // requestId.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    String[] permissions = new String[missingPermissions.size()];
                    permissions = missingPermissions.toArray(permissions);
                    ActivityCompat.requestPermissions(activity, permissions, requestId);
                }
            });
        }
        // true means the permission was already granted; false only means a request has been
        // started.
        return accessGranted;
    }


    /** Custom Status Bar
     *
     */
    public static void customStatusBar(Activity activity, int color)
    {
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // color is a color resource id, which is resolved here; it is not an ARGB value.
            window.setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    /**
     * Checks has permission
     * @param context
     * @param permission
     * @return
     */
    public static boolean hasPermission(Context context, String permission)
    {
        // Below API 23, permissions are granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
            return permissionCheck == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Checks Permissions Are Granted
     * @param context
     * @param permissions
     * @return
     */
    public static boolean allPermissionsGranted(Context context, String[] permissions)
    {
        // Stops at the first permission that is not granted. An empty array returns true.
        for (String p : permissions)
        {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Get Profile Object
     *
      * @param bundle
      * @return
     */
    public static JSONObject getProfileJSONObject(Context context, Bundle bundle, String directPurchaseKey)
    {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        String requestType = null;
        JSONObject publishToServer = null;

        try
        {
            // The e-mail address is placed in the payload and also prefixes the request type,
            // which joins it to the save-profile command string with "&".
            String userEmailId = bundle.getString("profile_email_id");

            jsonObject.put("config_row_id", bundle.getString("config_row_id"));
            jsonObject.put("uid", bundle.getString("uid"));
            jsonObject.put("profile_email_id", userEmailId);
            jsonObject.put("profile_name", bundle.getString("profile_name"));
            jsonObject.put("profile_suburb", bundle.getString("profile_suburb"));
            jsonObject.put("user_suburb_latitude", bundle.getString("user_suburb_latitude"));
            jsonObject.put("user_suburb_longitude", bundle.getString("user_suburb_longitude"));
            jsonObject.put("app_version_code", getVersionCode(context));
            jsonObject.put("app_version_name", getVersionName(context));
            jsonObject.put("app_package_name", context.getPackageName());
            jsonObject.put("android_build_version", Build.VERSION.RELEASE);
            jsonObject.put("android_release_version", Build.VERSION.SDK_INT);
            jsonObject.put("direct_purchase_key", directPurchaseKey);
            jsonObject.put("country", bundle.getString("country"));
            jsonObject.put("app_language", bundle.getString("app_language"));
            jsonObject.put("app_language_iso_code", bundle.getString("app_language_iso_code"));

            // The install date is included only when present, whereas other absent bundle values
            // are passed through as they are.
            if(bundle.getString("app_installed_date") != null)
            {
                jsonObject.put("app_installed_date", bundle.getString("app_installed_date"));
            }
            jsonObject.put("profile_updated_date", bundle.getString("profile_updated_date"));


            // Phone Make and Brand
            jsonObject.put("manufacturer", bundle.getString("manufacturer"));
            jsonObject.put("model", bundle.getString("model"));
            jsonObject.put("brand", bundle.getString("brand"));
            jsonObject.put("display", bundle.getString("display"));
            jsonObject.put("product", bundle.getString("product"));
            jsonObject.put("device", bundle.getString("device"));

            String GOOGLE_PLAY_KEY = Utility.getConsumerkey(context, "PLAY_STORE_PURCHASE_KEY");
            // A missing manifest key is sent as an empty string, so the server always receives the
            // field.
            if(GOOGLE_PLAY_KEY != null)
            {
                jsonObject.put("play_store_purchase_key", GOOGLE_PLAY_KEY);
            }
            else
            {
                jsonObject.put("play_store_purchase_key", "");
            }
            jsonArray.put(jsonObject);
            requestType = userEmailId.concat("&").concat(context.getResources().getString(R.string.internal_save_profile));

            // The envelope holds the request type, a one-element array with the profile object and
            // the profile endpoint URL.
            publishToServer = new JSONObject();
            publishToServer.put("REQUEST_TYPE", requestType);
            publishToServer.put("REQUIRED_ITEM", jsonArray);
            publishToServer.put("SERVER_URL", mServerUrl + mProfileUrl);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Returns null if JSON building failed before the envelope was created.
        return publishToServer;
    }

    /**
     * Version Code
     * @param context
     * @return
     */
    public static int getVersionCode(Context context)
    {
        int versionCode = 0;
        try
        {
            // Returns 0 if the package lookup fails.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Should never happen
        }
        return versionCode;
    }

    /**
     * Version Name
     * @param context
     * @return
     */
    public static String getVersionName(Context context)
    {
        String versionName = "";
        try
        {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Should never happen
        }
        return versionName;
    }

    /**
     * Get Application Purchased Key
     *
     * @param bundle
     * @return
     */
    public static JSONObject getApplicationPurchasedKey(Context context, String bundle)
    {
        // The request type is the given value joined with the purchased-key command by "&"; there
        // is no payload, so REQUIRED_ITEM is set to "N/A".
        String requestType = bundle.concat("&").concat(context.getResources().getString(R.string.internal_get_user_purchased_key));
        JSONObject publishToServer = new JSONObject();
        try
        {
            publishToServer.put("REQUEST_TYPE", requestType);
            publishToServer.put("REQUIRED_ITEM", "N/A");
            publishToServer.put("SERVER_URL", mServerUrl + mProfileUrl);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return publishToServer;
    }

    /**
     * Check Any Paid Application Purchased Key is Available
     * @param context
     * @return
     */
    public static boolean isPaidApplication(Context context)
    {
        // Get Application Purchased Key
        CPersistData data = new CPersistData(context);
        // Reads the stored profile to look for a directly purchased key saved alongside it.
        Bundle profileData = data.ReadProfile();
        String GOOGLE_PLAY_KEY = Utility.getConsumerkey(context, "PLAY_STORE_PURCHASE_KEY");
        String DIRECT_PURCHASE_KEY = "";

        if(profileData!=null)
        {
            DIRECT_PURCHASE_KEY = profileData.getString("direct_purchase_key");
        }
        // A key counts as present only when it is longer than 10 characters, so empty or short
        // placeholder values do not mark the app as paid; either source alone is enough.
        if( (GOOGLE_PLAY_KEY != null && GOOGLE_PLAY_KEY.length() > 10) || (DIRECT_PURCHASE_KEY != null && DIRECT_PURCHASE_KEY.length() > 10))
        {
            return true;
        }

        return false;
    }

    /**
     * @return given date formatted with SERVER_DATE_DISPLAY_FORMAT
     * @param date
     */
    public static String getToday(Date date)
    {
        String toDayStr = "";
        // Same pattern as getDateAndTimeFromMilliSeconds but takes a Date, so both produce
        // matching strings.
        SimpleDateFormat sdf = new SimpleDateFormat(SERVER_DATE_DISPLAY_FORMAT, Locale.ENGLISH);
        toDayStr = sdf.format(date);
        return toDayStr;
    }

    /**
     * Date to save (format: CREATE_NEW_RECORD_DATE_FORMAT_DATE)
     * @param date
     * @return
     */
    public static String requiredDateFormatToSave(Date date)
    {
        // Saves only the date part in "MMM dd, yyyy" form, in English; requiredTimeFormatToSave
        // supplies the matching time part.
        SimpleDateFormat sdf = new SimpleDateFormat(CREATE_NEW_RECORD_DATE_FORMAT_DATE, Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * Time to save (format: CREATE_NEW_RECORD_DATE_FORMAT_TIME)
     * @param date
     * @return
     */
    public static String requiredTimeFormatToSave(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(CREATE_NEW_RECORD_DATE_FORMAT_TIME, Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * Dial Number
     * @param context
     * @param number
     */
    public static void dialNumber(Context context, String number)
    {
        String phone = String.format("tel: %s", number);
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));

        // resolveActivity returns null when no dialer exists, for example on tablets, and a toast
        // is shown instead of throwing.
        if(dialIntent.resolveActivity(context.getPackageManager())!= null)
        {
            context.startActivity(dialIntent);
        }
        else
        {
            Toast.makeText(context, context.getResources().getString(R.string.feature_not_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the system settings screen of this application
     * @param context
     */
    public static void openDeviceAppSettingsScreen(Context context)
    {
        // A null context returns quietly instead of throwing.
        if(context == null)
        {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets this start from a non-Activity context. NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents
        // list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Send Email
     * @param mail
     */
    public static void sendEmail(Context context, String mail, String subject)
    {
        // ACTION_SENDTO with a mailto: URI limits the chooser to e-mail apps and fills in the
        // recipient.
        String uri = "mailto:" + mail;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(intent, subject));
    }


    /**
     * Set Font Size
     * @param context
     * @param size
     */
    public static void setFontSize(Context context, int size)
    {
        // Updates the in-memory value first and then persists it as a string. commit writes
        // synchronously, so getFontSize sees the new value right after this returns.
        Utility.APP_FONT_SIZE = size;
        SharedPreferences registryPreferences = context.getSharedPreferences("APPLICATION_FONT_SIZE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = registryPreferences.edit();
        editor.putString("FONT_SIZE", Integer.toString(size));
        editor.commit();
    }

    /**
     * Get Application Font Size
     * @param context
     * @return
     */
    public static int getFontSize(Context context)
    {
        int fontSize = 0;
        SharedPreferences registryPreferences = context.getSharedPreferences("APPLICATION_FONT_SIZE", Context.MODE_PRIVATE);
        String size = registryPreferences.getString("FONT_SIZE", null);
        if(size != null && size.length() > 0)
        {
            fontSize = Integer.parseInt(size);
        }
        else
        {
            // Falls back to 18, the same as FONT_SIZE_SMALL, when nothing has been stored.
            fontSize = 18;
        }
        return fontSize;
    }

    /**
     * Returns Index Based On Size
     * @param context
     * @return
     */
    public static int getFontSizeIndex(Context context)
    {
        int index = 0;
        SharedPreferences registryPreferences = context.getSharedPreferences("APPLICATION_FONT_SIZE", Context.MODE_PRIVATE);
        String size = registryPreferences.getString("FONT_SIZE", null);
        if(size != null)
        {
            int fontSize = Integer.parseInt(size);
            // 18 maps to 0, 22 to 1 and 28 to 2. Any other stored size leaves the index at 0.
            switch (fontSize)
            {
                case FONT_SIZE_SMALL:
                    index = 0;
                    break;
                case FONT_SIZE_MEDIUM:
                    index = 1;
                    break;
                case FONT_SIZE_LARGE:
                    index = 2;
                    break;
            }
        }
        else
        {
            index = 0;
        }

        return index;
    }

    /**  Get Application Language */
    public static Bundle getApplicationLanguge(Context context)
    {
        Bundle bundle  = new Bundle();

        if(context!=null)
        {
            // Country and ISO-3 language come from the current locale, while the language name
            // comes from the localized string resources. A null context gives an empty bundle.
            bundle.putString("country", context.getResources().getConfiguration().locale.getDisplayCountry());
            bundle.putString("app_language", context.getResources().getString(R.string.application_language));
            bundle.putString("app_language_iso_code", context.getResources().getConfiguration().locale.getISO3Language());
        }

        return bundle;
    }

    /**
     * Date To Calendar in the default time zone
     * @param prevD
     * @return
     */
    public static Calendar toCalendar(Date prevD)
    {
        TimeZone tz = TimeZone.getDefault();
        // Uses the default time zone, so field reads on the result reflect local time for the
        // given instant.
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(prevD);
        return cal;
    }

    /**
     * Show Status Bar Message
     * @param context
     * @param bundle
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean showStatusBarNotificationMessage(Context context, Bundle bundle)
    {
        NotificationCompat.Builder mNotifyBuilder;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Posts on the "DA_NOTIFICATION" channel with the default notification sound.
        mNotifyBuilder = new NotificationCompat.Builder(context, "DA_NOTIFICATION")
                .setContentTitle(bundle.getString("title"))
                .setContentText(bundle.getString("message"))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_doctor_appointment_notification)
                .setColor(ContextCompat.getColor(context, R.color.white))
                .setSound(soundUri);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null)
        {
            // Always uses DEFAULT_NOTIFICATION_ID, so each new message replaces the previous one
            // instead of stacking.
            mNotificationManager.notify(DEFAULT_NOTIFICATION_ID, mNotifyBuilder.build());
        }

        return true;
    }

    private void showPushNotification(String title, String message, Uri soundURL, int PRI_KEY) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mNotifyBuilder;

        // Uses this Application as the Context and plays the given sound URI.
        mNotifyBuilder = new NotificationCompat.Builder(this, "DA_NOTIFICATION")
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_doctor)
                .setColor(ContextCompat.getColor(this, R.color.pink))
                .setSound(soundURL);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            // Each PRI_KEY is its own notification id, so different keys stack while a repeated
            // key replaces the earlier notification.
            mNotificationManager.notify(PRI_KEY, mNotifyBuilder.build());
        }
    }

    /**
     *
     * @param context
     * @param message
     * @param listener
     */
    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener listener)
    {
        // The same listener handles both buttons, so it must tell OK from Cancel by the button
        // argument it receives.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener).create().show();
    }


    /**
     * Time Out Needed To Hide
     * @param thoutSand
     * @param dialog - progress dialog instance
     */
    public static void timerDelayRemoveProgressPopUp(long thoutSand, final Dialog dialog)
    {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread. The delay is in milliseconds.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                if(dialog!=null)
                {
                    dialog.dismiss();
                }
            }
        }, thoutSand);
    }

    /**
     * Track app through Firebase Analytics;
     *
     * @param activity - current activity instance or null if not in an activity
     * @param screen - name of the current screen
     * @param category - event name to be logged
     * @param bundle - extra data to be tracked against category
     */
    public static void trackScreen(Activity activity, String screen, String category, Bundle bundle)
    {
        // Relies on MainApplication's shared Firebase instance, so this works only after that
        // application object exists.
        FirebaseAnalytics analytics = MainApplication.getInstance().firebaseAnalytics();

        if(activity != null)
        {
            // Spaces are replaced with underscores in the screen and event names, so "Create New"
            // is logged as "Create_New".
            analytics.setCurrentScreen(activity, screen.replaceAll(" ", "_"), null);
        }
        analytics.logEvent(category.replaceAll(" ", "_"), bundle);

        // Firebase user properties, limited to 35 characters
        if(bundle != null)
        {
            if(bundle.getString("app_name")!=null)
            {
                String appName = bundle.getString("app_name");
                // Values of 35 characters or more are cut to their first 35 characters before
                // being stored as user properties. The language value is passed through untrimmed.
                if(appName.length()>=35)
                appName = appName.substring(0, 35);
                analytics.setUserProperty("app_name", appName);
            }

            if(bundle.getString("language")!=null)
            {
                analytics.setUserProperty("language", bundle.getString("language"));
            }

            if(bundle.getString("action")!=null)
            {
                analytics.setUserProperty("action", bundle.getString("action").length() >= 35 ? bundle.getString("action").substring(0, 35) : bundle.getString("action"));
            }

            if(bundle.getString("category")!=null)
            {
                analytics.setUserProperty("category", bundle.getString("category").length() >= 35 ? bundle.getString("category").substring(0, 35) : bundle.getString("category"));
            }
        }
    }

}
