/*
 * Checks stored appointments against the clock and raises reminders for them. Each start command
 * puts the service in the foreground, then handleAlerts runs CheckTodaysAppointment on tomorrow's
 * and today's appointments from CPersistData. For each one whose notify time has been reached and
 * whose flag is still 0, it shows a notification, queues vibrate, sound and, when
 * voice_reminder_flag is 1, voice alerts, and writes the flag as 1. PlayAlerts then drains the
 * queue on an AsyncTask. Initialize, run from onCreate, must come first, because it creates the
 * database, queue and speech engine.
 */
package com.melrenex.drappointmentlite.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.utils.CPersistData;
import com.melrenex.drappointmentlite.utils.Utility;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;

public class SMainService extends Service implements TextToSpeech.OnInitListener 
{
	private final String ADDRESS = "address";
	private final String PERSON = "person";
	private final String DATE = "date";
	private final String READ = "read";
	private final String STATUS = "status";
	private final String TYPE = "type";
	private final String BODY = "body";
	private final int MESSAGE_TYPE_INBOX = 1;
	private final int MESSAGE_TYPE_SENT = 2;
	
	public static final int MSG_BUNDLE = 1;
		
	private static boolean startFlag = false;
	
	/**
	 * Set only by onInit. While it is false, including the gap before the engine reports back,
	 * voice alerts are dropped without speaking or pausing.
	 */
	private boolean mIsTTSInitializedFlag = false;
		
	private static AudioManager mVolume = null;
		
	private TextToSpeech mTextToSpeech = null;
	
	private Context context = null;
	
	public static Handler mPopUpHandler = null;
	
	public static NotificationManager notificationManager = null;
	
	private static String ANDROID_CHANNEL_ID = "123456789";
	
	/**
	 * Filled by CheckTodaysAppointment and drained on a background task, so it is a thread-safe
	 * queue.
	 */
	private Queue<Bundle> alertQueue = null;
	
	private static CPersistData mDatabase = null;
	
	public SMainService() 
	{
		super();
		context = this;
	}
	
	/**
	 * Must run before the check and alert methods, which use mDatabase, alertQueue and
	 * mTextToSpeech without null tests. The config write happens only when service_start_state is
	 * missing or NOT_STARTED in any letter case, so an existing STARTED value is not rewritten.
	 */
	private synchronized void Initialize()
	{
		mDatabase = new CPersistData(context);
		
		if(mDatabase != null)
		{
			mDatabase.CreateDataTable(context);
		}
		
		mPopUpHandler = new Handler();
		
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		alertQueue = new ConcurrentLinkedQueue<Bundle>();
		
		mTextToSpeech = new TextToSpeech(context, this);
		
		if(mDatabase.ReadAppConfig().getString("service_start_state") == null || mDatabase.ReadAppConfig().getString("service_start_state").equalsIgnoreCase("NOT_STARTED"))
		{
			Bundle mBundle = new Bundle();
			mBundle.putString("service_start_state", "STARTED");
			
			mDatabase.UpdateAppConfig(mBundle);
		}
	}
	
