package com.melrenex.drappointmentlite;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Finds the reminder title text view by id in the given view and assigns it to the fragment's
 * field. unbind sets the field back to null and throws IllegalStateException if it is called a
 * second time.
 */
public class CCreateNewAppointmentFragment_ViewBinding implements Unbinder {
  private CCreateNewAppointmentFragment target;

  @UiThread
  public CCreateNewAppointmentFragment_ViewBinding(CCreateNewAppointmentFragment target, View source) {
    this.target = target;

    target.mTvAppointmentReminderTitle = Utils.findRequiredViewAsType(source, R.id.tdTvAppointmentReminderTitle, "field 'mTvAppointmentReminderTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CCreateNewAppointmentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAppointmentReminderTitle = null;
  }
}
