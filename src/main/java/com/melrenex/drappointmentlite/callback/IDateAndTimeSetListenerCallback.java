/*
 * Receives values picked in a DatePicker or TimePicker: one date callback and two separate time
 * callbacks, each reporting the picker it came from.
 */
package com.melrenex.drappointmentlite.callback;

import android.widget.DatePicker;
import android.widget.TimePicker;

public interface IDateAndTimeSetListenerCallback {
	
	public void onDateSet(DatePicker view, int year, int month, int day);
	
	public void onTimeSet(TimePicker view, int hourOfDay, int minute);
	
	public void onReminderTimeSet(TimePicker view, int hourOfDay, int minute);
}
