/*
 * Both startAlarmService and onReceive register the same alarm, an equal intent for
 * SMainStartServiceReceiver with request code 0 and FLAG_UPDATE_CURRENT. AlarmManager therefore
 * replaces the earlier registration instead of adding a second one, leaving a single alarm that
 * first fires 30 seconds after the broadcast.
 */
package com.melrenex.drappointmentlite.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

/**
 * On each broadcast, schedules a repeating wake-up that goes to SMainStartServiceReceiver, then
 * starts SMainService at once.
 */
public class SMainScheduledReceiver extends BroadcastReceiver  {
	
	/**
	 * There are 30 000 ms between repeats. setInexactRepeating lets the system shift delivery, so
	 * the spacing is approximate.
	 */
	private static final long REPEAT_TIME_THIRTHY_SECONDS = 1000 * 30;
	
	private void startAlarmService(Context context)
	{
		AlarmManager mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		Intent mIntent = new Intent(context, SMainStartServiceReceiver.class);
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.add(Calendar.SECOND, 30);
		
		mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), REPEAT_TIME_THIRTHY_SECONDS, mPendingIntent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		startAlarmService(context);
		
		AlarmManager mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		Intent mIntent = new Intent(context, SMainStartServiceReceiver.class);		
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.add(Calendar.SECOND, 30);
		
		mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), REPEAT_TIME_THIRTHY_SECONDS, mPendingIntent);
		
		// On Android O and later this goes through startForegroundService, which obliges
		// SMainService to call startForeground soon. It does so at the top of onStartCommand.
		ContextCompat.startForegroundService(context, new Intent(context, SMainService.class));
	}	
}
