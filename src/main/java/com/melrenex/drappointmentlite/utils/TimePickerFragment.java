package com.melrenex.drappointmentlite.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melrenex.drappointmentlite.callback.IDateAndTimeSetListenerCallback;

import java.util.Calendar;

/**
 * Time picker for the appointment time; answers through IDateAndTimeSetListenerCallback.onTimeSet.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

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
        callback().onTimeSet(view, hourOfDay, minute);
    }

    public void setCallBack(IDateAndTimeSetListenerCallback onTimeSet) {
        callback = onTimeSet;
        if (onTimeSet instanceof Fragment) {
            setTargetFragment((Fragment) onTimeSet, 0);
        }
    }

    /**
     * The callback; a picker recreated on rotation lost it, and answers its target fragment.
     */
    IDateAndTimeSetListenerCallback callback() {
        if (callback == null) {
            callback = (IDateAndTimeSetListenerCallback) getTargetFragment();
        }
        return callback;
    }

    /**
     * Changes the time the dialog opens on.
     */
    public void updateTime(int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
    }
}
