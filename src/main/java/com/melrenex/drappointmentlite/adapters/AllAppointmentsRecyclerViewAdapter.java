/*
 * Shows appointments, each a JSONObject in a shared JSONArray, as expandable cards in a
 * RecyclerView. onCreateViewHolder inflates one row layout, and the ViewHolder binds its views and
 * fonts once. onBindViewHolder then fills those views from the object at that position, shows or
 * hides group headers and contact rows, and wires the click listeners. Tapping the summary area
 * toggles the detail area through expandSelectedView. That toggle's state lives in the detail
 * view's tag and is reset to collapsed on every bind. The phone, email and share listeners read
 * jsonArray again at the holder's current adapter position and pass the work to Utility. The edit
 * button hands its position to the fragment.
 */
package com.melrenex.drappointmentlite.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrenex.drappointmentlite.CAllAppointmentsListViewFragment;
import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAppointmentsRecyclerViewAdapter extends RecyclerView.Adapter<AllAppointmentsRecyclerViewAdapter.ViewHolder> {

    /**
     * The ViewHolders read it while binding fonts and titles.
     */
    private Context mContext;
    /**
     * Receives edit-button menu requests and supplies the activity used for analytics tracking.
     */
    private CAllAppointmentsListViewFragment mAllAppointmentsListViewFragment = null;
    /**
     * Slide-down and slide-up animations, loaded once in initAnimation() and reused for every
     * expand or collapse.
     */
    private Animation mAnimationShow = null, mAnimationHide = null;
    /**
     * Backing data. Row positions index straight into it and getItemCount() reports its length, so
     * it must not be null.
     */
    private JSONArray jsonArray = null;
    private String title = null;
    /**
     * Built from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater = null;
    private String[] mCategoryArray = null;
    /**
     * Adapter position of the last row whose edit button, contact icon or long click was used; it
     * is -1 until then. This one field is shared by all rows.
     */
    private int itemPosition = -1;

    /**
     * Keeps the array as given, so changes made to it elsewhere appear on the next bind. The
     * animations are loaded here, before any row can be expanded.
     */
    public AllAppointmentsRecyclerViewAdapter(Context context, JSONArray jsonArray, CAllAppointmentsListViewFragment allAppointmentsListViewFragment) {
        this.mContext = context;
        this.jsonArray = jsonArray;
        this.inflater = LayoutInflater.from(mContext);
        this.mAllAppointmentsListViewFragment = allAppointmentsListViewFragment;
        initAnimation();
    }

    /**
     * Toggles one card between collapsed and expanded, using the detail layout's tag as state: 0
     * means collapsed, 1 means expanded. With tag 0, the details are shown, slide down, the arrow
     * points up, and the tag becomes 1. With tag 1, they slide up, are hidden, the arrow points
     * down, and the tag returns to 0.
     */
    private void expandSelectedView(ViewHolder holder) {

        // The tag is the int set in onBindViewHolder or below. getTag() returns Object, so it goes
        // through String.valueOf before parsing; a tag that is not a number would make parseInt
        // throw.
        int tag = Integer.parseInt(String.valueOf(holder.mLlListItemCompleteDetails.getTag()));
        boolean isExpanded = tag != 0;
        if (!isExpanded) {
            // Made visible before the animation starts, so the slide-down plays on a shown view.
            holder.mLlListItemCompleteDetails.setVisibility(View.VISIBLE);
            holder.mLlListItemCompleteDetails.startAnimation(mAnimationShow);
            holder.mIvTopUpAndDownArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_up_24dp));
        } else {
            holder.mLlListItemCompleteDetails.startAnimation(mAnimationHide);
            holder.mLlListItemCompleteDetails.setVisibility(View.GONE);
            holder.mIvTopUpAndDownArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down_24dp));
        }

        // The tag stores the expanded state; flip its lowest bit
        holder.mLlListItemCompleteDetails.setTag(tag ^ 1);
    }

    /**
     * Called once from the constructor; expandSelectedView relies on both animations being set.
     */
    private void initAnimation() {
        mAnimationShow = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_down);
        mAnimationHide = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_up);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. parent is still passed
        // so the row's layout params are resolved against it.
        View itemView = inflater.inflate(R.layout.all_appointments_recyclerview_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView, viewType);
        return viewHolder;
    }

    /**
     * Fills a new or recycled row from jsonArray at position. Every visibility and listener is set
     * on each call, because the holder may still carry another row's state.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (jsonArray.length() > 0) {
            try {
                // Any required key missing here or below throws JSONException. The catch at the
                // end then stops binding, and any views not yet set keep whatever they showed
                // before.
                JSONObject jsonObject = jsonArray.getJSONObject(position);

                Utility.getDateMonthYear(jsonObject.getString("date_of_appointment"));
                Utility.getTime(jsonObject.getString("time_of_appointment"));
                // The reminder line is the general_reminder_on text, a space, then the formatted
                // reminder time.
                String reminderFinalTime = Utility.getDateAndTime(jsonObject.getString("time_of_reminder_in_seconds"));
                String reminderDateAndTime = mContext.getResources().getString(R.string.general_reminder_on) + " ".concat(reminderFinalTime);

                // The first card of each Today / Tomorrow / Later group shows its header; the others hide it.
                Object itemTitle = jsonObject.opt("item_title");
                // Compared by reference, so item_title must hold the Utility.EventDay constant
                // itself. A missing key or any other value gives 0, and the header is hidden.
                int titleId = itemTitle == Utility.EventDay.TODAY ? R.string.event_day_today : itemTitle == Utility.EventDay.TOMORROW ? R.string.event_day_tomorrow : itemTitle == Utility.EventDay.LATER ? R.string.event_day_later : 0;
                // setText is skipped when titleId is 0, so a hidden header keeps its old text.
                if (titleId != 0) holder.mTvListViewTitle.setText(titleId);
                holder.mLinearLayoutListViewTitle.setVisibility(titleId != 0 ? View.VISIBLE : View.GONE);

                holder.mIvCategoryIcon.setImageResource(Utility.getSelectedItemsCategoryIcon(mContext, jsonObject.getString("doctors_or_establishment_category")));
                holder.mTvTime.setText(jsonObject.getString("time_of_appointment"));
                holder.mTvDate.setText(jsonObject.getString("date_of_appointment"));
                holder.mTvDay.setText(Utility.getDayOfWeek(jsonObject.getString("date_and_time_of_appointment_in_seconds")));
                holder.mAppointmentDetails.setText(jsonObject.getString("appointment_details"));
                holder.mDoctorOrEstablishName.setText(jsonObject.getString("doctors_name"));
                holder.mDoctorOrEstablishAddress.setText(jsonObject.getString("hospital_address"));

                // A phone of "N/A" in any letter case, or one that is empty or only spaces, hides
                // the phone row, its separator and the dial icon. optString gives "" for a missing
                // key, so a missing phone is hidden too.
                if (jsonObject.optString("doctors_phone").equalsIgnoreCase("N/A") || jsonObject.optString("doctors_phone").trim().length() == 0) {
                    holder.mPhoneNumber.setText("N/A");
                    holder.mLLContactPhoneContainer.setVisibility(View.GONE);
                    holder.mViewPhoneSeparator.setVisibility(View.GONE);
                    holder.mIVPhoneNumber.setVisibility(View.GONE);
                } else {
                    // Each branch sets every view it touches to a fixed state, so a recycled row
                    // never keeps the previous card's contact rows.
                    holder.mPhoneNumber.setText(jsonObject.getString("doctors_phone"));
                    holder.mLLContactPhoneContainer.setVisibility(View.VISIBLE);
                    holder.mViewPhoneSeparator.setVisibility(View.VISIBLE);
                    holder.mIVPhoneNumber.setVisibility(View.VISIBLE);
                }

                // Same rule as the phone: a value such as "n/a" or "   " hides the email row, its
                // separator and its icon.
                if (jsonObject.optString("doctors_email").equalsIgnoreCase("N/A") || jsonObject.optString("doctors_email").trim().length() == 0) {
                    holder.mEmail.setText("N/A");
                    holder.mLLContactEmailContainer.setVisibility(View.GONE);
                    holder.mViewEmailSeparator.setVisibility(View.GONE);
                    holder.mIVEmail.setVisibility(View.GONE);
                } else {
                    holder.mEmail.setText(jsonObject.getString("doctors_email"));
                    holder.mLLContactEmailContainer.setVisibility(View.VISIBLE);
                    holder.mViewEmailSeparator.setVisibility(View.VISIBLE);
                    holder.mIVEmail.setVisibility(View.VISIBLE);
                }

                holder.mReminderDateAndTime.setText(reminderDateAndTime);

                // Returns false so the long click is not consumed; this listener only records
                // which row was pressed.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        itemPosition = holder.getAdapterPosition();
                        return false;
                    }
                });

                // Passes the tapped button as the anchor, plus the holder's current adapter
                // position, to the fragment's menu.
                holder.mIbOptionEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemPosition = holder.getAdapterPosition();
                        mAllAppointmentsListViewFragment.showMoreOptionMenu(view, itemPosition);
                    }
                });

                // Reads the phone from jsonArray at the current adapter position, not from the
                // bound object, so it follows the row if items moved since binding. While the row
                // is being removed the position is -1; getJSONObject then throws, and the catch
                // only prints it.
                holder.mIVPhoneNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = null;
                        itemPosition = holder.getAdapterPosition();

                        try {
                            phone = jsonArray.getJSONObject(itemPosition).getString("doctors_phone");
                            // Checked again here. Only a real number is dialled, and only then is
                            // a Phone Call event tracked.
                            if (!phone.equalsIgnoreCase("N/A") && phone.trim().length() != 0) {
                                Utility.dialNumber(mContext, phone);
                                Bundle bundle = new Bundle();
                                bundle.putString("app_name", "Doctor Appointment Lite");
                                bundle.putString("language", mContext.getResources().getString(R.string.application_language));
                                bundle.putString("action", "Phone Call");
                                Utility.trackScreen(mAllAppointmentsListViewFragment.getActivity(), "Appointments", "Appointments", bundle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Once the row's object is found, the email step and the tracking step both run.
                holder.mIVEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject jsonObject = null;
                        itemPosition = holder.getAdapterPosition();
                        try {
                            jsonObject = jsonArray.getJSONObject(itemPosition);
                            Bundle bundle = new Bundle();

                            // This catch is nested, so a missing doctors_email only leaves the
                            // email key out of the bundle. The send step below still runs.
                            try {
                                bundle.putString("email", jsonObject.getString("doctors_email"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            bundle.putString("message", mContext.getResources().getString(R.string.general_regarding_my_appointment));
                            // Utility.SendEmail receives the address and the
                            // general_regarding_my_appointment text through the bundle.
                            Utility.SendEmail(mContext, bundle);

                            // A fresh Bundle is used for tracking, so the email fields are not
                            // sent as analytics parameters.
                            bundle = new Bundle();
                            bundle.putString("app_name", "Doctor Appointment Lite");
                            bundle.putString("language", mContext.getResources().getString(R.string.application_language));
                            bundle.putString("action", "Send Email");
                            Utility.trackScreen(mAllAppointmentsListViewFragment.getActivity(), "Appointments", "Appointments", bundle);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Builds a plain-text summary of the appointment and opens an email composer with
                // it as the body.
                holder.mImageButtonShareDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(position);

                            // Each part is "label : value" followed by two line breaks, with
                            // asterisks stripped from the doctor-name and details labels. For
                            // example, a doctors_name of X gives "<label> : X\n\n".
                            String doctorNameText = mContext.getResources().getString(R.string.doctor_name).replace("*", "").concat(" : " + jsonObject.getString("doctors_name") + "\n\n");
                            String appointmentDetailsText = mContext.getResources().getString(R.string.general_appointment_details).replace("*", "").concat(" : " + jsonObject.getString("appointment_details") + "\n\n");
                            String addressText = mContext.getResources().getString(R.string.general_address).concat(" : " + jsonObject.getString("hospital_address") + "\n\n");
                            String dateText = mContext.getResources().getString(R.string.general_date_of_appointment).concat(" : " + jsonObject.getString("date_of_appointment") + "\n\n");
                            // The time part ends with three line breaks, leaving a wider gap
                            // before the signature.
                            String timeText = mContext.getResources().getString(R.string.general_time_of_appointment).concat(" : " + jsonObject.getString("time_of_appointment") + "\n\n\n");
                            String shareFromText = mContext.getResources().getString(R.string.calendar_notification_signature).concat("\n\n");
                            String autoGeneratedTextFromAppLink;
                            try {
                                // The link is the download text, then the store link prefix, then
                                // this app's package name. If the package lookup fails, the link
                                // is left empty and the message ends after the signature.
                                autoGeneratedTextFromAppLink = mContext.getResources().getString(R.string.general_download_link).concat(mContext.getResources().getString(R.string.google_play_link) + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                autoGeneratedTextFromAppLink = "";
                            }

                            // The nested concat yields, in order: doctor name, details, address,
                            // date, time, signature, link.
                            String message = doctorNameText.concat(appointmentDetailsText.concat(addressText.concat(dateText.concat(timeText.concat(shareFromText.concat(autoGeneratedTextFromAppLink))))));

                            Bundle bundle = new Bundle();
                            // An empty recipient, so the composer opens without an address filled
                            // in.
                            bundle.putString("email_to_send", "");
                            bundle.putString("email_subject", mContext.getResources().getString(R.string.app_name));
                            bundle.putString("email_body", message);
                            Utility.ComposeEmail(mContext, bundle);

                            bundle = new Bundle();
                            bundle.putString("app_name", "Doctor Appointment Lite");
                            bundle.putString("language", mContext.getResources().getString(R.string.application_language));
                            bundle.putString("action", mContext.getResources().getString(R.string.internal_analytics_share_appointments));
                            Utility.trackScreen(mAllAppointmentsListViewFragment.getActivity(), "Appointments", "Appointments", bundle);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A recycled row starts collapsed, whichever row it showed before.
                holder.mLlListItemCompleteDetails.setVisibility(View.GONE);
                // Tag 0 is the collapsed state expandSelectedView expects. It must be a number,
                // because expandSelectedView parses it.
                holder.mLlListItemCompleteDetails.setTag(0);
                holder.mIvTopUpAndDownArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down_24dp));
                // Only the summary area toggles the card; the edit, share and contact controls
                // have their own listeners.
                holder.mLlListItemMinDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandSelectedView(holder);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Length of the shared array; onBindViewHolder is only asked for positions below it.
        return jsonArray.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item uses the one row layout, so the type is always 0.
        return 0;
    }

    /**
     * An inner, non-static class, so it can read the adapter's mContext for fonts and strings.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.idLlListItemMinDetails) LinearLayout mLlListItemMinDetails = null;
        @BindView(R.id.idTvLLItemTitle) LinearLayout mLinearLayoutListViewTitle;
        @BindView(R.id.idTvListViewTitle) TextView mTvListViewTitle;
        @BindView(R.id.idTvAppointmentDetailsTitle) TextView mTvAppointmentDetailsTitle;
        @BindView(R.id.idTvTimeTitle) TextView mTvTimeTitle;
        @BindView(R.id.idTvDateTitle) TextView mTvDateTitle;
        @BindView(R.id.idTvDayTitle) TextView mTvDayTitle;
        @BindView(R.id.idTvReminderDateAndTimeTitle) TextView mTvReminderDateAndTimeTitle;
        @BindView(R.id.idTvDoctorOrHospitalNameTitle) TextView mTvDoctorOrHospitalNameTitle;
        @BindView(R.id.idTvAddressTitle) TextView mTvAddressTitle;
        @BindView(R.id.idTvPhoneNumberTitle) TextView mTvPhoneNumberTitle;
        @BindView(R.id.idTvEmailTitle) TextView mTvEmailTitle;

        @BindView(R.id.tvAppointmentDetails) TextView mAppointmentDetails;
        @BindView(R.id.tvDoctorOrHospitalName) TextView mDoctorOrEstablishName;
        @BindView(R.id.tvAddress) TextView mDoctorOrEstablishAddress;
        @BindView(R.id.tvPhoneNumber) TextView mPhoneNumber;
        @BindView(R.id.tvEmail) TextView mEmail;

        @BindView(R.id.idTvTime) TextView mTvTime;
        @BindView(R.id.idTvDate) TextView mTvDate;
        @BindView(R.id.idTvDay) TextView mTvDay;

        @BindView(R.id.idIvCategoryIcon) ImageView mIvCategoryIcon;
        @BindView(R.id.tvReminderDateAndTime) TextView mReminderDateAndTime;
        @BindView(R.id.imageButtonShareDetails) ImageButton mImageButtonShareDetails;
        @BindView(R.id.ibOptionEdit) ImageButton mIbOptionEdit;
        @BindView(R.id.idLlListItemCompleteDetails) LinearLayout mLlListItemCompleteDetails;
        @BindView(R.id.idIvTopUpAndDownArrow) ImageView mIvTopUpAndDownArrow;

        @BindView(R.id.idLLContactPhoneContainer) LinearLayout mLLContactPhoneContainer;
        @BindView(R.id.idViewPhoneSeparator) View mViewPhoneSeparator;
        @BindView(R.id.idIVPhoneNumber) ImageView mIVPhoneNumber;

        @BindView(R.id.idLLContactEmailContainer) LinearLayout mLLContactEmailContainer;
        @BindView(R.id.idViewEmailSeparator) View mViewEmailSeparator;
        @BindView(R.id.idIVEmail) ImageView mIVEmail;

        /**
         * Binding must come first. The fields stay null until ButterKnife.bind fills them, and
         * both init() and the font calls below use them.
         */
        public ViewHolder(View viewItem, int viewType) {
            super(viewItem);
            ButterKnife.bind(this, viewItem);
            // Made clickable and long-clickable so the long-click listener set in onBindViewHolder
            // receives presses.
            viewItem.setClickable(true);
            viewItem.setLongClickable(true);
            init();

            // Sizes are offsets from the app-wide base size. The group header and reminder line
            // get base + 4, details get base + 2, field labels get base − 4, and values get the
            // base. With a base of 16, that gives 20, 18, 12 and 16.
            float mSize = Utility.APP_FONT_SIZE;

            AssetsObject.medium(mContext, mTvListViewTitle, mSize + 4, Utility.TYPE_SERIF);
            AssetsObject.medium(mContext, mAppointmentDetails, mSize + 2, Utility.TYPE_SERIF);
            AssetsObject.medium(mContext, mReminderDateAndTime, mSize + 4, Utility.TYPE_SERIF);

            AssetsObject.regular(mContext, mTvAppointmentDetailsTitle, mSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvTimeTitle, mSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvDateTitle, mSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvDayTitle, mSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvReminderDateAndTimeTitle, mSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvDoctorOrHospitalNameTitle, mSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvAddressTitle, mSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvPhoneNumberTitle, mSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvEmailTitle, mSize - 4, Utility.TYPE_LIGHT);

            AssetsObject.regular(mContext, mTvTime, mSize, Utility.TYPE_SERIF);
            AssetsObject.regular(mContext, mTvDate, mSize, Utility.TYPE_SERIF);
            AssetsObject.regular(mContext, mTvDay, mSize, Utility.TYPE_SERIF);

            AssetsObject.regular(mContext, mDoctorOrEstablishName, mSize, Utility.TYPE_SERIF);
            AssetsObject.regular(mContext, mDoctorOrEstablishAddress, mSize, Utility.TYPE_SERIF);
            AssetsObject.regular(mContext, mPhoneNumber, mSize, Utility.TYPE_SERIF);
            AssetsObject.regular(mContext, mEmail, mSize, Utility.TYPE_SERIF);
        }

        /**
         * Sets the doctor-name label once per holder, with asterisks stripped. It is the same for
         * every row, so onBindViewHolder does not set it again.
         */
        private void init() {
            mTvDoctorOrHospitalNameTitle.setText(mContext.getResources().getString(R.string.doctor_name).replace("*", ""));
        }
    }

    /**
     * Callback that carries the tapped view and its position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
