/*
 * Runs one background worker that polls the appointment database, posts status-bar notifications
 * for reminders whose time has come, and queues vibrate, sound and spoken alerts for an AsyncTask
 * to play. StartMainActivityThread prepares the database, the alert queue and text-to-speech, then
 * starts the worker. run loops, calling StartMainService only while the queue is empty and then
 * PlayAlerts after a three-second pause. StartMainService fills alertQueue and sets each
 * appointment's notify flag so it is announced once; AlertsAsyncTask drains the queue through
 * playAllAlerts. StopMainActivityThread shuts speech down and ends the loop through the shared
 * static fields.
 */
package com.melrenex.drappointmentlite.threads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.utils.CPersistData;
import com.melrenex.drappointmentlite.utils.IAsyncTaskServerConnection;
import com.melrenex.drappointmentlite.utils.Utility;

import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;

public class CBackgroundMainThread implements Runnable, IAsyncTaskServerConnection, TextToSpeech.OnInitListener {

    /**
     * Static, so every instance shares one running flag; StopMainActivityThread on any instance
     * ends the loop of the worker thread. Volatile, so the worker sees a stop at once.
     */
    private static volatile boolean isMainActivityThreadRunning = true;
    /**
     * Static, so only one worker thread exists across all instances of this class; a worker loops
     * only while it is this thread, so one left over from before a restart ends.
     */
    private static volatile Thread mainThread;
    /**
     * Guards one pass of the worker loop: set before StartMainService and cleared after
     * PlayAlerts. An interrupt during the pass leaves it true, and StartMainActivityThread clears
     * it before a new worker starts.
     */
    private boolean             mLockMainThread = false;
    /**
     * Created in InitThread; it is only ready for speech after onInit reports success.
     */
    private TextToSpeech        mTextToSpeech = null;
    /**
     * Filled by the worker in StartMainService and drained by AlertsAsyncTask on another thread,
     * hence the concurrent queue. It is null until Initialize runs, so run and PlayAlerts need
     * StartMainActivityThread first.
     */
    private Queue<Bundle>       alertQueue = null;
    /**
     * Written by onInit and read by playAllAlerts; while false, voice alerts are taken from the
     * queue but not spoken.
     */
    private boolean             mIsTTSInitializedFlag = false;
    Context                     context = null;
    /**
     * Source of the day-before and same-day appointment lists and target of the notify-flag
     * updates.
     */
    private CPersistData        mDatabase = null;
    /****************************************************************/
    /* Initialize the database and the alert queue */
    /****************************************************************/
    private void Initialize() {
        mDatabase = new CPersistData(context);
        // Makes sure the table exists before StartMainService queries it.
        mDatabase.CreateDataTable(context);
        alertQueue = new ConcurrentLinkedQueue<Bundle>();
    }

    /****************************************************************/
    /* Constructor     */
    /****************************************************************/
    public CBackgroundMainThread(Context cntx) {
        // Only stores the context; nothing is usable until StartMainActivityThread has run.
        context = cntx;
    }

    /***************************************************************/
    /*  Play the alerts      */
    /***************************************************************/
    private void PlayAlerts() {

        // Starts a task only when StartMainService queued something. The task drains the whole
        // queue, and run does not scan the database again until the queue is empty.
        if (alertQueue.size() > 0) {
            new AlertsAsyncTask().execute();
        }

    }

    /***************************************************************/
    /*  Initialize the thread      */
    /***************************************************************/
    public void InitThread() {
        // Re-arms the shared running flag, which an earlier StopMainActivityThread cleared.
        isMainActivityThreadRunning = true;
        // TextToSpeech initialises asynchronously and calls onInit on this object when done.
        mTextToSpeech = new TextToSpeech(context, this);
    }

    /***************************************************************/
    /*  Start the main activity thread     */
    /***************************************************************/
    public synchronized boolean StartMainActivityThread() {
        // If already started then do nothing
        if (null != mainThread) {
            // A live worker makes the start a no-op returning false; a dead or never-created one
            // falls through and is replaced.
            if (mainThread.isAlive()) {
                return false;
            }
        }

        // Must come before the thread starts, since run reads alertQueue and StartMainService
        // reads mDatabase.
        Initialize();
        InitThread();

        // Assigned before start(), so run's check that mainThread is the current thread holds for
        // this worker from its first pass.
        mainThread = new Thread(this);
        if (null != mainThread) {
            mLockMainThread = false;
            mainThread.start();
            return true;
        }

        return false;
    }



