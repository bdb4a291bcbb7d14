/*
 * Connects one appointment list row's views to the fields of
 * AllAppointmentsRecyclerViewAdapter.ViewHolder and later releases them. The constructor looks up
 * 32 views in the row by resource ID and stores each in the matching holder field. It fails at
 * once if a view is absent or has the wrong type. unbind() clears the same 32 fields. The holder
 * is kept in target between the two calls, and unbind() can succeed only once per binding.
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

public class AllAppointmentsRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It becomes null once unbind() has run, which is how a second unbind() is
   * detected.
   */
  private AllAppointmentsRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public AllAppointmentsRecyclerViewAdapter$ViewHolder_ViewBinding(AllAppointmentsRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the view by ID and casts it to the given class. If the ID is
    // missing from source, or the view has another type, it throws, and the quoted field text
    // names the field in that error.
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
    // The category icon is the first non-TextView lookup. A layout that swaps its type would fail
    // here rather than when the holder later uses it.
    target.mIvCategoryIcon = Utils.findRequiredViewAsType(source, R.id.idIvCategoryIcon, "field 'mIvCategoryIcon'", ImageView.class);
    target.mReminderDateAndTime = Utils.findRequiredViewAsType(source, R.id.tvReminderDateAndTime, "field 'mReminderDateAndTime'", TextView.class);
    target.mImageButtonShareDetails = Utils.findRequiredViewAsType(source, R.id.imageButtonShareDetails, "field 'mImageButtonShareDetails'", ImageButton.class);
    target.mIbOptionEdit = Utils.findRequiredViewAsType(source, R.id.ibOptionEdit, "field 'mIbOptionEdit'", ImageButton.class);
    target.mLinearLayoutListViewTitle = Utils.findRequiredViewAsType(source, R.id.idTvLLItemTitle, "field 'mLinearLayoutListViewTitle'", LinearLayout.class);
    target.mLlListItemMinDetails = Utils.findRequiredViewAsType(source, R.id.idLlListItemMinDetails, "field 'mLlListItemMinDetails'", LinearLayout.class);
    target.mLlListItemCompleteDetails = Utils.findRequiredViewAsType(source, R.id.idLlListItemCompleteDetails, "field 'mLlListItemCompleteDetails'", LinearLayout.class);
    target.mIvTopUpAndDownArrow = Utils.findRequiredViewAsType(source, R.id.idIvTopUpAndDownArrow, "field 'mIvTopUpAndDownArrow'", ImageView.class);
    target.mLLContactPhoneContainer = Utils.findRequiredViewAsType(source, R.id.idLLContactPhoneContainer, "field 'mLLContactPhoneContainer'", LinearLayout.class);
    target.mLLContactEmailContainer = Utils.findRequiredViewAsType(source, R.id.idLLContactEmailContainer, "field 'mLLContactEmailContainer'", LinearLayout.class);
    // The separators are stored as plain View fields, so they are looked up without any type cast.
    target.mViewPhoneSeparator = Utils.findRequiredView(source, R.id.idViewPhoneSeparator, "field 'mViewPhoneSeparator'");
    target.mViewEmailSeparator = Utils.findRequiredView(source, R.id.idViewEmailSeparator, "field 'mViewEmailSeparator'");
    target.mIVPhoneNumber = Utils.findRequiredViewAsType(source, R.id.idIVPhoneNumber, "field 'mIVPhoneNumber'", ImageView.class);
    target.mIVEmail = Utils.findRequiredViewAsType(source, R.id.idIVEmail, "field 'mIVEmail'", ImageView.class);
  }

  /**
   * Subclasses that override unbind() must call this version, or the holder's fields stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the holder's fields are nulled through
    // the local.
    AllAppointmentsRecyclerViewAdapter.ViewHolder target = this.target;
    // A second call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding no longer refers to the holder and a repeat call is caught by
    // the check above.
    this.target = null;

    // Nulling every field drops the holder's references to the row's views. The holder must not
    // use any of them after this point.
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
    target.mLLContactPhoneContainer = null;
    target.mLLContactEmailContainer = null;
    target.mViewPhoneSeparator = null;
    target.mViewEmailSeparator = null;
    target.mIVPhoneNumber = null;
    target.mIVEmail = null;
  }
}
