/*
 * Robolectric tests of the upcoming, all-appointments and preferred-doctors screens. Each test
 * stores its data through AppTestSupport before starting the activity, then works the cards as a
 * user does: it reads texts, opens the options dialog and picks an entry, or taps icons. The
 * outcome is checked in the intents the activity started, in the latest dialog or toast and in the
 * store itself. The @Before override makes each list's loading finish on the next looper idle,
 * which AppTestSupport.screen and the helpers here supply.
 */
package com.melrenex.drappointmentlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrenex.drappointmentlite.utils.Utility;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The upcoming, all-appointments and preferred-doctors lists, reached from CMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentListsTest {

    /**
     * Set by each test through AppTestSupport.start, after that test has stored its data.
     */
    private CMainActivity activity;

    @Before
    public void runTasksInPlace() {
        // The lists' AsyncTasks run their background part at once; onPostExecute waits for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Without a stored profile onCreate opens the e-mail dialog, and that dialog would become
        // the latest AlertDialog the helpers read.
        AppTestSupport.storeProfile();
    }

    /** The hour on the day so many days from today: today's hours stay "Today" whenever the test runs. */
    private static long at(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so at(1, 12) on the last day of a month is
        // noon on the first of the next.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Writes a preferred doctor directly, the entry the preferred-doctors list reads.
     */
    private static void storeDoctor(String name, String phone, String email) {
        Bundle doctor = new Bundle();
        doctor.putString("doctors_name", name);
        doctor.putString("hospital_address", "2 High Street");
        doctor.putString("doctors_or_establishment_category", "Dentist");
        doctor.putString("doctors_phone", phone);
        doctor.putString("doctors_email", email);
        AppTestSupport.database().updateUsersPreferredAppointments(doctor);
    }

    /**
     * Overwrites the phone and e-mail of the appointment row with the given id, so empty and
     * "N/A"-style contacts can be stored.
     */
    private static void setContacts(long rowId, String phone, String email) {
        Bundle contacts = new Bundle();
        contacts.putString("config_row_id", Long.toString(rowId));
        contacts.putString("doctors_phone", phone);
        contacts.putString("doctors_email", email);
        AppTestSupport.database().updateAppointmentData(contacts);
    }

    private void openMenu(String title) {
        AppTestSupport.tapMenu(activity, title);
    }
    /**
     * Index 2 is the entry CMainActivity.addMenuItems uses for the all-appointments menu item, so
     * the title matches that item.
     */
    private String allAppointments() {
        return activity.getResources().getStringArray(R.array.navigation_drawer_menu_title_items)[2];
    }

    /** The cards of the current list screen, laid out tall enough to hold them all. */
    private List<View> cards(int recyclerViewId) {
        // RecyclerView creates views only for rows that fit. Measuring 20000 pixels tall lays
        // every card out, and the assertion below checks that no row was left without a view.
        RecyclerView list = AppTestSupport.screen(activity).getView().findViewById(recyclerViewId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cards.add(list.getChildAt(i));
        }
        assertEquals(list.getAdapter().getItemCount(), cards.size());
        return cards;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The header above each card, "" where it is hidden. */
    private static List<String> headers(List<View> cards, int layoutId, int textId) {
        List<String> headers = new ArrayList<>();
        for (View card : cards) {
            // A hidden header is recorded as "", so the list lines up card for card with the
            // expected headers.
            headers.add(card.findViewById(layoutId).getVisibility() == View.VISIBLE ? text(card, textId) : "");
        }
        return headers;
    }

    private static List<String> options(View card) {
        ShadowAlertDialog.reset(); // so that a dialog that does not open is not taken for the last one
        // The card's option button opens an AlertDialog listing what the card offers; its adapter
        // entries are that list's texts.
        card.findViewById(R.id.ibOptionEdit).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> options = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            options.add(list.getAdapter().getItem(i).toString());
        }
        return options;
    }

    /**
     * Finds the option by its displayed text and clicks that position, then idles so the chosen
     * action runs. The dialog must have closed.
     */
    private void choose(View card, int option) {
        List<String> options = options(card);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(dialog.getListView()).performItemClick(options.indexOf(activity.getString(option)));
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing());
    }

    private Intent started() {
        // Takes the next started intent from Robolectric's queue, removing it, so each call checks
        // the intent of one action.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
    /**
     * Mail and share go through a chooser; the intent inside it is the one checked.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private boolean freeVersionDialogShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The free-version dialog is told apart from the options dialog by its message text.
        return dialog.isShowing() && Shadows.shadowOf(dialog).getMessage().toString().equals(activity.getString(R.string.general_free_version_details));
    }

    /**
     * Modify and Create New both end on the create form, and every check on the form first
     * confirms that this is the screen shown.
     */
    private View form() {
        assertTrue(AppTestSupport.screen(activity) instanceof CCreateNewAppointmentFragment);
        return AppTestSupport.screen(activity).getView();
    }

    @Test
    public void upcomingListShowsEachAppointmentAndItsCardDialsMailsSharesAndCreatesFromIt() {
        // Noon today is upcoming, so the start opens the appointments list rather than the form.
        long time = at(0, 12);
        AppTestSupport.storeAppointment("Dr. Smith", time);
        activity = AppTestSupport.start();
        assertTrue(AppTestSupport.screen(activity) instanceof CAppointmentsListViewFragment);
        assertEquals(View.GONE, AppTestSupport.screen(activity).getView().findViewById(R.id.idCardViewNoData).getVisibility());
        View card = cards(R.id.appointments_recyclerview_item).get(0);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        String reminder = activity.getString(R.string.general_reminder_on) + " "
                + new SimpleDateFormat(Utility.REMINDER_DISPLAY_DATE_FORMAT, Locale.ENGLISH).format(time - 3600000L);
        // Matched pair by pair with ids below. The day name comes from Utility.WEEK at DAY_OF_WEEK
        // - 1, since Calendar numbers Sunday as 1. The reminder text uses the time one hour
        // earlier, as stored by appointment().
        String[] expected = {"Today", "Dr. Smith", "Check-up", "1 Main Street", "0123456789", "clinic@mail.example", "12:00 PM",
                new SimpleDateFormat(Utility.CREATE_NEW_RECORD_DATE_FORMAT_DATE, Locale.ENGLISH).format(time),
                Utility.WEEK[day.get(Calendar.DAY_OF_WEEK) - 1], reminder};
        int[] ids = {R.id.idTvListViewTitle, R.id.tvDoctorOrHospitalName, R.id.tvAppointmentDetails, R.id.tvAddress, R.id.tvPhoneNumber,
                R.id.tvEmail, R.id.idTvTime, R.id.idTvDate, R.id.idTvDay, R.id.tvReminderDateAndTime};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(card, ids[i]));
        }
        assertEquals(R.mipmap.ic_doctor, Shadows.shadowOf(((ImageView) card.findViewById(R.id.idIvCategoryIcon)).getDrawable()).getCreatedFromResId());

        View details = card.findViewById(R.id.idLlListItemCompleteDetails);
        ImageView arrow = card.findViewById(R.id.idIvTopUpAndDownArrow);
        // Tapping the short row shows the details and turns the arrow up; a second tap hides them
        // and turns it down.
        card.findViewById(R.id.idLlListItemMinDetails).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(R.drawable.ic_arrow_up_24dp, Shadows.shadowOf(arrow.getDrawable()).getCreatedFromResId());
        card.findViewById(R.id.idLlListItemMinDetails).performClick();
        assertEquals(View.GONE, details.getVisibility());
        assertEquals(R.drawable.ic_arrow_down_24dp, Shadows.shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // The dial intent with its "tel: " data is registered with the package manager's shadow so
        // it resolves to a handler; the tap must start exactly this intent.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: 0123456789"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        card.findViewById(R.id.idIVPhoneNumber).performClick();
        // filterEquals compares action, data, type, class and categories, not extras.
        assertTrue(dial.filterEquals(started()));

        card.findViewById(R.id.idIVEmail).performClick();
        assertEquals("clinic@mail.example", chosen(started()).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        card.findViewById(R.id.imageButtonShareDetails).performClick();
        String shared = chosen(started()).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must contain each field as ": value"; the assertion message prints the
        // whole text when it fails.
        assertTrue(shared, shared.contains(": Dr. Smith") && shared.contains(": Check-up") && shared.contains(": 12:00 PM"));

        // Each option starts one intent, and started() takes them in order: SMS to the card's
        // number, then a mail chooser, then the prefilled form.
        choose(card, R.string.menu_send_sms);
        assertEquals(Uri.parse("sms:0123456789"), started().getData());
        choose(card, R.string.menu_send_email);
        assertEquals(Intent.ACTION_SEND, chosen(started()).getAction());
        choose(card, R.string.menu_create_new);
        View form = form();
        assertEquals("Dr. Smith", text(form, R.id.autoCompleteEdittextName));
        assertEquals("Check-up", text(form, R.id.autoCompleteEdittextAppointmentDetails));
        assertEquals("1 Main Street", text(form, R.id.idAutoCompleteETAddress));
    }

    @Test
    public void allAppointmentsListShowsPastOnesLatestFirstAndSendsSmsAndEmail() {
        // One past and one future appointment. Only the all-appointments list shows the past one,
        // and it lists the latest first, so Dr. Later is card 0 and Dr. Past card 1.
        AppTestSupport.storeAppointment("Dr. Past", at(-2, 12));
        AppTestSupport.storeAppointment("Dr. Later", at(3, 12));
        activity = AppTestSupport.start();
        openMenu(allAppointments());
        assertTrue(AppTestSupport.screen(activity) instanceof CAllAppointmentsListViewFragment);
        List<View> cards = cards(R.id.appointments_recyclerview_item);
        assertEquals("Dr. Later", text(cards.get(0), R.id.tvDoctorOrHospitalName));
        View card = cards.get(1);

        card.findViewById(R.id.idLlListItemMinDetails).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.idLlListItemCompleteDetails).getVisibility());
        card.findViewById(R.id.idLlListItemMinDetails).performClick();
        assertEquals(View.GONE, card.findViewById(R.id.idLlListItemCompleteDetails).getVisibility());

        // On this list the phone icon does not dial; it shows the feature-not-available toast.
        card.findViewById(R.id.idIVPhoneNumber).performClick();
        assertEquals(activity.getString(R.string.feature_not_available), ShadowToast.getTextOfLatestToast());

        choose(card, R.string.menu_send_sms);
        // The SMS intent from this list carries the regarding-my-appointment text as its body.
        assertEquals(activity.getString(R.string.general_regarding_my_appointment), started().getStringExtra("sms_body"));
        choose(card, R.string.menu_send_email);
        assertEquals("clinic@mail.example", chosen(started()).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        card.findViewById(R.id.idIVEmail).performClick();
        assertEquals(Intent.ACTION_SEND, chosen(started()).getAction());
        card.findViewById(R.id.imageButtonShareDetails).performClick();
        assertTrue(chosen(started()).getStringExtra(Intent.EXTRA_TEXT).contains(": Dr. Past\n"));

        choose(card, R.string.menu_create_new);
        assertEquals("Dr. Past", text(form(), R.id.autoCompleteEdittextName));
    }

    @Test
    public void preferredDoctorsListIsSortedByNameSharesAndCreatesFromADoctor() {
        // Stored Young before Adams, so Adams showing first proves the list sorts by name rather
        // than by insertion.
        storeDoctor("Dr. Young", "0987", "young@mail.example");
        storeDoctor("Dr. Adams", "0123", "adams@mail.example");
        activity = AppTestSupport.start();
        openMenu(activity.getString(R.string.menu_preferred_doctors));
        assertTrue(AppTestSupport.screen(activity) instanceof CPreferredDoctorsListViewFragment);
        List<View> cards = cards(R.id.preferred_doctos_recyclerview_item);
        // Only the first card carries the preferred-doctors header; the second one's is hidden.
        assertEquals(Arrays.asList(activity.getString(R.string.preferred_list_item_title), ""),
                headers(cards, R.id.list_item_title, R.id.tvListViewTitle));
        View card = cards.get(0);
        assertEquals(Arrays.asList("Dr. Adams", "2 High Street", "0123", "adams@mail.example"), Arrays.asList(text(card, R.id.tvName),
                text(card, R.id.tvAddress), text(card, R.id.tvPhoneNumber), text(card, R.id.tvEmail)));
        assertEquals("Dr. Young", text(cards.get(1), R.id.tvName));

        card.findViewById(R.id.imageButtonShareDetails).performClick();
        String shared = chosen(started()).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains(": Dr. Adams") && shared.contains(": 2 High Street"));

        // A doctor card offers Create New and Delete, with no Modify or message options.
        assertEquals(Arrays.asList(activity.getString(R.string.menu_create_new), activity.getString(R.string.menu_delete)), options(card));
        // Closed so the next options() call reads the dialog of the second card.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        choose(cards.get(1), R.string.menu_create_new);
        View form = form();
        assertEquals("Dr. Young", text(form, R.id.autoCompleteEdittextName));
        assertEquals("2 High Street", text(form, R.id.idAutoCompleteETAddress));
        assertEquals("0987", text(form, R.id.autoCompleteEditTextPhoneNumber));
    }

    @Test
    public void sectionHeadersMarkTheFirstCardOfEachDayGroupInBothAppointmentLists() {
        // Six appointments: three days ago, today at 9 and 15, tomorrow, and in four and six days.
        int[] days = {-3, 0, 0, 1, 4, 6};
        int[] hours = {12, 9, 15, 12, 12, 12};
        for (int i = 0; i < days.length; i++) {
            AppTestSupport.storeAppointment("Dr. " + i, at(days[i], hours[i]));
        }
        activity = AppTestSupport.start();
        // Upcoming leaves out the past one: Today for 9, hidden for 15, Tomorrow, Later for day 4,
        // hidden for day 6, since a header marks only a group's first card.
        assertEquals(Arrays.asList("Today", "", "Tomorrow", "Later", ""),
                headers(cards(R.id.appointments_recyclerview_item), R.id.idTvLLItemTitle, R.id.idTvListViewTitle));
        openMenu(allAppointments());
        // Latest first: day 6 opens Later, day 4 hidden, Tomorrow, today 15 opens Today, then
        // today 9 and the day three days ago both without a header.
        assertEquals(Arrays.asList("Later", "", "Tomorrow", "Today", "", ""),
                headers(cards(R.id.appointments_recyclerview_item), R.id.idTvLLItemTitle, R.id.idTvListViewTitle));
    }

    @Test
    public void emptyListsShowTheNoDataCardAndUpcomingLeavesPastAppointmentsOut() {
        AppTestSupport.storeAppointment("Dr. Past", at(-1, 12));
        activity = AppTestSupport.start();
        // With only a past appointment stored the start shows the create form, so the Appointments
        // row is tapped to reach the upcoming list.
        activity.findViewById(R.id.idLlAppointments).performClick();
        // Each row: the menu title to open (null stays on the current screen), the list id, the
        // name used in the no-data text, and the expected card count. Only the all-appointments
        // list holds the past one.
        Object[][] screens = {{null, R.id.appointments_recyclerview_item, R.string.menu_appointments, 0},
                {allAppointments(), R.id.appointments_recyclerview_item, R.string.menu_appointments, 1},
                {activity.getString(R.string.menu_preferred_doctors), R.id.preferred_doctos_recyclerview_item, R.string.menu_preferred_doctors, 0}};
        for (Object[] screen : screens) {
            if (screen[0] != null) {
                openMenu((String) screen[0]);
            }
            View view = AppTestSupport.screen(activity).getView();
            int count = (Integer) screen[3];
            assertEquals(count, cards((Integer) screen[1]).size());
            assertEquals(count == 0 ? View.VISIBLE : View.GONE, view.findViewById(R.id.idCardViewNoData).getVisibility());
            // The no-data text is checked even where cards are shown: "no" plus a space plus the
            // screen name in lower case.
            assertEquals(activity.getString(R.string.no) + " " + activity.getString((Integer) screen[2]).toLowerCase(),
                    text(view, R.id.idTvNoItemsToDisplay));
        }
    }

    @Test
    public void missingContactsShowNaHideTheirIconsAndNarrowTheOptions() {
        // Dr. Blank, tomorrow, gets a blank phone and "N/A" mail; Dr. Na, in two days, "n/a" phone
        // and empty mail.
        setContacts(AppTestSupport.storeAppointment("Dr. Blank", at(1, 12)), " ", "N/A");
        setContacts(AppTestSupport.storeAppointment("Dr. Na", at(2, 12)), "n/a", "");
        // a row saved with no phone or e-mail at all
        Bundle none = AppTestSupport.appointment("Dr. None", at(3, 12));
        none.remove("doctors_phone");
        none.remove("doctors_email");
        AppTestSupport.database().saveAppointmentData(none);
        storeDoctor("Dr. Blank", "", " ");
        activity = AppTestSupport.start();
        List<String> narrow = Arrays.asList(activity.getString(R.string.menu_create_new), activity.getString(R.string.menu_modify),
                activity.getString(R.string.menu_delete));
        // The first pass checks the upcoming list, the second the all-appointments list opened at
        // the end of the first pass. Each list is checked card by card.
        for (int list = 0; list < 2; list++) {
            List<View> cards = cards(R.id.appointments_recyclerview_item);
            for (View card : cards) {
                assertEquals("N/A", text(card, R.id.tvPhoneNumber));
                assertEquals(View.GONE, card.findViewById(R.id.idIVPhoneNumber).getVisibility());
                assertEquals(View.GONE, card.findViewById(R.id.idIVEmail).getVisibility());
            }
            // Upcoming runs earliest first and all-appointments latest first, so Dr. Blank is card
            // 0 then card 2, while Dr. None takes the other end.
            View blank = cards.get(list == 0 ? 0 : 2);
            assertEquals("N/A", text(blank, R.id.tvEmail));
            // A phone of one character or less offers no SMS, an invalid address no e-mail.
            assertEquals(narrow, options(blank));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertEquals(narrow, options(cards.get(list == 0 ? 2 : 0)));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            openMenu(allAppointments());
        }
        openMenu(activity.getString(R.string.menu_preferred_doctors));
        View doctor = cards(R.id.preferred_doctos_recyclerview_item).get(0);
        // A doctor saved with an empty phone and a blank e-mail also shows "N/A" for both.
        assertEquals(Arrays.asList("N/A", "N/A"), Arrays.asList(text(doctor, R.id.tvPhoneNumber), text(doctor, R.id.tvEmail)));
    }

    @Test
    public void modifyAndDeleteNeedThePaidApplication() {
        long time = at(2, 10);
        AppTestSupport.storeAppointment("Dr. Smith", time);
        AppTestSupport.storeAppointment("Dr. Brown", at(3, 12));
        AppTestSupport.storeAppointment("Dr. Jones", at(-2, 12));
        storeDoctor("Dr. Adams", "0123", "adams@mail.example");
        activity = AppTestSupport.start();
        View card = cards(R.id.appointments_recyclerview_item).get(0);
        // In the free version Modify and Delete each open the free-version dialog instead of
        // acting; the counts below show nothing was deleted.
        for (int option : new int[]{R.string.menu_modify, R.string.menu_delete}) {
            choose(card, option);
            assertTrue(freeVersionDialogShown());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        openMenu(activity.getString(R.string.menu_preferred_doctors));
        choose(cards(R.id.preferred_doctos_recyclerview_item).get(0), R.string.menu_delete);
        assertTrue(freeVersionDialogShown());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(3, AppTestSupport.database().getAppointments(true).length());
        assertEquals(1, AppTestSupport.database().getAllUsersPreferredAppointments(new JSONArray()).length());

        Bundle profile = AppTestSupport.database().ReadProfile();
        profile.putString("direct_purchase_key", "PAID-KEY-0123456789"); // paid: a key longer than ten characters
        AppTestSupport.database().WriteProfile(profile);
        // With the paid key, Delete acts at once; the only doctor goes, and the no-data card
        // shows.
        choose(cards(R.id.preferred_doctos_recyclerview_item).get(0), R.string.menu_delete);
        assertEquals(0, cards(R.id.preferred_doctos_recyclerview_item).size());
        assertEquals(View.VISIBLE, AppTestSupport.screen(activity).getView().findViewById(R.id.idCardViewNoData).getVisibility());
        assertEquals(0, AppTestSupport.database().getAllUsersPreferredAppointments(new JSONArray()).length());

        activity.findViewById(R.id.idLlAppointments).performClick();
        // Upcoming holds Smith (day 2) and Brown (day 3), so card 1 is Brown; Jones, being past,
        // stays stored.
        choose(cards(R.id.appointments_recyclerview_item).get(1), R.string.menu_delete);
        assertEquals(Arrays.asList("Dr. Smith", "Dr. Jones"), names(AppTestSupport.database().getAppointments(true)));
        assertEquals(1, cards(R.id.appointments_recyclerview_item).size());
        openMenu(allAppointments());
        // All-appointments lists Smith then Jones, latest first, so card 1 is Jones, leaving Smith
        // alone.
        choose(cards(R.id.appointments_recyclerview_item).get(1), R.string.menu_delete);
        assertEquals(Arrays.asList("Dr. Smith"), names(AppTestSupport.database().getAppointments(true)));
        List<View> cards = cards(R.id.appointments_recyclerview_item);
        assertEquals("Dr. Smith", text(cards.get(0), R.id.tvDoctorOrHospitalName));

        // First pass modifies from the all-appointments list, second from the upcoming list opened
        // at its end. Both fill the form with the stored date, 10:00 AM and a reminder one hour
        // earlier.
        for (int list = 0; list < 2; list++) {
            choose(cards.get(0), R.string.menu_modify);
            View form = form();
            assertEquals("Dr. Smith", text(form, R.id.autoCompleteEdittextName));
            assertEquals(new SimpleDateFormat(Utility.CREATE_NEW_SET_BUTTON_DATE_FORMAT, Locale.ENGLISH).format(time),
                    text(form, R.id.dialogDateOfAppointment));
            assertEquals("10:00 AM", text(form, R.id.dialogTimeOfAppointment));
            assertEquals("09:00 AM", text(form, R.id.dialogReminderTimeOfAppointment));
            activity.findViewById(R.id.idLlAppointments).performClick();
            cards = cards(R.id.appointments_recyclerview_item);
        }
    }

    /**
     * Reads each object's doctors_name in the order the store returns them; the opt methods give
     * "" rather than throwing for a missing name.
     */
    private static List<String> names(JSONArray appointments) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < appointments.length(); i++) {
            names.add(appointments.optJSONObject(i).optString("doctors_name"));
        }
        return names;
    }
}