    /****************************************************************/
    /* Read the appointment details from the database and set */
    /* alarms if necessary - main routine for notification services */
    /****************************************************************/
    public void StartMainService() {

        // Tomorrow's key is derived from today's midnight and used to select the rows due for a
        // day-before reminder.
        long tomorrowsTimeInSeconds = Utility.GetTomorrowInSeconds(Utility.GetTodaysMidNightTimeInSeconds());
        /**** Fetch the data from database here ****/
        JSONArray tomorrowsAppointmentJsonList = mDatabase.GetTomorrowsAppointmentList(tomorrowsTimeInSeconds);

        /*********************/
        /* Tomorrow's reminder notification process */
        /*********************/
        if (tomorrowsAppointmentJsonList != null) {
            // Each row must carry a_day_before_date_in_seconds, previous_day_notify_flag,
            // doctors_name, voice_reminder_flag and config_row_id as strings.
            for (int i = 0; i < tomorrowsAppointmentJsonList.length(); i++) {
                try {
                    // Only the hours and minutes of the reminder time are kept, so the test below
                    // compares clock times and ignores the date.
                    String[] alertTime = Utility.GetTimeFromSeconds(
                            Long.parseLong(tomorrowsAppointmentJsonList.getJSONObject(i).getString("a_day_before_date_in_seconds"))).split(":");
                    String[] currentTime = Utility.GetCurrentTime().split(":");
                    // Clock time as minutes since midnight; for example 14:35 gives 14*60+35 =
                    // 875.
                    int currentTimeInMinutes = Integer.parseInt(currentTime[0]) * 60 + Integer.parseInt(currentTime[1]);
                    int alertTimeInMinutes = Integer.parseInt(alertTime[0]) * 60 + Integer.parseInt(alertTime[1]);
                    // Fires once the reminder's clock time has passed and the flag is still 0.
                    // With a reminder at 14:30 (870) and the time 14:35 (875), 875 >= 870 fires
                    // it; the flag is then set to 1, so later passes skip the row.
                    if (currentTimeInMinutes >= alertTimeInMinutes && Integer.parseInt(tomorrowsAppointmentJsonList.getJSONObject(i).getString("previous_day_notify_flag")) == 0) {
                        Bundle bundle = new Bundle();
                        // Asterisks in the title resource are removed before it is shown.
                        String title = context.getResources().getString(R.string.general_appointment_details).replaceAll("\\*", "");
                        // The format string takes the doctor's name and then the app name.
                        String message = String.format(context.getResources().getString(R.string.tomorrow_notify_appointment_details), tomorrowsAppointmentJsonList.getJSONObject(i).getString("doctors_name"), context.getResources().getString(R.string.app_name));
                        bundle.putString("title", title);
                        bundle.putString("message", message);
                        // The notification is posted at once on the worker thread; the queued
                        // alerts play later in the AsyncTask.
                        Utility.showStatusBarNotificationMessage(context, bundle);

                        try {
                            Bundle inbundle = new Bundle();
                            inbundle.putString("message", "");
                            inbundle.putString("uri", "");
                            inbundle.putString("tone", "");
                            inbundle.putString("type", "vibrate");
                            // Alerts are queued as vibrate, then sound, then optional voice, and
                            // are played in that order.
                            alertQueue.add(inbundle);
                        } catch (IllegalStateException eis) {
                            eis.printStackTrace();
                        }
                        try {
                            Bundle inbundle = new Bundle();
                            inbundle.putString("message", "");
                            inbundle.putString("uri", "");
                            // The tone string is parsed to an int in playAllAlerts and passed to
                            // Utility.SoundAlert; the day-before alert uses 1 where the same-day
                            // alert uses 0.
                            inbundle.putString("tone", "1");
                            inbundle.putString("type", "sound");
                            alertQueue.add(inbundle);

                        } catch (IllegalStateException eis) {
                            eis.printStackTrace();
                        }
                        // Speech is queued only when the row's voice flag is 1; it reads the same
                        // text as the notification.
                        if(Integer.parseInt(tomorrowsAppointmentJsonList.getJSONObject(i).getString("voice_reminder_flag")) == 1) {
                            try {
                                Bundle inbundle = new Bundle();
                                inbundle.putString("message", message);
                                inbundle.putString("uri", "");
                                inbundle.putString("type", "voice");
                                inbundle.putString("tone", "");
                                alertQueue.add(inbundle);
                            } catch (IllegalStateException eis) {
                                eis.printStackTrace();
                            }
                        }

                        /** Set previous day notify flag to value 1 **/
                        Bundle updateBundle = new Bundle();
                        // config_row_id picks the row whose flag is updated.
                        updateBundle.putString("config_row_id", tomorrowsAppointmentJsonList.getJSONObject(i).getString("config_row_id"));
                        updateBundle.putString("previous_day_notify_flag", "1");
                        // Marks the row as announced, which keeps the next pass of the loop from
                        // notifying it again.
                        mDatabase.updateAppointmentData(updateBundle);
                    }
                } catch (JSONException e) {
                    // A JSON error skips only this row; the loop goes on to the next one.
                    e.printStackTrace();
                }
            }

        }
        // Today's midnight selects the rows whose appointment is today.
        long todaysMidNightTimeInSeconds = Utility.GetTodaysMidNightTimeInSeconds();
        /**** Fetch the data from database here ****/
        JSONArray todaysAppointmentJsonList = mDatabase.GetTodaysAppointmentList(todaysMidNightTimeInSeconds);
        if (todaysAppointmentJsonList != null) {
            /*********************/
            /* Today's reminder notification process */
            /*********************/
            for (int i = 0; i < todaysAppointmentJsonList.length(); i++) {
                try {
                    // The same-day reminder time is read from time_of_reminder_in_seconds and
                    // reduced to a clock time like the day-before one.
                    long alertTimeInSeconds = Long.parseLong(todaysAppointmentJsonList.getJSONObject(i).getString("time_of_reminder_in_seconds"));
                    String[] alertTime = Utility.GetTimeFromSeconds(alertTimeInSeconds).split(":");
                    String[] currentTime = Utility.GetCurrentTime().split(":");
                    int currentTimeInMinutes = Integer.parseInt(currentTime[0]) * 60 + Integer.parseInt(currentTime[1]);
                    int alertTimeInMinutes = Integer.parseInt(alertTime[0]) * 60 + Integer.parseInt(alertTime[1]);
                    // Same rule as the day-before pass, but tracked by
                    // appointment_day_notify_flag.
                    if (currentTimeInMinutes >= alertTimeInMinutes && Integer.parseInt(todaysAppointmentJsonList.getJSONObject(i).getString("appointment_day_notify_flag")) == 0 ) {
                        Bundle bundle = new Bundle();
                        String title = context.getResources().getString(R.string.general_appointment_details).replaceAll("\\*", "");
                        // This format string takes three values: the doctor's name, the
                        // appointment time and the app name.
                        String message = String.format(context.getResources().getString(R.string.today_notify_appointment_details), todaysAppointmentJsonList.getJSONObject(i).getString("doctors_name"), todaysAppointmentJsonList.getJSONObject(i).getString("time_of_appointment"), context.getResources().getString(R.string.app_name));
                        bundle.putString("title", title);
                        bundle.putString("message", message);

                        Utility.showStatusBarNotificationMessage(context, bundle);

                        try {
                            Bundle inbundle = new Bundle();
                            inbundle.putString("message", "");
                            inbundle.putString("uri", "");
                            inbundle.putString("tone", "");
                            inbundle.putString("type", "vibrate");
                            alertQueue.add(inbundle);
                        } catch (IllegalStateException eis) {
                            eis.printStackTrace();
                        }
                        try {
                            Bundle inbundle = new Bundle();
                            inbundle.putString("message", "");
                            inbundle.putString("uri", "");
                            // Same-day sound alerts pass tone 0 to Utility.SoundAlert.
                            inbundle.putString("tone", "0");
                            inbundle.putString("type", "sound");
                            alertQueue.add(inbundle);

                        } catch (IllegalStateException eis) {
                            eis.printStackTrace();
                        }
                        if(Integer.parseInt(todaysAppointmentJsonList.getJSONObject(i).getString("voice_reminder_flag")) == 1) {
                            try {
                                Bundle inbundle = new Bundle();
                                inbundle.putString("message", message);
                                inbundle.putString("uri", "");
                                inbundle.putString("tone", "");
                                inbundle.putString("type", "voice");
                                alertQueue.add(inbundle);
                            } catch (IllegalStateException eis) {
                                eis.printStackTrace();
                            }
                        }
                        /** Set appointment day notify flag to value 1 **/
                        Bundle updateBundle = new Bundle();
                        updateBundle.putString("config_row_id", todaysAppointmentJsonList.getJSONObject(i).getString("config_row_id"));
                        updateBundle.putString("appointment_day_notify_flag", "1");
                        // Marks the row so it is announced once on the appointment day.
                        mDatabase.updateAppointmentData(updateBundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /***************************************************************/
    /*  Stop the main activity thread      */
    /***************************************************************/
    public boolean StopMainActivityThread() {

        // Speech is shut down even when no worker is alive; a new engine is created by InitThread
        // on the next start.
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }

        // If the thread is not running then exit this function
        if (mainThread != null) {
            // Returns false when no worker exists or it has already ended; only a live worker is
            // interrupted and detached.
            if (mainThread.isAlive()) {
                mLockMainThread = false;
                // Wakes the worker from its sleep or join; it stops because it is no longer
                // mainThread and the running flag below is cleared.
                mainThread.interrupt();
                // Once mainThread is null, the worker's loop condition fails on its next check
                // even if the running flag were set again.
                mainThread = null;
                isMainActivityThreadRunning = false;
                return true;
            }
        }
        return false;
    }

    /**
     * @see Runnable#run()
     */
    public void run() {
        // Loops until isMainActivityThreadRunning is cleared or another worker replaces this one,
        // waking every MAIN_THREAD_SLEEP_DURATION.
        while (isMainActivityThreadRunning && mainThread == Thread.currentThread()) {
            try {
                // Skips the pass while the lock is held.
                if (!mLockMainThread) {
                    mLockMainThread = true;
                    /*************/
                    // Do the work in this function
                    /*************/
                    if (alertQueue.size() == 0) {
                        // New reminders are gathered only when every earlier alert has been
                        // played, so slow playback postpones the next database scan.
                        StartMainService();
                        // An interrupt here, as from StopMainActivityThread, skips PlayAlerts and
                        // leaves mLockMainThread true.
                        Thread.sleep(3000);
                        PlayAlerts();
                    }
                    mLockMainThread = false;
                }
                if (mainThread != null) {
                    // Joining its own live thread returns only after the timeout or on an
                    // interrupt, so this works as a pause of MAIN_THREAD_SLEEP_DURATION
                    // milliseconds between passes.
                    mainThread.join(Utility.MAIN_THREAD_SLEEP_DURATION);
                }
            } catch (InterruptedException e1) {
                // The interrupt is only logged; the loop then re-checks its condition, which is
                // false after StopMainActivityThread, so the worker ends.
                e1.printStackTrace();
            }
        }
    }

    /**
     * Required by IAsyncTaskServerConnection; it does nothing here.
     */
    @Override
    public void onTaskComplete(String result) {
    }

    /*
     code to trigger the alerts and wait for the duration of the alarm before playing the next alert.
     */
    private class AlertsAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs off the UI thread; playAllAlerts may sleep for a voice alert, so alerts play one
         * after another.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // Drain the queue until it is empty
            while (!alertQueue.isEmpty()) {
                // poll() takes the head, so the queue shrinks until it is empty.
                Bundle bundle = alertQueue.poll();
                // After poll, alertQueue.size() is the number still waiting, which playAllAlerts
                // passes on to the sound helpers and the speech delay.
                playAllAlerts(bundle);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /**
     * Every bundle that StartMainService queues sets type, uri, tone and message, so the getString
     * calls here return non-null values for them.
     */
    private void playAllAlerts(Bundle bundle) {

        String type = bundle.getString("type");
        if (type.equalsIgnoreCase("vibrate")) {

            Utility.VibrationAlert(context, 0);

        } else if (type.equalsIgnoreCase("sound")) {

            String uri = bundle.getString("uri");

            // StartMainService always queues an empty uri, so its sound alerts take the tone
            // branch.
            if (uri.length() > 0) {

                Utility.SoundAlertFromUri(context, uri, alertQueue.size());

            } else {

                // "0" or "1" from the queued bundle becomes the tone number.
                int tone = Integer.parseInt(bundle.getString("tone"));
                Utility.SoundAlert(context, true, tone, alertQueue.size());
            }

        } else if (type.equalsIgnoreCase("voice")) {
            // If text-to-speech never reported success, the voice alert is dropped without being
            // spoken.
            if (mIsTTSInitializedFlag) {
                String text = bundle.getString("message");
                // From API 21 the speak overload takes a params Bundle and an utterance id; older
                // versions use the HashMap form. Both pass null here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // QUEUE_ADD appends to any speech already playing instead of cutting it off.
                    mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
                } else {
                    mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
                }
                try {
                    // speak returns at once, so this sleep holds the task while the message is
                    // spoken; with three or fewer alerts left, as when the voice alert was the
                    // last one queued and 0 remain, the longer delay is used.
                    Thread.sleep(alertQueue.size() <= 3 ? Utility.PLAY_SOUND_LONG_DELAY : Utility.PLAY_SOUND_SMALL_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onInit(int status) {
        // Cleared first, so a failed re-initialisation leaves voice alerts off.
        mIsTTSInitializedFlag = false;
        if (status == TextToSpeech.SUCCESS) {
            // Speech uses the device's default locale.
            mTextToSpeech.setLanguage(Locale.getDefault());
            mIsTTSInitializedFlag = true;
        }
    }
}
