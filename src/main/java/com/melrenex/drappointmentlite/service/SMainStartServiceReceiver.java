package com.melrenex.drappointmentlite.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Target of the repeating alarm that SMainScheduledReceiver and SMainService schedule: starts
 * SMainService, which posts the due reminders. From Android O it is started as a foreground
 * service (the alarm leaves the app in the background), and it calls startForeground at once.
 */
public class SMainStartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ContextCompat.startForegroundService(context, new Intent(context, SMainService.class));
	}
}
