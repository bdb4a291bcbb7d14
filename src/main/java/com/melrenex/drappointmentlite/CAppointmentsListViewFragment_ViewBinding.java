/*
 * Looks up the no-data card and its text view by id in the inflated layout and stores them in the
 * fragment's fields. unbind clears both fields and drops the target; a second unbind throws
 * IllegalStateException.
 */
package com.melrenex.drappointmentlite;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CAppointmentsListViewFragment_ViewBinding implements Unbinder {
  private CAppointmentsListViewFragment target;

  @UiThread
  public CAppointmentsListViewFragment_ViewBinding(CAppointmentsListViewFragment target, View source) {
    this.target = target;

    target.mCardViewNoData = Utils.findRequiredViewAsType(source, R.id.idCardViewNoData, "field 'mCardViewNoData'", CardView.class);
    target.mTvNoItemsToDisplay = Utils.findRequiredViewAsType(source, R.id.idTvNoItemsToDisplay, "field 'mTvNoItemsToDisplay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CAppointmentsListViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardViewNoData = null;
    target.mTvNoItemsToDisplay = null;
  }
}
