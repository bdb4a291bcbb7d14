/*
 * Tests the profile screen reached from the menu, the stored profile with its card photos, and the
 * free or paid state. Before each test, AsyncTasks are routed to a paused executor and a loopback
 * HttpServer is started on a free port, recording each request's path and query in requests and
 * answering with the reply field; the base-URL system property is set to it and cleared
 * afterwards. Nothing the app queues runs until runTasks drains it, so a test can act between
 * tapping save and the network work finishing. openProfile and takePicture are static so
 * CMainActivityTest reuses them.
 */
package com.melrenex.drappointmentlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.drappointmentlite.settings.Profile;
import com.melrenex.drappointmentlite.utils.CHttpServer;
import com.melrenex.drappointmentlite.utils.CPersistData;
import com.melrenex.drappointmentlite.utils.Utility;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Profile through the menu, the stored profile with its card photos (real image coding: NATIVE
 * graphics) and the free / paid line. A small HTTP server on this machine records what the app
 * sends and gives the reply the test chooses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Holds the app's AsyncTask work until runTasks; it is installed as AsyncTask's executor in
     * the setup method.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    /** The queries the app sends to the server on this machine, and the server's reply to them. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile; the
     * empty default gives a reply with no body.
     */
    private volatile String reply = "";
    private HttpServer server;

    @Before
    public void pointTheAppAtThisMachine() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Port 0 lets the system pick a free port, which is read back when the base URL is built;
        // a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so any request the app makes is recorded.
        server.createContext("/", exchange -> {
            // When a request has no query string, getQuery returns null and the entry ends in
            // "?null".
            requests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // In HttpServer a length of -1 means no response body, while 0 would mean a chunked
            // body, so an empty reply is sent with -1.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The property name comes from CHttpServer; the request checks in the tests rely on the
        // app building its URLs from this base.
        System.setProperty(CHttpServer.SERVER_BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopTheServer() {
        // Clearing the property keeps later tests from aiming at a server that is already stopped;
        // stop(0) closes it without waiting.
        System.clearProperty(CHttpServer.SERVER_BASE_URL_PROPERTY);
        server.stop(0);
    }

    /** Runs the app's AsyncTasks, and those they start, to their end. */
    private void runTasks() {
        // A task's result, handled on the main looper, can queue a further task, such as the
        // purchase-key lookup that follows a save, so the loop repeats until nothing is queued.
        do {
            tasks.runAll();
            ShadowLooper.idleMainLooper();
        } while (tasks.hasQueuedTasks());
    }

    static View openProfile(CMainActivity activity) {
        // Index 3 of the settings options is the profile entry, the same one CMainActivityTest
        // opens.
        AppTestSupport.tapMenu(activity, activity.getResources().getStringArray(R.array.navigation_drawer_menu_settings_options)[3]);
        return ((Profile) AppTestSupport.screen(activity)).getView();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The click must start an image-capture intent; the result comes back as RESULT_OK carrying a
     * solid-blue width by height Bitmap under "data".
     */
    static void takePicture(CMainActivity activity, View button, int width, int height) {
        button.performClick();
        Intent camera = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Shadows.shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    @Test
    public void profileTakesCardPhotosSavesSendsAndShowsWhatWasStored() {
        AppTestSupport.storeProfile();
        CMainActivity activity = AppTestSupport.start();
        View v = openProfile(activity);
        assertEquals(AppTestSupport.EMAIL, text(v, R.id.autoCompleteEditTextRegisteredEmail));
        assertFalse(v.findViewById(R.id.autoCompleteEditTextRegisteredEmail).isEnabled());
        assertEquals(activity.getString(R.string.free_version), text(v, R.id.tvFreeOrPaid));

        ((EditText) v.findViewById(R.id.autoCompleteEditTextRegisteredName)).setText("Jane Roe");
        ((EditText) v.findViewById(R.id.autoCompleteEditTextPrivateHealthInsuranceNumber)).setText("P-123");
        ((EditText) v.findViewById(R.id.autoCompleteEditTextPublicHealthCareNumber)).setText("H-456");
        // The portrait 120x160 picture comes back 960 wide, scaled by 8 so its height is 1280,
        // which is checked after reopening; the landscape 160x120 one becomes 1280x960.
        takePicture(activity, v.findViewById(R.id.buttonSavePrivateInsurance), 120, 160);
        ImageView privateCard = v.findViewById(R.id.imageViewPrivateInsurance);
        assertEquals(View.VISIBLE, privateCard.getVisibility());
        assertEquals(960, ((BitmapDrawable) privateCard.getDrawable()).getBitmap().getWidth());
        // With a photo present, the take-photo row hides and the clear row shows; clearing
        // reverses this, as the public card shows below.
        assertEquals(View.GONE, v.findViewById(R.id.RLSavePrivateInsurance).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearLayoutPrivateHealthInsuranceClear).getVisibility());
        takePicture(activity, v.findViewById(R.id.buttonSavePublicHealthCare), 160, 120);
        ImageView publicCard = v.findViewById(R.id.imageViewPublicHealthCare);
        assertEquals(View.VISIBLE, publicCard.getVisibility());
        // a landscape picture keeps its proportions
        Bitmap landscape = ((BitmapDrawable) publicCard.getDrawable()).getBitmap();
        assertEquals("1280x960", landscape.getWidth() + "x" + landscape.getHeight());
        // Clearing the public card before saving means it is not stored, so it is hidden again
        // after reopening.
        v.findViewById(R.id.buttonPublicHealthCareClear).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.imageViewPublicHealthCare).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.RLSavePublicHealthCare).getVisibility());

        v.findViewById(R.id.buttonProfileSave).performClick();
        // Saving shows a progress dialog that closes once the tasks finish, then toasts and
        // returns to the create-new form.
        runTasks();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.profile_saved_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.screen(activity) instanceof CCreateNewAppointmentFragment);
        // A save sends two requests: save_profile carrying the profile as a JSON array, then
        // get_user_purchased_key with REQUIRED_ITEM=N/A.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/medical/drapp_profile.php?REQUEST_TYPE=" + AppTestSupport.EMAIL + "&save_profile&REQUIRED_ITEM=[{"));
        assertTrue(requests.get(0), requests.get(0).contains("\"profile_name\":\"Jane Roe\""));
        assertEquals("/medical/drapp_profile.php?REQUEST_TYPE=" + AppTestSupport.EMAIL + "&get_user_purchased_key&REQUIRED_ITEM=N/A", requests.get(1));

        v = openProfile(activity);
        assertEquals("Jane Roe", text(v, R.id.autoCompleteEditTextRegisteredName));
        assertEquals("P-123", text(v, R.id.autoCompleteEditTextPrivateHealthInsuranceNumber));
        assertEquals("H-456", text(v, R.id.autoCompleteEditTextPublicHealthCareNumber));
        privateCard = v.findViewById(R.id.imageViewPrivateInsurance);
        assertEquals(View.VISIBLE, privateCard.getVisibility());
        Bitmap shown = ((BitmapDrawable) privateCard.getDrawable()).getBitmap();
        assertEquals(1280, shown.getHeight());
        // The centre pixel of the 960x1280 picture is checked with thresholds rather than exact
        // equality, so small colour shifts from storing the image still pass.
        assertTrue(Color.blue(shown.getPixel(480, 640)) > 200 && Color.red(shown.getPixel(480, 640)) < 50);
        assertEquals(View.GONE, v.findViewById(R.id.imageViewPublicHealthCare).getVisibility());

        ((EditText) v.findViewById(R.id.autoCompleteEditTextRegisteredName)).setText("Someone Else");
        // Cancel discards the edited name and returns to the form without storing anything or
        // contacting the server, so the request count stays 2.
        v.findViewById(R.id.buttonProfileCancel).performClick();
        runTasks();
        assertTrue(AppTestSupport.screen(activity) instanceof CCreateNewAppointmentFragment);
        assertEquals("Jane Roe", AppTestSupport.database().ReadProfile().getString("profile_name"));
        assertEquals(2, requests.size());
    }

    @Test
    public void leavingTheProfileWhileItSavesStoresItAndStaysOnTheScreenChosen() {
        AppTestSupport.storeProfile();
        CMainActivity activity = AppTestSupport.start();
        View v = openProfile(activity);
        ((EditText) v.findViewById(R.id.autoCompleteEditTextRegisteredName)).setText("Jane Roe");
        takePicture(activity, v.findViewById(R.id.buttonSavePrivateInsurance), 120, 160);
        v.findViewById(R.id.buttonProfileSave).performClick();
        // Switching screens right after save, before any task runs, still lets the save finish,
        // and the chosen list stays shown instead of the form.
        activity.findViewById(R.id.idLlAppointments).performClick();
        runTasks();
        assertTrue(AppTestSupport.screen(activity) instanceof CAppointmentsListViewFragment);
        Bundle stored = AppTestSupport.database().ReadProfile();
        assertEquals("Jane Roe", stored.getString("profile_name"));
        assertTrue(stored.getByteArray("profile_private_health_insurance_image").length > 0);
    }

    @Test
    public void profileRoundTripKeepsPicturesAndTextAndAnUpdateWithoutAPictureClearsIt() {
        CPersistData database = AppTestSupport.database();
        // A 4x3 picture with one red pixel checks that both size and an exact pixel value survive
        // ImageToByteArray and ByteArrayToImage.
        Bitmap card = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        card.setPixel(1, 2, Color.RED);
        Bundle profile = new Bundle();
        profile.putString("profile_email_id", AppTestSupport.EMAIL);
        profile.putString("profile_name", "Jane Roe");
        profile.putByteArray("profile_private_health_insurance_image", database.ImageToByteArray(card));
        database.WriteProfile(profile);

        Bundle stored = database.ReadProfile();
        Bitmap back = database.ByteArrayToImage(stored.getByteArray("profile_private_health_insurance_image"));
        assertEquals(4, back.getWidth());
        assertEquals(3, back.getHeight());
        assertEquals(Color.RED, back.getPixel(1, 2));
        // An image never written is absent from the read Bundle, not present with a null value.
        assertFalse(stored.containsKey("profile_public_health_care_image"));

        // An update holding only the row id and a name keeps the stored e-mail but drops the
        // private card image, so text fields left out are kept while an image left out is cleared.
        Bundle update = new Bundle();
        update.putString("config_row_id", stored.getString("config_row_id"));
        update.putString("profile_name", "Jane Doe");
        database.WriteProfile(update);
        stored = database.ReadProfile();
        assertEquals("Jane Doe", stored.getString("profile_name"));
        assertEquals(AppTestSupport.EMAIL, stored.getString("profile_email_id"));
        assertFalse(stored.containsKey("profile_private_health_insurance_image"));

        // Null converts to null both ways, and bytes that do not decode as an image also give
        // null.
        assertNull(database.ImageToByteArray(null));
        assertNull(database.ByteArrayToImage(null));
        assertNull(database.ByteArrayToImage(new byte[]{1, 2, 3}));
    }

    /**
     * Read-modify-write keeps every other stored profile field while replacing the key.
     */
    private static void storePurchaseKey(String key) {
        Bundle profile = AppTestSupport.database().ReadProfile();
        profile.putString("direct_purchase_key", key);
        AppTestSupport.database().WriteProfile(profile);
    }

    @Test
    public void onlyAStoredPurchaseKeyOfMoreThanTenCharactersMakesTheAppPaid() {
        Context app = RuntimeEnvironment.getApplication();
        // The consumer key for this name is empty here, and with no profile at all the app is
        // free.
        assertEquals("", Utility.getConsumerkey(app, "PLAY_STORE_PURCHASE_KEY"));
        assertFalse(Utility.isPaidApplication(app));
        AppTestSupport.storeProfile();
        // Ten characters stays free while eleven makes the app paid, so the rule is length greater
        // than 10; the change shows without restarting, because the stored key is read on each
        // check.
        storePurchaseKey("0123456789");
        CMainActivity activity = AppTestSupport.start();
        assertFalse(Utility.isPaidApplication(app));
        assertEquals(activity.getString(R.string.free_version), text(openProfile(activity), R.id.tvFreeOrPaid));

        storePurchaseKey("0123456789A");
        assertTrue(Utility.isPaidApplication(app));
        assertEquals(activity.getString(R.string.paid_version), text(openProfile(activity), R.id.tvFreeOrPaid));
    }

    @Test
    public void thePurchaseKeyLookupStoresTheServersKeyOnlyForTheRegisteredEmail() {
        AppTestSupport.storeProfile();
        CMainActivity activity = AppTestSupport.start();
        // The reply belongs to another e-mail, so the server's key is ignored and the stored key
        // stays empty.
        reply = "[{\"profile_email_id\":\"other@mail.example\",\"direct_purchase_key\":\"KEY-0123456789\"}]";
        openProfile(activity).findViewById(R.id.buttonProfileSave).performClick();
        runTasks();
        assertEquals("", AppTestSupport.database().ReadProfile().getString("direct_purchase_key"));

        // The e-mail is matched ignoring case, so the upper-cased address still stores the
        // 14-character key, which is long enough to make the app paid.
        reply = "[{\"profile_email_id\":\"" + AppTestSupport.EMAIL.toUpperCase() + "\",\"direct_purchase_key\":\"KEY-0123456789\"}]";
        openProfile(activity).findViewById(R.id.buttonProfileSave).performClick();
        runTasks();
        assertEquals("KEY-0123456789", AppTestSupport.database().ReadProfile().getString("direct_purchase_key"));
        assertEquals(activity.getString(R.string.paid_version), text(openProfile(activity), R.id.tvFreeOrPaid));
    }
}
