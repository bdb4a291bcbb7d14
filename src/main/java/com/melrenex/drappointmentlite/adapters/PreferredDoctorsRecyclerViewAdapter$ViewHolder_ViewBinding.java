/*
 * Binds the two title TextViews of a PreferredDoctorsRecyclerViewAdapter.ViewHolder by id when
 * constructed, failing if either view is missing or has the wrong type, and clears them again in
 * unbind.
 */
package com.melrenex.drappointmentlite.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.drappointmentlite.R;

public class PreferredDoctorsRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PreferredDoctorsRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public PreferredDoctorsRecyclerViewAdapter$ViewHolder_ViewBinding(
      PreferredDoctorsRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is not found.
    target.mTvPhoneNumberTitle = Utils.findRequiredViewAsType(source, R.id.idTvPhoneNumberTitle, "field 'mTvPhoneNumberTitle'", TextView.class);
    target.mTvEmailTitle = Utils.findRequiredViewAsType(source, R.id.idTvEmailTitle, "field 'mTvEmailTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferredDoctorsRecyclerViewAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPhoneNumberTitle = null;
    target.mTvEmailTitle = null;
  }
}
