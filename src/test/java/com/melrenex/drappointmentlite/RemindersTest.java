/*
 * setUp fixes the default time zone, zeroes the static sound delays, queues AsyncTasks in
 * alertTasks instead of running them, and makes every MediaPlayer source playable while recording
 * each created player. Within a test, appointment stores rows relative to now with a chosen voice
 * flag, and runService builds SMainService once, completes its TextToSpeech setup by hand, sends a
 * start command, then runs the queued alert tasks. Because the service, and with it the
 * TextToSpeech instance, is kept across runService calls, spoken text and sounds add up over
 * repeated runs. The remaining helpers read back the posted notification, spoken lines, sound
 * resource ids and per-appointment flags.
 */
package com.melrenex.drappointmentlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import com.melrenex.drappointmentlite.service.SMainService;
import com.melrenex.drappointmentlite.service.SMainStartServiceReceiver;
import com.melrenex.drappointmentlite.utils.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reminders: the alarm scheduled at the start reaches SMainService, which posts each due reminder
 * once and plays its alerts. The default time zone is chosen so that the local clock reads 12:xx
 * whatever the hour the tests run at; appointments are set relative to now. The alerts task runs
 * when the test plays it, with the sound delays set to 0.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Milliseconds in a minute and in a day.
     */
    private static final long MINUTE = 60000L, DAY = 86400000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Kept so tearDown can restore these static fields, which setUp sets to 0.
     */
    private final int longDelay = Utility.PLAY_SOUND_LONG_DELAY, smallDelay = Utility.PLAY_SOUND_SMALL_DELAY;
    private final List<Runnable> alertTasks = new ArrayList<>();
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();
    private ServiceController<SMainService> service;
    private long now;

    @Before
    public void setUp() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset 12 minus the UTC hour moves local time to 12:xx: at 05 UTC the zone is
        // "GMT+07:00", at 20 UTC it is "GMT-08:00"; %+03d gives a sign and two digits, and the
        // offsets run from -11 to +12.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", 12 - utcHour)));
        now = System.currentTimeMillis();
        Utility.PLAY_SOUND_LONG_DELAY = Utility.PLAY_SOUND_SMALL_DELAY = 0;
        // AsyncTasks are only collected here; runService runs them on the test thread.
        ShadowPausedAsyncTask.overrideExecutor(alertTasks::add);
        // Every source reports default media info, so any raw resource can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Shadows are added in creation order, so soundIds lists the sounds in the order they were
        // started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
    }

    @After
    public void tearDown() {
        // Restoring the zone keeps the shift from reaching tests in other classes.
        TimeZone.setDefault(zone);
        Utility.PLAY_SOUND_LONG_DELAY = longDelay;
        Utility.PLAY_SOUND_SMALL_DELAY = smallDelay;
    }

    @Test
    public void theAlarmScheduledAtTheStartRunsTheServiceThatPostsTheDueReminder() throws Exception {
        AppTestSupport.storeProfile();
        AppTestSupport.storeAppointment("Dr. Chain", now + 30 * MINUTE);
        AppTestSupport.start();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The repeating alarm fires every 30000 ms.
        assertEquals(30000L, alarm.getIntervalMs());
        shadowOf(app).clearStartedServices(); // SMainScheduledReceiver also starts the service at once
        // Sending the alarm's PendingIntent must end in a start of SMainService once the main
        // looper has run.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SMainService.class.getName(), started.getComponent().getClassName());

        // The appointment is 30 minutes away, so its reminder an hour before has already passed
        // and the same-day notification is posted.
        Robolectric.buildService(SMainService.class, started).create().startCommand(0, 1);
        Notification reminder = shadowOf(notifications()).getNotification(Utility.DEFAULT_NOTIFICATION_ID);
        assertEquals(todayText("Dr. Chain", now + 30 * MINUTE), reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's channel must also have been created.
        assertNotNull(notifications().getNotificationChannel(reminder.getChannelId()));
    }

    @Test
    public void bootSchedulesTheRepeatingAlarmToTheServiceReceiverAndStartsTheService() {
        // A boot broadcast alone, with no activity started, starts the service and schedules the
        // wake-up alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(SMainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(SMainStartServiceReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dayBeforeAndSameDayRemindersHaveTheirOwnTextAndSoundAndSpeakOnlyWhenTicked() {
        // 24 hours minus 5 minutes ahead gets a day-before reminder, while 24 hours plus 30
        // minutes, in the test further down, gets none.
        appointment("Dr. Tomorrow", DAY - 5 * MINUTE, true);
        appointment("Dr. Today", 30 * MINUTE, false);
        runService();

        // Only the voice-flagged day-before reminder is spoken, the sounds play day-before then
        // same-day, and the device vibrates.
        assertEquals(Collections.singletonList(tomorrowText("Dr. Tomorrow")), spoken());
        assertEquals(todayText("Dr. Today", now + 30 * MINUTE), reminderText());
        assertEquals(Arrays.asList(R.raw.prevday, R.raw.today), soundIds());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void eachReminderIsPostedOnceAndItsFlagKeepsALaterRunSilent() throws Exception {
        String dayBefore = appointment("Dr. Tomorrow", DAY - 5 * MINUTE, true);
        String sameDay = appointment("Dr. Today", 30 * MINUTE, true);
        runService();
        // Flags read as "day-before,same-day", and each kind of reminder sets only its own flag.
        assertEquals("1,0", flags(dayBefore));
        assertEquals("0,1", flags(sameDay));
        assertEquals(2, spoken().size());

        // Cancelling first means a null notification afterwards proves nothing was posted again,
        // while the unchanged spoken and sound counts show no alert replayed.
        notifications().cancelAll();
        runService();
        assertNull(reminderText());
        assertEquals(2, spoken().size());
        assertEquals(2, sounds.size());
    }

    @Test
    public void nothingIsPostedBeforeTheReminderTimeOrBeforeTheDayBefore() throws Exception {
        // 90 minutes ahead puts the reminder 30 minutes off, 24 hours plus 30 minutes is beyond
        // the day-before window, and 2 days minus an hour falls two days away because the local
        // clock reads 12:xx.
        String[] ids = {
                appointment("Dr. Later Today", 90 * MINUTE, true),
                appointment("Dr. Tomorrow Later", DAY + 30 * MINUTE, true),
                appointment("Dr. In Two Days", 2 * DAY - 60 * MINUTE, true)};
        runService();

        assertNull(reminderText());
        assertEquals(0, spoken().size() + sounds.size());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        for (String id : ids) {
            assertEquals("0,0", flags(id));
        }
    }

    /** Stores an appointment at now + offset with its reminder an hour before it, as the form does. */
    private String appointment(String name, long offset, boolean voice) {
        // storeAppointment returns the new row id, used here for the update and later for reading
        // the flags.
        String id = Long.toString(AppTestSupport.storeAppointment(name, now + offset));
        Bundle update = new Bundle();
        update.putString("config_row_id", id);
        update.putString("voice_reminder_flag", voice ? "1" : "0");
        AppTestSupport.database().updateAppointmentData(update);
        return id;
    }

    /** Runs the service as the alarm does (the TTS engine answering), then plays the queued alerts. */
    private void runService() {
        // The service is built once per test, so a second run reuses it along with its
        // TextToSpeech instance.
        if (service == null) {
            service = Robolectric.buildService(SMainService.class).create();
            // The init listener is called by hand with SUCCESS so the service can speak.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        service.startCommand(0, 1);
        // Queued alert tasks run in order on the test thread; clearing the list keeps the next run
        // from repeating them.
        for (Runnable task : alertTasks) {
            task.run();
        }
        alertTasks.clear();
        ShadowLooper.idleMainLooper();
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    private String reminderText() {
        Notification reminder = shadowOf(notifications()).getNotification(Utility.DEFAULT_NOTIFICATION_ID);
        // Null when nothing has been posted under the default notification id.
        return reminder == null ? null : reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private List<Integer> soundIds() {
        List<Integer> ids = new ArrayList<>();
        for (ShadowMediaPlayer sound : sounds) {
            ids.add(sound.getSourceResId());
        }
        return ids;
    }

    private String flags(String id) throws Exception {
        // The read returns a JSON array; the first element is the appointment's row.
        JSONObject row = AppTestSupport.database().readOneAppointmentData(id).getJSONObject(0);
        return row.getString("previous_day_notify_flag") + "," + row.getString("appointment_day_notify_flag");
    }

    private String tomorrowText(String name) {
        return app.getString(R.string.tomorrow_notify_appointment_details, name, app.getString(R.string.app_name));
    }

    private String todayText(String name, long time) {
        // The clock text is formatted in the shifted default zone with an English locale.
        String clock = new SimpleDateFormat(Utility.CREATE_NEW_RECORD_DATE_FORMAT_TIME, Locale.ENGLISH).format(new Date(time));
        return app.getString(R.string.today_notify_appointment_details, name, clock, app.getString(R.string.app_name));
    }
}
