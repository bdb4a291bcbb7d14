/*
 * Robolectric tests drive the appointment form of CMainActivity through its real views, dialogs
 * and pickers, then check the toasts, the rows in the app database, the calendar intent it starts
 * and the HTTP request line that a local socket server records. Each test opens the form, fills it
 * through helpers that type, click picker dialogs and then drain the main looper and the AsyncTask
 * serial executor, so background work ends before any assertion. The server and the system
 * property holding its URL are set before each test and removed after it, and the requests queue
 * hands request lines from the server thread to the test thread. Helpers join several texts or
 * JSON values with "|" so one assertEquals checks many fields at once.
 */
package com.melrenex.drappointmentlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrenex.drappointmentlite.adapters.DropDownCustomListViewAdapter;
import com.melrenex.drappointmentlite.utils.CHttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CCreateNewAppointmentFragmentTest {

    /**
     * Set by openForm, AppTestSupport.start or controller.recreate; view and text read from it, so
     * it must be set before they are called.
     */
    private CMainActivity activity;
    /**
     * Bound before each test and closed after it; closing it is what ends the accept loop.
     */
    private ServerSocket server;
    /**
     * A thread-safe queue: the server thread adds the first line of each request, and the test
     * takes it with a timed poll.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    /** A local stand-in for the records server: notes each request line and answers "ok". */
    @Before
    public void pointTheServerHere() throws Exception {
        // Port 0 makes the system choose a free port, with a backlog of 10; binding to loopback
        // keeps the socket local to the machine.
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        // Points the property named by CHttpServer at this port, and the request the app makes
        // after a save is read back below.
        System.setProperty(CHttpServer.SERVER_BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getLocalPort());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    // Only the request line is read (method, path and query), which is all the
                    // first test checks.
                    requests.add(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
                    // HTTP/1.0 with no length, so closing the socket at the end of the try block
                    // marks the end of the body.
                    socket.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nok".getBytes());
                } catch (Exception closed) {
                    // accept throws once the server is closed after the test, and returning ends
                    // the thread.
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if a test ends without closing the server.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void closeServer() throws Exception {
        server.close();
        // Cleared so that no later test inherits the port of a closed server.
        System.clearProperty(CHttpServer.SERVER_BASE_URL_PROPERTY);
    }

    @Test
    public void anAppointmentMadeThroughTheFormIsStoredListedAndHandedOn() throws Exception {
        openForm();
        type(R.id.autoCompleteEdittextName, "Dr. Jones");
        view(R.id.textViewItemCategory).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button proceed = dialog.findViewById(R.id.buttonRegisteredContinue);
        // Continue stays disabled until an item in the category list has been chosen.
        assertFalse(proceed.isEnabled());
        Shadows.shadowOf(dialog).clickOnItem(1);
        assertTrue(proceed.isEnabled());
        proceed.performClick();
        // Item 1 of the category array is the one clicked above, so it is the text the field must
        // show.
        String category = activity.getResources().getStringArray(R.array.application_category)[1];
        assertEquals(category, text(R.id.textViewItemCategory));
        type(R.id.autoCompleteEdittextAppointmentDetails, "Check-up");
        type(R.id.idAutoCompleteETAddress, "2 High Street");
        Calendar day = pickDate(3);
        pickTime(R.id.dialogTimeOfAppointment, 10, 30);
        // The reminder is derived as one hour before the appointment: 10:30 becomes 09:30 AM.
        assertEquals("09:30 AM", text(R.id.dialogReminderTimeOfAppointment));
        ((CheckBox) view(R.id.checkBoxVoiceReminder)).setChecked(false);
        type(R.id.autoCompleteEditTextPhoneNumber, "0123456789");
        type(R.id.autoCompleteEditTextEmailId, "clinic@mail.example");
        save();

        assertEquals(activity.getString(R.string.new_appointment_created_successfully), ShadowToast.getTextOfLatestToast());
        JSONArray stored = AppTestSupport.database().getAppointments(true);
        assertEquals(1, stored.length());
        JSONObject row = stored.getJSONObject(0);
        // pickDate returns the day at midnight; setting hour and minute gives the appointment
        // instant the app should store.
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 30);
        // The voice flag is 0 because the box was unchecked; the reminder seconds are the
        // appointment seconds minus 3600.
        assertEquals("Dr. Jones|" + category + "|Check-up|2 High Street|10:30 AM|09:30 AM|0|0123456789|clinic@mail.example|"
                        + day.getTimeInMillis() / 1000 + "|" + (day.getTimeInMillis() / 1000 - 3600),
                values(row, "doctors_name", "doctors_or_establishment_category", "appointment_details", "hospital_address",
                        "time_of_appointment", "time_of_reminder", "voice_reminder_flag", "doctors_phone", "doctors_email",
                        "date_and_time_of_appointment_in_seconds", "time_of_reminder_in_seconds"));
        // Saving also records the name and address among the preferred appointments.
        assertEquals("Dr. Jones|2 High Street", values(AppTestSupport.database().getAllUsersPreferredAppointments(
                new JSONArray()).getJSONObject(0), "doctors_name", "hospital_address"));

        // The save starts a calendar insert whose begin time equals the appointment instant in
        // milliseconds.
        Intent calendar = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals(day.getTimeInMillis(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // The query arrives URL-encoded, so it is decoded before matching; poll waits up to 10
        // seconds and returns null if no request came, which fails the test.
        String request = URLDecoder.decode(requests.poll(10, TimeUnit.SECONDS), "UTF-8");
        assertTrue(request, request.startsWith("GET /medical/drapprecords_new.php?REQUEST_TYPE="
                + AppTestSupport.EMAIL + "&save_all&REQUIRED_ITEM=[{"));
        assertTrue(request, request.contains("\"doctors_name\":\"Dr. Jones\""));

        // After a successful save the form resets: the name is emptied and the date button returns
        // to its label, in upper case.
        assertEquals("", text(R.id.autoCompleteEdittextName));
        assertEquals(activity.getString(R.string.appointment_set_button_text_date).toUpperCase(), text(R.id.dialogDateOfAppointment));

        // Cancel returns to the upcoming list, where the saved appointment is the first card.
        view(R.id.buttonCancel).performClick();
        assertTrue(AppTestSupport.screen(activity) instanceof CAppointmentsListViewFragment);
        assertEquals("Dr. Jones", texts(firstCard(), R.id.tvDoctorOrHospitalName));
        // Item 2 of the drawer menu opens the list of all appointments, which must show the same
        // card.
        AppTestSupport.tapMenu(activity, activity.getResources().getStringArray(R.array.navigation_drawer_menu_title_items)[2]);
        assertTrue(AppTestSupport.screen(activity) instanceof CAllAppointmentsListViewFragment);
        assertEquals("Dr. Jones", texts(firstCard(), R.id.tvDoctorOrHospitalName));
    }

    @Test
    public void eachMissingFieldGivesItsOwnMessageInOrderAlsoAfterASave() {
        openForm();
        // Two rounds show the checks still run in the same order once a save has reset the form.
        for (int round = 0; round < 2; round++) {
            // Each refusal comes from a save with one more field filled, so each message names the
            // first field still missing.
            expectRefusal(R.string.general_validation_doctors_or_establishment_name);
            type(R.id.autoCompleteEdittextName, "Dr. Jones");
            expectRefusal(R.string.general_validation_doctors_category);
            pickCategory(2);
            expectRefusal(R.string.general_validation_appointment_details);
            type(R.id.autoCompleteEdittextAppointmentDetails, "Check-up");
            expectRefusal(R.string.general_validation_hospital_address);
            type(R.id.idAutoCompleteETAddress, "2 High Street");
            expectRefusal(R.string.general_validation_set_appointment_date);
            pickDate(2);
            expectRefusal(R.string.general_validation_set_appointment_time);
            pickTime(R.id.dialogTimeOfAppointment, 9, 0);
            ((Button) view(R.id.dialogReminderTimeOfAppointment)).setText(R.string.appointment_set_button_text_reminder_time);
            expectRefusal(R.string.general_validation_set_appointment_reminder_time);
            pickTime(R.id.dialogReminderTimeOfAppointment, 7, 45);
            save();
            assertEquals(activity.getString(R.string.new_appointment_created_successfully), ShadowToast.getTextOfLatestToast());
            // Each round stores one more row.
            assertEquals(round + 1, AppTestSupport.database().getAppointments(true).length());
        }
    }

    @Test
    public void theReminderIsDerivedAnHourBeforeUnlessTheUserPicksOne() {
        openForm();
        // With no date yet the reminder is not derived and keeps its label.
        pickTime(R.id.dialogTimeOfAppointment, 14, 5);
        assertEquals(activity.getString(R.string.appointment_set_button_text_reminder_time), text(R.id.dialogReminderTimeOfAppointment));
        pickDate(4);
        // Once a date is picked the reminder follows: 14:05 less one hour is 01:05 PM.
        assertEquals("01:05 PM", text(R.id.dialogReminderTimeOfAppointment));
        pickTime(R.id.dialogTimeOfAppointment, 0, 40);
        assertEquals("12:40 AM", text(R.id.dialogTimeOfAppointment));
        // 00:40 less one hour would fall on the day before; the reminder shows 12:00 AM instead.
        assertEquals("12:00 AM", text(R.id.dialogReminderTimeOfAppointment));
        pickTime(R.id.dialogTimeOfAppointment, 12, 15);
        // 12:15 less one hour gives 11:15 AM.
        assertEquals("11:15 AM", text(R.id.dialogReminderTimeOfAppointment));
        // A reminder the user picks is kept when the time and the date change afterwards, so 08:00
        // AM stays.
        pickTime(R.id.dialogReminderTimeOfAppointment, 8, 0);
        pickTime(R.id.dialogTimeOfAppointment, 16, 0);
        pickDate(5);
        assertEquals("08:00 AM", text(R.id.dialogReminderTimeOfAppointment));

        // after a save the next form derives the reminder again, whichever picker comes first
        fill("Dr. Jones");
        save();
        pickTime(R.id.dialogTimeOfAppointment, 11, 0);
        // no "technical error" toast from a date left over from the saved form
        assertEquals(activity.getString(R.string.new_appointment_created_successfully), ShadowToast.getTextOfLatestToast());
        pickDate(6);
        // After the date is picked the reminder is derived again: 11:00 less one hour gives 10:00
        // AM.
        assertEquals("10:00 AM", text(R.id.dialogReminderTimeOfAppointment));
    }

    @Test
    public void eachPickerStillAnswersWhenTheScreenIsRecreatedWhileItIsOpen() {
        AppTestSupport.storeProfile();
        // setup runs the activity through create, start and resume before the form is opened.
        ActivityController<CMainActivity> controller = Robolectric.buildActivity(CMainActivity.class).setup();
        controller.get().findViewById(R.id.idLlCreateNew).performClick();
        ShadowLooper.idleMainLooper();
        // Buttons and fragment tags pair up by index: each button opens the picker found under the
        // tag at the same index.
        int[] buttons = {R.id.dialogReminderTimeOfAppointment, R.id.dialogTimeOfAppointment, R.id.dialogDateOfAppointment};
        String[] tags = {"reminderTimePicker", "timePicker", "datePicker"};
        for (int i = 0; i < buttons.length; i++) {
            controller.get().findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            // The activity is recreated while the picker is open; the test then reads from the new
            // instance.
            activity = controller.recreate().get();
            ShadowLooper.idleMainLooper();
            String before = text(buttons[i]);
            // The picker is looked up by tag in the new activity's fragment manager.
            DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
            ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // A changed button text shows the picker found after recreation writes into the new
            // activity's button.
            assertNotEquals(before, text(buttons[i]));
        }
    }

    @Test
    public void saveAcceptsTheDateFormatsItKnowsAndRefusesOthers() throws Exception {
        openForm();
        Calendar day = null;
        // Four formats are tried in turn; three rows are stored and the last toast is the
        // technical error, so the last format, yyyy-MM-dd, is the one refused.
        for (String pattern : new String[]{"dd MMM yyyy", "dd/MM/yyyy", "dd.MM.yyyy", "yyyy-MM-dd"}) {
            day = fill("Dr. Jones");
            ((Button) view(R.id.dialogDateOfAppointment)).setText(new SimpleDateFormat(pattern, Locale.ENGLISH).format(day.getTime()));
            save();
        }
        assertEquals(activity.getString(R.string.general_save_unsuccessful_technical_error), ShadowToast.getTextOfLatestToast());
        JSONArray stored = AppTestSupport.database().getAppointments(true);
        assertEquals(3, stored.length());
        // fill returned that day at midnight; its 9:00 time gives the expected instant.
        day.set(Calendar.HOUR_OF_DAY, 9);
        long at = day.getTimeInMillis() / 1000;
        for (int i = 0; i < 3; i++) {
            // Every stored row uses the "MMM dd, yyyy" form whatever format was typed, with the
            // reminder 3600 seconds before the appointment.
            assertEquals(new SimpleDateFormat("MMM dd, yyyy|", Locale.ENGLISH).format(day.getTime()) + "09:00 AM|" + at + "|" + (at - 3600),
                    values(stored.getJSONObject(i), "date_of_appointment", "time_of_appointment",
                            "date_and_time_of_appointment_in_seconds", "time_of_reminder_in_seconds"));
        }
    }

    @Test
    public void theSixthAppointmentShowsTheFreeVersionDialogAndIsNotStored() {
        for (int i = 1; i <= 5; i++) {
            // Five rows one to five days ahead; 86400000 is the number of milliseconds in a day.
            AppTestSupport.storeAppointment("Dr. " + i, System.currentTimeMillis() + i * 86400000L);
        }
        openForm();
        fill("Dr. Jones");
        save();
        // The sixth save shows the free-version dialog, stores nothing, starts no calendar intent
        // and leaves the form filled.
        assertEquals(activity.getString(R.string.general_free_version_details),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(5, AppTestSupport.database().getAppointments(true).length());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals("Dr. Jones", text(R.id.autoCompleteEdittextName));
    }

    @Test
    public void createNewAndModifyFromTheUpcomingListPrefillTheForm() throws Exception {
        Bundle paid = new Bundle();
        paid.putString("uid", "1000");
        paid.putString("profile_email_id", AppTestSupport.EMAIL);
        paid.putString("direct_purchase_key", "PAID-KEY-0123456789");
        AppTestSupport.database().WriteProfile(paid);
        // Four days ahead at 15:20, which the form shows as 03:20 PM with its reminder at 02:20
        // PM.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 4);
        at.set(Calendar.HOUR_OF_DAY, 15);
        at.set(Calendar.MINUTE, 20);
        AppTestSupport.storeAppointment("Dr. Smith", at.getTimeInMillis());
        activity = AppTestSupport.start();

        // Option 0 copies the doctor's fields into a new form but leaves the date unset, so its
        // button shows "Set date".
        chooseFromListOptions(0);
        int[] prefilled = {R.id.autoCompleteEdittextName, R.id.textViewItemCategory, R.id.idAutoCompleteETAddress,
                R.id.autoCompleteEdittextAppointmentDetails, R.id.autoCompleteEditTextPhoneNumber, R.id.autoCompleteEditTextEmailId};
        assertEquals("Dr. Smith|Doctor|1 Main Street|Check-up|0123456789|clinic@mail.example|Set date",
                text(prefilled) + "|" + text(R.id.dialogDateOfAppointment));
        view(R.id.buttonCancel).performClick();

        // Option 1 also fills in the date, both times and the voice flag of the stored row.
        chooseFromListOptions(1);
        assertEquals("Dr. Smith|Doctor|1 Main Street|Check-up|0123456789|clinic@mail.example|"
                        + new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(at.getTime()) + "|03:20 PM|02:20 PM|true",
                text(prefilled) + "|" + text(R.id.dialogDateOfAppointment, R.id.dialogTimeOfAppointment,
                        R.id.dialogReminderTimeOfAppointment) + "|" + ((CheckBox) view(R.id.checkBoxVoiceReminder)).isChecked());
        type(R.id.autoCompleteEdittextAppointmentDetails, "Follow-up");
        save();
        JSONArray stored = AppTestSupport.database().getAppointments(true);
        // Saving the modified form updates the existing row instead of adding one, so there is one
        // row and it holds the new details.
        assertEquals(1, stored.length());
        assertEquals("Follow-up", stored.getJSONObject(0).getString("appointment_details"));
    }

    @Test
    public void typingOffersEarlierValuesAndTheEmptyNameOffersSuggestedDoctors() throws Exception {
        AppTestSupport.storeAppointment("Dr. Smith", System.currentTimeMillis() + 3 * 86400000L);
        // Three suggested places: one with every field, one without an address, and one without a
        // name; all of them carry the category "Hospital".
        AppTestSupport.database().setSuggestedNearByDoctors(new JSONArray("[{name:'City Clinic',formatted_address:'5 Park Road',"
                + "geometry:{location:{lat:1,lng:2}},place_id:'PLACE-1',rating:'4.5',distance:'1.2'},"
                + "{name:'Zed Care',geometry:{location:{}}},{formatted_address:'9 Hill Road',geometry:{location:{}}}]"), "Hospital");
        openForm();
        // touching the form while no field has the focus hides the keyboard
        assertNull(activity.getCurrentFocus());
        view(R.id.scrollViewCreateNewAppointment).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Each row holds a field, the text typed into it and the first suggestion expected; "smi"
        // matches "Dr. Smith" although it differs in case and is not at the start of the name.
        Object[][] fields = {{R.id.autoCompleteEdittextName, "smi", "Dr. Smith"},
                {R.id.autoCompleteEdittextAppointmentDetails, "check", "Check-up"},
                {R.id.autoCompleteEditTextPhoneNumber, "0123", "0123456789"},
                {R.id.autoCompleteEditTextEmailId, "clinic", "clinic@mail.example"}};
        for (Object[] field : fields) {
            type((Integer) field[0], (String) field[1]);
            AutoCompleteTextView edit = (AutoCompleteTextView) view((Integer) field[0]);
            assertTrue(edit.isPopupShowing());
            assertEquals(field[2], edit.getAdapter().getItem(0));
            edit.dismissDropDown();
        }

        AutoCompleteTextView name = (AutoCompleteTextView) view(R.id.autoCompleteEdittextName);
        name.setText("");
        // A touch on the empty name field shows the suggested places, after 100 ms on the looper.
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
        assertTrue(name.isPopupShowing());
        assertTrue(name.getAdapter() instanceof DropDownCustomListViewAdapter);
        DropDownCustomListViewAdapter suggestions = (DropDownCustomListViewAdapter) name.getAdapter();
        // each unavailable field is left empty, and only that one
        assertEquals("9 Hill Road|", texts(suggestions.getView(1, null, null), R.id.tvAddress, R.id.tvName));
        assertEquals("Zed Care|", texts(suggestions.getView(2, null, null), R.id.tvName, R.id.tvAddress));
        View row = suggestions.getView(0, null, null);
        assertEquals("City Clinic|5 Park Road|Hospital", texts(row, R.id.tvName, R.id.tvAddress, R.id.tvCategory));
        // Clicking a suggestion fills the name, the address and the category from it.
        row.performClick();
        assertEquals("City Clinic|5 Park Road|Hospital", text(
                R.id.autoCompleteEdittextName, R.id.idAutoCompleteETAddress, R.id.textViewItemCategory));
        type(R.id.autoCompleteEdittextAppointmentDetails, "X-ray");
        pickDate(5);
        pickTime(R.id.dialogTimeOfAppointment, 9, 0);
        save();
        // The place id of the chosen suggestion is saved with the appointment.
        assertEquals("City Clinic|PLACE-1", values(AppTestSupport.database().getAppointments(true).getJSONObject(0),
                "doctors_name", "place_id"));
    }

    @Test
    public void eachMicFillsItsFieldAndThenClearsIt() {
        openForm();
        // Each row holds a mic button, the field it fills and the label used in its speech prompt.
        int[][] mics = {{R.id.ibVoiceDoctorsNameIcon, R.id.autoCompleteEdittextName, R.string.doctor_name},
                {R.id.ibVoiceReminderDetailsIcon, R.id.autoCompleteEdittextAppointmentDetails, R.string.appointment_details},
                {R.id.ibVoiceReminderAddressIcon, R.id.idAutoCompleteETAddress, R.string.general_address}};
        for (int[] mic : mics) {
            view(mic[0]).performClick();
            ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
            // The prompt is the speech_prompt format with the field's label put in.
            assertEquals(String.format(activity.getString(R.string.speech_prompt), activity.getString(mic[2])),
                    started.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
            Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                    new ArrayList<>(Arrays.asList("spoken words", "other words")));
            Shadows.shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, spoken);
            ShadowLooper.idleMainLooper();
            // The first of the returned results goes into the field.
            assertEquals("spoken words", text(mic[1]));
            // A second tap on a filled field clears it and starts no recognizer.
            view(mic[0]).performClick();
            assertEquals("", text(mic[1]));
            assertNull(Shadows.shadowOf(activity).getNextStartedActivityForResult());
        }
    }

    // ---- helpers ----

    private void openForm() {
        AppTestSupport.storeProfile();
        activity = AppTestSupport.start();
        // The create-new button switches the screen to the appointment form.
        activity.findViewById(R.id.idLlCreateNew).performClick();
        assertTrue(AppTestSupport.screen(activity) instanceof CCreateNewAppointmentFragment);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int... ids) {
        // Searches the activity's window, so the ids must belong to views on the current screen.
        return texts(activity.getWindow().getDecorView(), ids);
    }

    /** The texts of the given views under root, joined by "|". */
    private static String texts(View root, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            // Only the first value goes in without a leading bar; a view that is not a TextView
            // makes the cast fail.
            joined.append(joined.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        }
        return joined.toString();
    }

    private static String values(JSONObject row, String... keys) throws Exception {
        StringBuilder joined = new StringBuilder();
        for (String key : keys) {
            // JSONObject.getString throws when the key is missing, so an absent column fails the
            // test.
            joined.append(joined.length() > 0 ? "|" : "").append(row.getString(key));
        }
        return joined.toString();
    }

    private void type(int id, String text) {
        EditText field = (EditText) view(id);
        // The field gets focus first because AutoCompleteTextView shows its drop-down only while
        // it has focus.
        field.requestFocus();
        field.setText(text);
        // Any AsyncTask started by the text change finishes before the helper returns.
        finishTasks();
    }

    private void expectRefusal(int message) {
        save();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void pickCategory(int index) {
        view(R.id.textViewItemCategory).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(dialog).clickOnItem(index);
        // The dialog's Continue button confirms the chosen item.
        dialog.findViewById(R.id.buttonRegisteredContinue).performClick();
    }

    /** Fills every needed field, at 9:00 two days ahead; returns that day at midnight. */
    private Calendar fill(String name) {
        type(R.id.autoCompleteEdittextName, name);
        pickCategory(0);
        type(R.id.autoCompleteEdittextAppointmentDetails, "Check-up");
        type(R.id.idAutoCompleteETAddress, "2 High Street");
        Calendar day = pickDate(2);
        pickTime(R.id.dialogTimeOfAppointment, 9, 0);
        return day;
    }

    /** Taps the first card's options button on the upcoming list and the option at index. */
    private void chooseFromListOptions(int option) {
        activity.findViewById(R.id.idLlAppointments).performClick();
        AppTestSupport.screen(activity);
        // The options button on the card opens a dialog of choices, and the item at option is
        // clicked.
        firstCard().findViewById(R.id.ibOptionEdit).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        finishTasks();
        assertTrue(AppTestSupport.screen(activity) instanceof CCreateNewAppointmentFragment);
    }

    private void save() {
        view(R.id.buttonSave).performClick();
        // Idling the main looper lets the save's toasts, dialogs and posted work appear before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Picks the day that many days ahead in the date picker; returns it at midnight. */
    private Calendar pickDate(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        view(R.id.dialogDateOfAppointment).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar and DatePicker both count months from 0, so the month is passed as it is.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A GregorianCalendar built from year, month and day alone is midnight of that day in the
        // default time zone.
        return new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    private void pickTime(int button, int hour, int minute) {
        view(button).performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog must be the one the click just opened, which is why the looper is
        // idled first.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours are given in 24-hour form, such as 14 for 2 PM.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private View firstCard() {
        RecyclerView list = activity.findViewById(R.id.appointments_recyclerview_item);
        // The list is measured and laid out by hand; without a layout it creates no view holders
        // and the lookup below returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Lets the AsyncTasks started so far run to their end on the main thread. */
    private static void finishTasks() {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were queued, so the countdown
        // runs only after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            // An interruption while waiting is turned into a test failure.
            throw new AssertionError(e);
        }
        // Idling the main looper then runs the results the finished tasks posted back to it.
        ShadowLooper.idleMainLooper();
    }
}
