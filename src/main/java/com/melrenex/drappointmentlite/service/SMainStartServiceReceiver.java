package com.melrenex.drappointmentlite.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the repeating alarm that SMainScheduledReceiver and SMainService schedule: starts
 * SMainService, which posts the due reminders.
 */
public class SMainStartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, SMainService.class));
	}
}
