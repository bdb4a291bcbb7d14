/*
 * Binds each view of one appointment row to a field of AppointmentsRecyclerViewAdapter.ViewHolder,
 * then lets the caller release those fields. The constructor looks up every required view by
 * resource id under the given root view and stores it in the matching holder field. unbind clears
 * the same fields and drops the held reference. The constructor must run first, and unbind may run
 * only once for each binding object.
 */
package com.melrenex.drappointmentlite.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.drappointmentlite.R;

/**
 * Implements ButterKnife's Unbinder, so whoever created the binding can release all of the
 * holder's view references through this one object.
 */
public class AppointmentsRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields get filled. It is set in the constructor, and unbind resets it to
   * null, which also marks this binding as used up.
   */
  private AppointmentsRecyclerViewAdapter.ViewHolder target;

  /**
   * Each lookup searches under source for the id and casts the view to the given widget class. If
   * the view is missing or of another type, it fails with an exception whose message uses the
   * quoted field description, so construction never finishes with one of these fields left null.
   */
  @UiThread
  public AppointmentsRecyclerViewAdapter$ViewHolder_ViewBinding(
      AppointmentsRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Lookups run in this order: section titles, value text views, row icons and buttons, then the
    // layouts that drive expand and collapse. Each lookup reads only source, so the order does not
    // matter.
    target.mTvListViewTitle = Utils.findRequiredViewAsType(source, R.id.idTvListViewTitle, "field 'mTvListViewTitle'", TextView.class);
    target.mTvAppointmentDetailsTitle = Utils.findRequiredViewAsType(source, R.id.idTvAppointmentDetailsTitle, "field 'mTvAppointmentDetailsTitle'", TextView.class);
    target.mTvTimeTitle = Utils.findRequiredViewAsType(source, R.id.idTvTimeTitle, "field 'mTvTimeTitle'", TextView.class);
    target.mTvDateTitle = Utils.findRequiredViewAsType(source, R.id.idTvDateTitle, "field 'mTvDateTitle'", TextView.class);
    target.mTvDayTitle = Utils.findRequiredViewAsType(source, R.id.idTvDayTitle, "field 'mTvDayTitle'", TextView.class);
    target.mTvReminderDateAndTimeTitle = Utils.findRequiredViewAsType(source, R.id.idTvReminderDateAndTimeTitle, "field 'mTvReminderDateAndTimeTitle'", TextView.class);
    target.mTvDoctorOrHospitalNameTitle = Utils.findRequiredViewAsType(source, R.id.idTvDoctorOrHospitalNameTitle, "field 'mTvDoctorOrHospitalNameTitle'", TextView.class);
    target.mTvAddressTitle = Utils.findRequiredViewAsType(source, R.id.idTvAddressTitle, "field 'mTvAddressTitle'", TextView.class);
    target.mTvPhoneNumberTitle = Utils.findRequiredViewAsType(source, R.id.idTvPhoneNumberTitle, "field 'mTvPhoneNumberTitle'", TextView.class);
    target.mTvEmailTitle = Utils.findRequiredViewAsType(source, R.id.idTvEmailTitle, "field 'mTvEmailTitle'", TextView.class);
    target.mAppointmentDetails = Utils.findRequiredViewAsType(source, R.id.tvAppointmentDetails, "field 'mAppointmentDetails'", TextView.class);
    target.mDoctorOrEstablishName = Utils.findRequiredViewAsType(source, R.id.tvDoctorOrHospitalName, "field 'mDoctorOrEstablishName'", TextView.class);
    target.mDoctorOrEstablishAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'mDoctorOrEstablishAddress'", TextView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'mPhoneNumber'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'mEmail'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.idTvTime, "field 'mTvTime'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.idTvDate, "field 'mTvDate'", TextView.class);
    target.mTvDay = Utils.findRequiredViewAsType(source, R.id.idTvDay, "field 'mTvDay'", TextView.class);
    target.mIvCategoryIcon = Utils.findRequiredViewAsType(source, R.id.idIvCategoryIcon, "field 'mIvCategoryIcon'", ImageView.class);
    target.mReminderDateAndTime = Utils.findRequiredViewAsType(source, R.id.tvReminderDateAndTime, "field 'mReminderDateAndTime'", TextView.class);
    target.mImageButtonShareDetails = Utils.findRequiredViewAsType(source, R.id.imageButtonShareDetails, "field 'mImageButtonShareDetails'", ImageButton.class);
    target.mIbOptionEdit = Utils.findRequiredViewAsType(source, R.id.ibOptionEdit, "field 'mIbOptionEdit'", ImageButton.class);
    target.mLinearLayoutListViewTitle = Utils.findRequiredViewAsType(source, R.id.idTvLLItemTitle, "field 'mLinearLayoutListViewTitle'", LinearLayout.class);
    target.mLlListItemMinDetails = Utils.findRequiredViewAsType(source, R.id.idLlListItemMinDetails, "field 'mLlListItemMinDetails'", LinearLayout.class);
    target.mLlListItemCompleteDetails = Utils.findRequiredViewAsType(source, R.id.idLlListItemCompleteDetails, "field 'mLlListItemCompleteDetails'", LinearLayout.class);
    target.mIvTopUpAndDownArrow = Utils.findRequiredViewAsType(source, R.id.idIvTopUpAndDownArrow, "field 'mIvTopUpAndDownArrow'", ImageView.class);
    target.mIVPhoneNumber = Utils.findRequiredViewAsType(source, R.id.idIVPhoneNumber, "field 'mIVPhoneNumber'", ImageView.class);
    target.mIVEmail = Utils.findRequiredViewAsType(source, R.id.idIVEmail, "field 'mIVEmail'", ImageView.class);
  }

  /**
   * Marked CallSuper, so any subclass that overrides unbind still has to run this release of
   * references.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied to a local and the field is nulled before any clearing. A second
    // call therefore sees null and throws, instead of clearing a holder twice.
    AppointmentsRecyclerViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field filled by the constructor is cleared here, so these holder fields no longer
    // point at the row's views once the bindings are released.
    target.mTvListViewTitle = null;
    target.mTvAppointmentDetailsTitle = null;
    target.mTvTimeTitle = null;
    target.mTvDateTitle = null;
    target.mTvDayTitle = null;
    target.mTvReminderDateAndTimeTitle = null;
    target.mTvDoctorOrHospitalNameTitle = null;
    target.mTvAddressTitle = null;
    target.mTvPhoneNumberTitle = null;
    target.mTvEmailTitle = null;
    target.mAppointmentDetails = null;
    target.mDoctorOrEstablishName = null;
    target.mDoctorOrEstablishAddress = null;
    target.mPhoneNumber = null;
    target.mEmail = null;
    target.mTvTime = null;
    target.mTvDate = null;
    target.mTvDay = null;
    target.mIvCategoryIcon = null;
    target.mReminderDateAndTime = null;
    target.mImageButtonShareDetails = null;
    target.mIbOptionEdit = null;
    target.mLinearLayoutListViewTitle = null;
    target.mLlListItemMinDetails = null;
    target.mLlListItemCompleteDetails = null;
    target.mIvTopUpAndDownArrow = null;
    target.mIVPhoneNumber = null;
    target.mIVEmail = null;
  }
}