	/**
	 * Moves playback, including the sleeps after voice alerts, off the thread that queued the
	 * alerts.
	 */
	private class AlertsAsyncTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... values) 
		{
			// Runs until the queue is empty, so this drains every queued alert
			while(!alertQueue.isEmpty())
			{
				// poll takes the head, so alerts play in queue order: for each due appointment
				// vibrate, then sound, then voice if it was queued.
				Bundle mPopedBundle = alertQueue.poll();
				
				playAllAlerts(mPopedBundle);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			
		}
	}
	
	/**
	 * Starts a drain task only when the queue holds something. AsyncTask.execute uses a serial
	 * executor, so a second task waits for the first instead of playing alerts at the same time.
	 */
	private void PlayAlerts()
	{
		if(alertQueue.size() > 0)
		{
			AlertsAsyncTask mTask = new AlertsAsyncTask();
			mTask.execute();
		}
	}
	
	/**
	 * Dispatches on the type key (vibrate, sound or voice), and any other type does nothing. type,
	 * uri and tone are read without null checks, and the bundles built in CheckTodaysAppointment
	 * satisfy this by filling all four keys. For example, a sound bundle with an empty uri and
	 * tone "1" skips the uri branch and calls SoundAlert with tone 1.
	 */
	private void playAllAlerts(Bundle mBundle)
	{
		try
		{
			if(mBundle.getString("type").equalsIgnoreCase("vibrate"))
			{
				Utility.VibrationAlert(context, 0);
			}
			else if(mBundle.getString("type").equalsIgnoreCase("sound"))
			{
				if(mBundle.getString("uri").length() > 0)
				{
					// alertQueue.size() here counts the alerts still waiting after this one was
					// polled.
					Utility.SoundAlertFromUri(context, mBundle.getString("uri"), alertQueue.size());
				}
				else
				{
					Utility.SoundAlert(context, true, Integer.parseInt(mBundle.getString("tone")), alertQueue.size());
				}
			}
			else if(mBundle.getString("type").equalsIgnoreCase("voice"))
			{
				if(mIsTTSInitializedFlag)
				{
					String mVoiceMessage = mBundle.getString("message");
					
					// The four-argument speak exists from API 21, and older releases use the
					// three-argument form. QUEUE_ADD appends to the engine's own queue rather than
					// cutting off speech already playing.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						mTextToSpeech.speak(mVoiceMessage, TextToSpeech.QUEUE_ADD, null, null);
					}
					else
					{
						mTextToSpeech.speak(mVoiceMessage, TextToSpeech.QUEUE_ADD, null);
					}
					
					try 
					{
						// speak returns before the speech ends, so this sleep spaces out what
						// follows. When three or fewer alerts are still waiting it sleeps
						// PLAY_SOUND_LONG_DELAY, and when more are waiting it sleeps
						// PLAY_SOUND_SMALL_DELAY.
						if(alertQueue.size() <= 3)
						{
							Thread.sleep(Utility.PLAY_SOUND_LONG_DELAY); 
						}
						else
						{
							Thread.sleep(Utility.PLAY_SOUND_SMALL_DELAY); 
						}
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}					
				}
			}			
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}		
	}  
	
	/**
	 * Registers the same alarm as SMainScheduledReceiver: equal intent, request code 0, first fire
	 * 30 seconds ahead and a 30000 ms repeat. A call therefore replaces that alarm rather than
	 * adding one.
	 */
	private void startAlarmService(Context mContext)
	{
		AlarmManager mAlarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		
		Intent mIntent = new Intent(mContext, SMainStartServiceReceiver.class);
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.add(Calendar.SECOND, 30);
		
		mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), 30000L, mPendingIntent);
	}	
	
	/**
	 * Foreground path for releases before Android O, where no channel is needed. It shares id 1
	 * with the newer path, so a repeated call updates the one notification.
	 */
	private void startBackgroundService()
	{
		NotificationCompat.Builder b = new NotificationCompat.Builder (this); 		
		b.setContentTitle(getString(R.string.app_name)); 		
		b.setContentText(getResources().getString(R.string.app_name)).setPriority(NotificationCompat.PRIORITY_DEFAULT); 		
		b.setAutoCancel (true);		
		startForeground(1, b.build());		
	}
	
	/**
	 * Registers a channel whose id is the app's package name before posting.
	 * createNotificationChannel with an id that already exists updates that channel, so repeating
	 * this on every start command still leaves one channel.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void startForegroundService()
	{
		String channelId = "";
		
        try {
			channelId = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
	        String channelName = getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.background_service);
	        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
	        chan.setLightColor(Color.BLUE);
	        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
	        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        manager.createNotificationChannel(chan);

	        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);        
	        Notification notification = notificationBuilder
	                .setOngoing(true)                
	                .setSmallIcon(R.drawable.ic_doctor_appointment_notification)
	                .setContentTitle("DP App is running in background")
	                .setPriority(NotificationCompat.PRIORITY_HIGH)
	                .setCategory(Notification.CATEGORY_SERVICE)                
	                .build();
	        startForeground(1, notification);
		} 
        catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Runs two passes of the same shape. Tomorrow's list uses a_day_before_date_in_seconds,
	 * previous_day_notify_flag and tone "1", and today's list uses time_of_reminder_in_seconds,
	 * appointment_day_notify_flag and tone "0". The method is synchronized on the service, so two
	 * calls cannot interleave their reads and flag writes.
	 */
	public synchronized void CheckTodaysAppointment()
	{
		long tomorrowsTimeInSeconds = Utility.GetTomorrowInSeconds(Utility.GetTodaysMidNightTimeInSeconds());
		
		JSONArray mNextDayJson = mDatabase.GetTomorrowsAppointmentList(tomorrowsTimeInSeconds);
		
		if(mNextDayJson != null)
		{
			for(int i = 0; i < mNextDayJson.length(); i++)
			{
				try
				{
					long time = 0;
					
					// Only JSONException is caught per entry. A NumberFormatException from this
					// parse or the flag parses leaves the method and skips the rest of both lists.
					time = Long.parseLong(mNextDayJson.getJSONObject(i).getString("a_day_before_date_in_seconds"));
					
					String mNotifyTime = Utility.GetTimeFromSeconds(time);

					String[] notifyTimeParts = mNotifyTime.split(":");
					
					String mTtime = Utility.GetCurrentTime();
					
					String[] currentTimeParts = mTtime.split(":");

					// Both times become minutes past midnight, taken from the first two
					// ':'-separated parts. For example, notify 18:30 gives 1110 and current 18:45
					// gives 1125, and 1125 >= 1110, so the entry fires. Only the time of day is
					// compared here, not the date in the stored seconds. Because the test is >=
					// rather than ==, a time missed earlier still fires at the next check.
					int currentTimeInMinutes = Integer.parseInt(currentTimeParts[0])*60 + Integer.parseInt(currentTimeParts[1]);
					int notifyTimeInMinutes = Integer.parseInt(notifyTimeParts[0])*60 + Integer.parseInt(notifyTimeParts[1]);

					// && short-circuits, so the flag is parsed only once the time has been
					// reached. Any flag other than 0 skips the entry.
					if(currentTimeInMinutes >= notifyTimeInMinutes && Integer.parseInt(mNextDayJson.getJSONObject(i).getString("previous_day_notify_flag")) == 0)
					{
						Bundle mBundle = new Bundle();
						
						// replaceAll strips every asterisk from the shared title string before it
						// is shown.
						String mNotifyTitle = context.getResources().getString(R.string.general_appointment_details).replaceAll("\\*", "");						
						String mNotifyText = String.format(context.getResources().getString(R.string.tomorrow_notify_appointment_details), mNextDayJson.getJSONObject(i).getString("doctors_name"), context.getResources().getString(R.string.app_name));	

						mBundle.putString("title", mNotifyTitle);
						mBundle.putString("message", mNotifyText);

						// The notification appears at once, while the queued alerts play only
						// after handleAlerts waits and PlayAlerts runs.
						Utility.showStatusBarNotificationMessage(context, mBundle);

						try
						{
							Bundle pBundle = new Bundle();

							pBundle.putString("message", "");
							pBundle.putString("uri", "");
							pBundle.putString("tone", "");
							pBundle.putString("type", "vibrate");

							// An unbounded ConcurrentLinkedQueue never throws IllegalStateException
							// on add, so these catch blocks cannot be reached.
							alertQueue.add(pBundle);
						}
						catch(IllegalStateException e)
						{
							e.printStackTrace();
						}

						try
						{
							Bundle pBundle = new Bundle();

							pBundle.putString("message", "");
							pBundle.putString("uri", "");
							pBundle.putString("tone", "1");
							pBundle.putString("type", "sound");

							alertQueue.add(pBundle);
						}
						catch(IllegalStateException e)
						{
							e.printStackTrace();
						}
						
						if(Integer.parseInt(mNextDayJson.getJSONObject(i).getString("voice_reminder_flag")) == 1)
						{
							try
							{
								Bundle pBundle = new Bundle();

								pBundle.putString("message", mNotifyText);
								pBundle.putString("uri", "");
								pBundle.putString("type", "voice");
								pBundle.putString("tone", "");

								alertQueue.add(pBundle);
							}
							catch(IllegalStateException e)
							{
								e.printStackTrace();
							}
						}
						
						// Sets this record's flag to 1, keyed by config_row_id, after the alerts
						// are queued. Without this, every later check would show the notification
						// and alerts again.
						Bundle pBundle = new Bundle();
						
						pBundle.putString("config_row_id", mNextDayJson.getJSONObject(i).getString("config_row_id"));
						pBundle.putString("previous_day_notify_flag", "1");
						
						mDatabase.updateAppointmentData(pBundle);						
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		long todaysMidNightTimeInSeconds = Utility.GetTodaysMidNightTimeInSeconds();
		
		JSONArray mCurrentDayJson = mDatabase.GetTodaysAppointmentList(todaysMidNightTimeInSeconds);
		
		if(mCurrentDayJson != null)
		{
			for(int i = 0; i < mCurrentDayJson.length(); i++)
			{
				try
				{
					long time = 0;
					
					time = Long.parseLong(mCurrentDayJson.getJSONObject(i).getString("time_of_reminder_in_seconds"));
					
					String mNotifyTime = Utility.GetTimeFromSeconds(time);

					String[] notifyTimeParts = mNotifyTime.split(":");
					
					String mTtime = Utility.GetCurrentTime();
					
					String[] currentTimeParts = mTtime.split(":");

					int currentTimeInMinutes = Integer.parseInt(currentTimeParts[0])*60 + Integer.parseInt(currentTimeParts[1]);
					int notifyTimeInMinutes = Integer.parseInt(notifyTimeParts[0])*60 + Integer.parseInt(notifyTimeParts[1]);

					if(currentTimeInMinutes >= notifyTimeInMinutes && Integer.parseInt(mCurrentDayJson.getJSONObject(i).getString("appointment_day_notify_flag")) == 0)
					{
						Bundle mBundle = new Bundle();

						String mNotifyTitle = context.getResources().getString(R.string.general_appointment_details).replaceAll("\\*", "");						
						String mNotifyText = String.format(context.getResources().getString(R.string.today_notify_appointment_details), mCurrentDayJson.getJSONObject(i).getString("doctors_name"), mCurrentDayJson.getJSONObject(i).getString("time_of_appointment"), context.getResources().getString(R.string.app_name));	

						mBundle.putString("title", mNotifyTitle);
						mBundle.putString("message", mNotifyText);

						Utility.showStatusBarNotificationMessage(context, mBundle);

						try
						{
							Bundle pBundle = new Bundle();

							pBundle.putString("message", "");
							pBundle.putString("uri", "");
							pBundle.putString("tone", "");
							pBundle.putString("type", "vibrate");

							alertQueue.add(pBundle);
						}
						catch(IllegalStateException e)
						{
							e.printStackTrace();
						}

						try
						{
							Bundle pBundle = new Bundle();

							pBundle.putString("message", "");
							pBundle.putString("uri", "");
							pBundle.putString("tone", "0");
							pBundle.putString("type", "sound");

							alertQueue.add(pBundle);
						}
						catch(IllegalStateException e)
						{
							e.printStackTrace();
						}
						
						if(Integer.parseInt(mCurrentDayJson.getJSONObject(i).getString("voice_reminder_flag")) == 1)
						{
							try
							{
								Bundle pBundle = new Bundle();

								pBundle.putString("message", mNotifyText);
								pBundle.putString("uri", "");
								pBundle.putString("tone", "");
								pBundle.putString("type", "voice");

								alertQueue.add(pBundle);
							}
							catch(IllegalStateException e)
							{
								e.printStackTrace();
							}
						}
						
						Bundle pBundle = new Bundle();
						
						pBundle.putString("config_row_id", mCurrentDayJson.getJSONObject(i).getString("config_row_id"));
						pBundle.putString("appointment_day_notify_flag", "1");
						
						mDatabase.updateAppointmentData(pBundle);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Runs a check only when the queue is empty, so a start command that arrives while a previous
	 * batch is still playing starts neither a check nor a new drain task. The 3000 ms sleep runs
	 * on the calling thread, which for onStartCommand is the main thread.
	 */
	void handleAlerts(Intent mInfo, int mStartId)
	{
		if(alertQueue.size() == 0)
		{
			CheckTodaysAppointment();
			
			try 
			{
				Thread.sleep(3000); 
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			
			PlayAlerts();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#dump(java.io.FileDescriptor, java.io.PrintWriter, java.lang.String[])
	 */
	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(fd, writer, args);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		this.Initialize();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// stop ends speech in progress and shutdown releases the engine. Both are skipped if
		// Initialize never created the engine.
		if (mTextToSpeech != null) {
			mTextToSpeech.stop();
			mTextToSpeech.shutdown();
		}
		
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.speech.tts.TextToSpeech.OnInitListener#onInit(int)
	 */
	@Override
	public void onInit(int status) 
	{
		// The engine calls this after construction. On success it switches to the device's default
		// locale before allowing voice alerts.
		if (status == TextToSpeech.SUCCESS) 
		{
			mTextToSpeech.setLanguage(Locale.getDefault());
			
			mIsTTSInitializedFlag = true;
		}
		else
		{
			mIsTTSInitializedFlag = false;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onRebind(android.content.Intent)
	 */
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// startForeground comes before handleAlerts because a service started with
		// startForegroundService must call it promptly. handleAlerts can spend three seconds or
		// more in its sleep and database work.
		super.onStartCommand(intent, flags, startId);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
            startForegroundService();
		}
		else
		{
			startBackgroundService();
		}
		
		handleAlerts(intent, startId);
		
		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again, possibly with a null intent, which handleAlerts does not read.
		return Service.START_STICKY;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onTaskRemoved(android.content.Intent)
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onTrimMemory(int)
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
