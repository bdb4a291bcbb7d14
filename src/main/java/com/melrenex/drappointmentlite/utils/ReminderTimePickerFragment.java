package com.melrenex.drappointmentlite.utils;

import android.widget.TimePicker;

/**
 * Time picker for the reminder time; answers through
 * IDateAndTimeSetListenerCallback.onReminderTimeSet.
 */
public class ReminderTimePickerFragment extends TimePickerFragment {

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        callback().onReminderTimeSet(view, hourOfDay, minute);
    }
}
