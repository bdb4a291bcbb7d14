/*
 * Opens settings drawer entries one at a time and checks the text each screen shows, or the intent
 * it starts. Before each test a profile is stored, a fresh activity is started and the menu labels
 * are read from the resource array. Entries are picked by their position in that array and passed
 * to tapMenu by label. textOf and view always search the fragment on screen at the moment of the
 * call, so they only see a screen after tapMenu or a click has switched to it.
 */
package com.melrenex.drappointmentlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private CMainActivity activity;
    /**
     * Drawer labels in resource order; indexes 0, 1, 4, 5 and 6 are used below.
     */
    private String[] settings;

    @Before
    public void start() {
        AppTestSupport.storeProfile();
        activity = AppTestSupport.start();
        settings = activity.getResources().getStringArray(R.array.navigation_drawer_menu_settings_options);
    }

    private String textOf(int id) {
        return ((TextView) AppTestSupport.screen(activity).getView().findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return AppTestSupport.screen(activity).getView().findViewById(id);
    }

    @Test
    public void contactUsShowsItsTextWithTheAppNameAndTheVersion() {
        AppTestSupport.tapMenu(activity, settings[0]);
        // The expected text is the contact_us_details resource with the app name filled in, built
        // the same way the screen should build it.
        assertEquals(activity.getString(R.string.contact_us_details, activity.getString(R.string.app_name)), textOf(R.id.tvContactUsMessage));
        // Compared with a fixed string, so a change to the app's version name breaks this assert.
        assertEquals("Version 1.0", textOf(R.id.tvApplicationVersion));
    }

    @Test
    public void termsOfUseShowTheAppNameTheYearAndTheVersion() {
        // Read before the screen opens, so the screen's own year can only be this value or the
        // next one.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        AppTestSupport.tapMenu(activity, settings[5]);
        String terms = textOf(R.id.tvTermsOfUseMessage);
        assertTrue(terms, terms.startsWith(activity.getString(R.string.app_name) + " helps"));
        // the year the screen was opened in: this one, or the next one just after midnight of 31 December
        assertTrue(terms, terms.endsWith("Copyright " + year) || terms.endsWith("Copyright " + (year + 1)));
        assertEquals("Version 1.0", textOf(R.id.tvApplicationVersion));
    }

    @Test
    public void feedbackShowsItsMessageAndOpensTheComposerToTheFeedbackAddress() {
        AppTestSupport.tapMenu(activity, settings[1]);
        assertTrue(textOf(R.id.tvFeedbackMessage).length() > 0);
        // No click is made: opening the feedback screen alone is expected to have started the
        // chooser.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // Exactly one recipient is expected: the feedback_email_to_send resource.
        assertArrayEquals(new String[]{activity.getString(R.string.feedback_email_to_send)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback on " + activity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensTheStoreLinkAndNoThanksGoesToCreateNewOrToTheUpcomingList() {
        AppTestSupport.tapMenu(activity, settings[4]);
        assertEquals("Rate " + activity.getString(R.string.app_name), textOf(R.id.buttonRateApplication));
        view(R.id.buttonRateApplication).performClick();
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI is built from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // With no appointment stored, "no thanks" is expected to open the create-new screen.
        view(R.id.buttonNoThanks).performClick();
        assertTrue(AppTestSupport.screen(activity) instanceof CCreateNewAppointmentFragment);

        // 2 × 86,400,000 ms puts the appointment 48 hours ahead. Once it is stored, reopening the
        // rate screen and declining should lead to the upcoming-appointments list instead.
        AppTestSupport.storeAppointment("Dr. Smith", System.currentTimeMillis() + 2 * 86400000L);
        AppTestSupport.tapMenu(activity, settings[4]);
        view(R.id.buttonNoThanks).performClick();
        assertTrue(AppTestSupport.screen(activity) instanceof CAppointmentsListViewFragment);
    }

    @Test
    public void upgradeDownloadOpensThePaidEditionsStorePage() {
        AppTestSupport.tapMenu(activity, settings[6]);
        // Upgrade opens a dialog whose negative button is the download action.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets whatever the click posted run before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Here the id in the store URI comes from the paid_version_market_url resource, not from
        // this app's package.
        assertEquals("market://details?id=" + activity.getString(R.string.paid_version_market_url), store.getDataString());
    }
}
