package com.melrenex.drappointmentlite.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.melrenex.drappointmentlite.callback.IDateAndTimeSetListenerCallback;

import java.util.Calendar;

/**
 * Time picker for the reminder time; answers through IDateAndTimeSetListenerCallback.onReminderTimeSet.
 */
public class ReminderTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    Calendar calendar = Calendar.getInstance();
    int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    IDateAndTimeSetListenerCallback callback; // Callback to the parent class

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), this, hourOfDay, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        callback.onReminderTimeSet(view, hourOfDay, minute);
    }

    public void setCallBack(IDateAndTimeSetListenerCallback onTimeSet) {
        callback = onTimeSet;
    }

    /**
     * Changes the time the dialog opens on.
     */
    public void updateTime(int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
    }
}
