/*
 * Drives the appointment form and the profile form under Robolectric against a RecordsServer on a
 * free loopback port, then reads back what that server stored. Before each test the server starts,
 * its URL goes into the system property named by CHttpServer.SERVER_BASE_URL_PROPERTY, and
 * AsyncTasks are routed to a paused executor. After each test all three are undone. settle() has
 * to run after each save, because the uploads wait on that executor until it is told to run.
 */
package com.melrenex.drappointmentlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrenex.drappointmentlite.utils.CHttpServer;
import com.melrenex.drappointmentlite.utils.DatePickerFragment;
import com.melrenex.drappointmentlite.utils.TimePickerFragment;
import com.melrenex.drappointmentlite.utils.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.List;

import stubs.server.RecordsServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    /**
     * Created fresh for every test, so records and profiles never carry over between tests.
     */
    private RecordsServer server;
    // AsyncTasks run here, on a real background thread, when settle() asks for them.
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, so parallel or repeated runs don't collide.
        server = RecordsServer.start(0);
        System.setProperty(CHttpServer.SERVER_BASE_URL_PROPERTY, server.url());
        // Queued AsyncTasks stay paused until background.runAll() is called, which lets settle()
        // decide when network work happens.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopServer() {
        // Cleared so a later test in the same JVM isn't pointed at a server that has stopped.
        System.clearProperty(CHttpServer.SERVER_BASE_URL_PROPERTY);
        server.stop();
        background.shutdown();
    }

    /** Runs the queued AsyncTasks and what they post to the UI thread, until nothing is left. */
    private void settle() {
        // The main looper is idled first so UI work that queues tasks runs. runAll() returns how
        // many tasks it ran, and their results may post more UI work that queues further tasks.
        // The loop ends on the first pass that runs none.
        do {
            ShadowLooper.idleMainLooper();
        } while (background.runAll() > 0);
    }

    private static void text(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    @Test
    public void savedAppointmentAndProfileReachTheServerAndItsKeyReplyLeavesTheAppFree() {
        AppTestSupport.storeProfile();
        // Test code alone makes the app paid, so that the server's reply is seen to undo it.
        Bundle paid = AppTestSupport.database().ReadProfile();
        paid.putString("direct_purchase_key", "PAID-BY-TEST-0001");
        AppTestSupport.database().WriteProfile(paid);
        assertTrue(Utility.isPaidApplication(RuntimeEnvironment.getApplication()));
        // Started only after the profile edit, so the activity begins in the paid state.
        CMainActivity activity = AppTestSupport.start();

        View form = AppTestSupport.screen(activity).getView();
        text(form, R.id.autoCompleteEdittextName, "Dr. Smith");
        form.findViewById(R.id.textViewItemCategory).performClick();
        AlertDialog category = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first category and confirms it with the dialog's continue button.
        Shadows.shadowOf(category).clickOnItem(0);
        category.findViewById(R.id.buttonRegisteredContinue).performClick();
        text(form, R.id.autoCompleteEdittextAppointmentDetails, "Check-up");
        text(form, R.id.idAutoCompleteETAddress, "1 Main Street");
        Calendar day = Calendar.getInstance();
        // Three days ahead keeps the appointment in the future.
        day.add(Calendar.DAY_OF_MONTH, 3);
        form.findViewById(R.id.dialogDateOfAppointment).performClick();
        // The click only schedules the picker fragment; idling commits it so findFragmentByTag can
        // find it. onDateSet is then called directly, with a null view, instead of going through
        // the picker's UI.
        ShadowLooper.idleMainLooper();
        ((DatePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        form.findViewById(R.id.dialogTimeOfAppointment).performClick();
        ShadowLooper.idleMainLooper();
        ((TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker"))
                .onTimeSet(null, 10, 30);
        form.findViewById(R.id.buttonSave).performClick();
        // The save queues the upload as an AsyncTask; without settle() the server would still hold
        // nothing.
        settle();

        List<String> records = server.records(AppTestSupport.EMAIL);
        assertEquals(1, records.size());
        // The record text is the failure message, so a mismatch shows what was actually sent.
        assertTrue(records.get(0), records.get(0).contains("\"doctors_name\":\"Dr. Smith\""));

        // Entry 3 of the settings menu is taken here as the profile screen whose fields are filled
        // in below.
        AppTestSupport.tapMenu(activity, activity.getResources().getStringArray(R.array.navigation_drawer_menu_settings_options)[3]);
        View profileForm = AppTestSupport.screen(activity).getView();
        text(profileForm, R.id.autoCompleteEditTextRegisteredName, "Jane Doe");
        profileForm.findViewById(R.id.buttonProfileSave).performClick();
        // Saving the profile uploads it, and the app then asks for the purchase key. For a stored
        // profile the server answers with an empty key, which the last two asserts expect to find
        // written back.
        settle();

        String profile = server.profile(AppTestSupport.EMAIL);
        // String.valueOf turns a missing profile into the message "null" instead of failing on the
        // message itself.
        assertTrue(String.valueOf(profile), profile != null && profile.contains("Jane Doe"));
        assertFalse(Utility.isPaidApplication(activity));
        assertEquals("", AppTestSupport.database().ReadProfile().getString("direct_purchase_key"));
    }
}
