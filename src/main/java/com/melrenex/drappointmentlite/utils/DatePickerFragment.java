/*
 * Shows a date picker that opens on the stored day, month and year (the creation date unless
 * updateDate changed them) and blocks earlier dates, then hands the chosen date to an
 * IDateAndTimeSetListenerCallback.
 */
package com.melrenex.drappointmentlite.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melrenex.drappointmentlite.callback.IDateAndTimeSetListenerCallback;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    /**
     * Read once when the fragment is built; the fields below copy it, with month zero-based as
     * both Calendar and DatePickerDialog expect.
     */
    Calendar calendar = Calendar.getInstance();
    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    int month = calendar.get(Calendar.MONTH);
    int year = calendar.get(Calendar.YEAR);
    IDateAndTimeSetListenerCallback callback; // Callback to the parent class
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, dayOfMonth);
        // The earliest selectable moment is the fragment's creation time less 1000 ms; updateDate
        // does not move this limit.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // A picker recreated on rotation lost its callback; its target fragment is kept.
        if (callback == null) {
            // The target fragment must implement the callback interface, or this cast throws
            // ClassCastException.
            callback = (IDateAndTimeSetListenerCallback) getTargetFragment();
        }
        callback.onDateSet(view, year, month, dayOfMonth);
    }

    /**
     * Registers the callback and, when it is a Fragment, also stores it as the target so onDateSet
     * can recover it.
     */
    public void setCallBack(IDateAndTimeSetListenerCallback onDateSet) {
        callback = onDateSet;
        if (onDateSet instanceof Fragment) {
            setTargetFragment((Fragment) onDateSet, 0);
        }
    }

    /**
     * Only takes effect if called before onCreateDialog, which reads these fields; month uses the
     * same zero-based form.
     */
    public void updateDate(int day, int month, int year){
        this.dayOfMonth = day;
        this.month = month;
        this.year = year;
    }
}
