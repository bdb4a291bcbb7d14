/*
 * Helpers shared by the list tests. They write a profile and appointments straight into
 * CPersistData, start CMainActivity through Robolectric, read the fragment in the content frame
 * and tap toolbar entries. Data has to be stored before start, because onCreate reads the store
 * once to skip the e-mail dialog and to choose the first screen. Each helper that can leave
 * fragment commits pending idles the main looper, so the screen read afterwards is the one just
 * chosen.
 */
package com.melrenex.drappointmentlite;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.melrenex.drappointmentlite.utils.CPersistData;
import com.melrenex.drappointmentlite.utils.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the app and reaches its screens as a person does, for the tests.
 */
final class AppTestSupport {

    static final String EMAIL = "person@mail.example";

    private AppTestSupport() {
    }

    /**
     * A fresh CPersistData on the application context each time. The activity reads the same
     * stored data, as the tests' checks after each start show.
     */
    static CPersistData database() {
        return new CPersistData(RuntimeEnvironment.getApplication());
    }

    /** The profile that the first launch stores, so that the start asks for no e-mail. */
    static void storeProfile() {
        Bundle profile = new Bundle();
        profile.putString("uid", Integer.toString(Utility.DEFAULT_UID));
        profile.putString("profile_email_id", EMAIL);
        profile.putString("direct_purchase_key", "");
        database().WriteProfile(profile);
    }

    /** Stores an appointment the way the create form does, at the given time in milliseconds. */
    static long storeAppointment(String name, long timeInMillis) {
        // Returns saveAppointmentData's result, which the tests pass back as config_row_id to
        // change that row's contacts.
        return database().saveAppointmentData(appointment(name, timeInMillis));
    }

    /**
     * Fills every field the create form saves, in the app's own date and time formats.
     * Locale.ENGLISH keeps "AM"/"PM" whatever locale the test machine uses. The reminder falls one
     * hour before the appointment and the day-before mark one day before. For timeInMillis
     * 1700000000000: seconds 1700000000, reminder 1699996400, day before 1699913600.
     */
    static Bundle appointment(String name, long timeInMillis) {
        Date date = new Date(timeInMillis);
        long seconds = timeInMillis / 1000;
        Bundle appointment = new Bundle();
        appointment.putString("doctors_name", name);
        appointment.putString("doctors_or_establishment_category", "Doctor");
        appointment.putString("hospital_address", "1 Main Street");
        appointment.putString("appointment_details", "Check-up");
        appointment.putString("date_of_appointment", new SimpleDateFormat(Utility.CREATE_NEW_RECORD_DATE_FORMAT_DATE, Locale.ENGLISH).format(date));
        appointment.putString("time_of_appointment", new SimpleDateFormat(Utility.CREATE_NEW_RECORD_DATE_FORMAT_TIME, Locale.ENGLISH).format(date));
        appointment.putString("time_of_reminder", new SimpleDateFormat(Utility.CREATE_NEW_RECORD_DATE_FORMAT_TIME, Locale.ENGLISH).format(new Date(timeInMillis - 3600000L)));
        appointment.putString("date_and_time_of_appointment_in_seconds", Long.toString(seconds));
        appointment.putString("time_of_reminder_in_seconds", Long.toString(seconds - 3600));
        appointment.putString("a_day_before_date_in_seconds", Long.toString(seconds - 86400));
        appointment.putString("voice_reminder_flag", "1");
        appointment.putString("doctors_email", "clinic@mail.example");
        appointment.putString("doctors_phone", "0123456789");
        appointment.putString("appointment_day_notify_flag", "0");
        appointment.putString("previous_day_notify_flag", "0");
        return appointment;
    }

    /**
     * setup() takes the activity through create, start and resume. Idling then applies the first
     * fragment commit and other posted work, such as the list's onPostExecute.
     */
    static CMainActivity start() {
        CMainActivity activity = Robolectric.buildActivity(CMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Idles first so that a commit made by the last click or menu tap is applied before the
     * lookup.
     */
    static Fragment screen(CMainActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the toolbar's menu entry with the given title. */
    static void tapMenu(CMainActivity activity, String title) {
        // Reads the activity's package-private toolbar field, so this helper lives in the same
        // package.
        Menu menu = activity.mToolBar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(title)) {
                // Performing the item's action through the menu passes it to
                // CMainActivity.onMenuItemClick, as a tap would. Idling applies the resulting
                // fragment commit.
                menu.performIdentifierAction(item.getItemId(), 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A title with no entry fails at once, instead of leaving the test on the wrong screen.
        throw new AssertionError("no menu entry " + title);
    }
}
