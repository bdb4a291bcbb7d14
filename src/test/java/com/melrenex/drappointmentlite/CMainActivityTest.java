/*
 * Robolectric tests that drive CMainActivity from a cold start through AppTestSupport. They cover
 * the e-mail dialog shown when no profile is stored, the first screen chosen from stored data,
 * navigation by the bottom rows, the floating button and the drawer menu, the rate prompt, and
 * analytics calls read back from the log. Each test seeds the database or the rater preferences
 * before calling start, because what it checks is decided by the state present at launch. The rate
 * test starts the activity several times in a row, resetting the dialog shadows between launches.
 */
package com.melrenex.drappointmentlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melrenex.drappointmentlite.settings.ContactUs;
import com.melrenex.drappointmentlite.settings.Feedback;
import com.melrenex.drappointmentlite.settings.Profile;
import com.melrenex.drappointmentlite.settings.RateApplication;
import com.melrenex.drappointmentlite.settings.TermsOfUse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMainActivityTest {

    @Test
    public void firstLaunchAsksForTheEmailUntilItIsValidAndStoresTheProfile() {
        // With no stored profile, the create-new form is the first screen and the e-mail dialog is
        // the latest alert.
        CMainActivity activity = AppTestSupport.start();
        assertTrue(AppTestSupport.screen(activity) instanceof CCreateNewAppointmentFragment);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The e-mail field is the first child of the dialog's custom frame, so a different custom
        // layout would break this cast.
        EditText email = (EditText) ((FrameLayout) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        email.setText("not an e-mail");
        // An invalid address only raises the validation toast: the dialog stays open and no
        // profile row exists yet.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.general_validation_email), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(AppTestSupport.database().ReadProfile());

        email.setText(AppTestSupport.EMAIL);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid address writes the profile with uid "1000" and an empty purchase key, which
        // keeps the app on the free version because paid needs a key longer than ten characters.
        Bundle profile = AppTestSupport.database().ReadProfile();
        assertEquals(AppTestSupport.EMAIL, profile.getString("profile_email_id"));
        assertEquals("1000", profile.getString("uid"));
        assertEquals("", profile.getString("direct_purchase_key"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void upcomingAppointmentsAreTheFirstScreenAndNoEmailIsAskedWithAProfile() {
        AppTestSupport.storeProfile();
        // An appointment two days ahead (2 * 86400000 ms) is upcoming, which together with a
        // stored profile makes the list the first screen with no e-mail dialog.
        AppTestSupport.storeAppointment("Dr. Smith", System.currentTimeMillis() + 2 * 86400000L);
        CMainActivity activity = AppTestSupport.start();
        assertTrue(AppTestSupport.screen(activity) instanceof CAppointmentsListViewFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bottomRowsButtonAndMenuOpenTheirScreens() {
        AppTestSupport.storeProfile();
        CMainActivity activity = AppTestSupport.start();

        activity.findViewById(R.id.idLlAppointments).performClick();
        assertTrue(AppTestSupport.screen(activity) instanceof CAppointmentsListViewFragment);
        activity.findViewById(R.id.idLlCreateNew).performClick();
        assertTrue(AppTestSupport.screen(activity) instanceof CCreateNewAppointmentFragment);
        activity.findViewById(R.id.idLlAppointments).performClick();
        // The button is tapped while the list is shown, so landing on the form proves the button
        // switched screens rather than the form staying put.
        activity.findViewById(R.id.fab).performClick();
        assertTrue(AppTestSupport.screen(activity) instanceof CCreateNewAppointmentFragment);

        // Menu entries are tapped by their visible text, so these indices follow the order of the
        // string arrays; reordering an array retargets the taps.
        String[] titles = activity.getResources().getStringArray(R.array.navigation_drawer_menu_title_items);
        String[] settings = activity.getResources().getStringArray(R.array.navigation_drawer_menu_settings_options);
        Object[][] screens = {
                {titles[2], CAllAppointmentsListViewFragment.class},
                {activity.getString(R.string.menu_preferred_doctors), CPreferredDoctorsListViewFragment.class},
                {settings[3], Profile.class},
                {settings[0], ContactUs.class},
                {settings[1], Feedback.class},
                {settings[4], RateApplication.class},
                {settings[5], TermsOfUse.class},
        };
        // The exact class is compared, so a subclass of the expected screen would fail.
        for (Object[] screen : screens) {
            AppTestSupport.tapMenu(activity, (String) screen[0]);
            assertEquals(screen[1], AppTestSupport.screen(activity).getClass());
        }

        AppTestSupport.tapMenu(activity, activity.getString(R.string.menu_share_app));
        // Sharing opens no screen; it starts a chooser whose wrapped intent is ACTION_SEND.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // This settings entry opens an alert whose message is the free-version details rather than
        // a new screen.
        AppTestSupport.tapMenu(activity, settings[6]);
        assertEquals(activity.getString(R.string.general_free_version_details),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void rateDialogShowsFromTheThirdLaunchAfterThreeDaysUntilRatedOrNoThanks() {
        AppTestSupport.storeProfile();
        Context app = RuntimeEnvironment.getApplication();
        // The rater keeps its launch counter and first-launch date in this preferences file, which
        // the loop below rewrites.
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.app_rater_shared_pref_string), Context.MODE_PRIVATE);
        AppTestSupport.start();
        // On a fresh first launch the counter and date have only just been set, so no prompt
        // appears.
        assertNull(ShadowDialog.getLatestDialog());

        String rate = app.getString(R.string.app_rater_rate_app, app.getString(R.string.app_name));
        // Each row pairs a button text with whether the prompt must come back on the next launch;
        // only the remind-me button brings it back.
        Object[][] buttons = {{app.getString(R.string.app_rater_remind_me_rater), true}, {rate, false},
                {app.getString(R.string.app_rater_no_thanks), false}};
        // Clearing the preferences on each pass keeps a choice made in one pass from leaking into
        // the next.
        for (Object[] button : buttons) {
            // This launch is the third, more than three days after the first: one prompt.
            prefs.edit().clear().putLong(app.getString(R.string.app_rater_app_launch_counter), 2)
                    .putLong(app.getString(R.string.app_rater_date_of_first_launch), 1).commit();
            // Resetting first makes the shown-dialog count cover only this launch, so exactly one
            // means the prompt is not stacked.
            ShadowDialog.reset();
            AppTestSupport.start();
            Dialog rateDialog = ShadowDialog.getLatestDialog();
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            // The prompt's buttons are found by text from its content root, because it is a plain
            // dialog rather than an AlertDialog.
            clickButton(rateDialog.findViewById(android.R.id.content), (String) button[0]);
            assertTrue(!rateDialog.isShowing());

            ShadowDialog.reset();
            AppTestSupport.start();
            // A further launch shows a dialog only when the pressed button left the prompt active.
            assertEquals(button[1], ShadowDialog.getLatestDialog() != null);
        }
    }

    /**
     * Depth-first search that clicks the first Button whose text matches exactly; performClick
     * returns false when no listener is attached, and the search then continues with the next
     * children.
     */
    private static boolean clickButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void screensAreTrackedThroughTheAnalyticsStandIn() {
        AppTestSupport.storeProfile();
        CMainActivity activity = AppTestSupport.start();
        // Taking a private-insurance card photo on the profile screen is what sets the category
        // user property checked below.
        ProfileTest.takePicture(activity, ProfileTest.openProfile(activity).findViewById(R.id.buttonSavePrivateInsurance), 120, 160);
        List<String> tracked = new ArrayList<>();
        // Analytics calls show up as log lines under this tag, and their messages are compared
        // word for word.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            tracked.add(item.msg);
        }
        assertTrue(tracked.contains("screen Create_New_Appointment"));
        // The tracked list is the failure message, so a mismatch shows every line that was logged.
        assertTrue(tracked.toString(), tracked.contains("user property category=Private Health Insurance"));
    }
}
