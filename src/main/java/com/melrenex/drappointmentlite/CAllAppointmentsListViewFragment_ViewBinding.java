/*
 * Wires the three view fields of CAllAppointmentsListViewFragment for ButterKnife. The constructor
 * looks up each id in the source view and fails if a view is missing or of the wrong type. unbind
 * clears the fields, and calling it a second time throws IllegalStateException.
 */
package com.melrenex.drappointmentlite;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CAllAppointmentsListViewFragment_ViewBinding implements Unbinder {
  private CAllAppointmentsListViewFragment target;

  @UiThread
  public CAllAppointmentsListViewFragment_ViewBinding(CAllAppointmentsListViewFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.appointments_recyclerview_item, "field 'mRecyclerView'", RecyclerView.class);
    target.mCardViewNoData = Utils.findRequiredViewAsType(source, R.id.idCardViewNoData, "field 'mCardViewNoData'", CardView.class);
    target.mTvNoItemsToDisplay = Utils.findRequiredViewAsType(source, R.id.idTvNoItemsToDisplay, "field 'mTvNoItemsToDisplay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CAllAppointmentsListViewFragment target = this.target;
    // target is nulled here, so this check makes a repeated unbind fail instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCardViewNoData = null;
    target.mTvNoItemsToDisplay = null;
  }
}
