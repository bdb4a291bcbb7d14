/*
 * ButterKnife view binding for the preferred-doctors fragment. The constructor finds the three
 * views by id in the inflated layout, checks their types and assigns them to the fragment's
 * fields. unbind nulls those fields and the stored target, so calling it a second time throws
 * IllegalStateException.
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

public class CPreferredDoctorsListViewFragment_ViewBinding implements Unbinder {
  private CPreferredDoctorsListViewFragment target;

  @UiThread
  public CPreferredDoctorsListViewFragment_ViewBinding(CPreferredDoctorsListViewFragment target,
      View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the view is missing or has
    // the wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.preferred_doctos_recyclerview_item, "field 'mRecyclerView'", RecyclerView.class);
    target.mCardViewNoData = Utils.findRequiredViewAsType(source, R.id.idCardViewNoData, "field 'mCardViewNoData'", CardView.class);
    target.mTvNoItemsToDisplay = Utils.findRequiredViewAsType(source, R.id.idTvNoItemsToDisplay, "field 'mTvNoItemsToDisplay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CPreferredDoctorsListViewFragment target = this.target;
    // target is cleared below, so this catches a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCardViewNoData = null;
    target.mTvNoItemsToDisplay = null;
  }
}
