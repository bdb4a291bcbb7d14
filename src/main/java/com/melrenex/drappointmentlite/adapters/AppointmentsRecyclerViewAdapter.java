/*
 * Feeds a RecyclerView of appointments from a JSONArray, one JSON object per row, and wires each
 * row's buttons to dialing, email, sharing and the list fragment's option menu. onCreateViewHolder
 * inflates a row, and the inner ViewHolder binds its views and applies fonts. onBindViewHolder
 * reads the object at the row's position, fills the text, hides the contact icons for blank or
 * "N/A" values, resets the row to collapsed and attaches listeners. Click listeners look up the
 * row's current adapter position when clicked, and most of them record it in the shared
 * itemPosition field. expandSelectedView toggles the details panel using a 0/1 tag that
 * onBindViewHolder must set first.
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

import com.melrenex.drappointmentlite.CAppointmentsListViewFragment;
import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row views are filled from the array at bind time. Apart from each row's expand tag, the adapter
 * keeps no per-row state beyond the shared itemPosition.
 */
public class AppointmentsRecyclerViewAdapter extends RecyclerView.Adapter<AppointmentsRecyclerViewAdapter.ViewHolder> {

    /**
     * The ViewHolder reads it for resources and fonts.
     */
    private Context mContext = null;
    /**
     * The source of all rows: index i of the array is adapter position i. It is read on every bind
     * and every click, so those reads see whatever the array holds at that moment.
     */
    private JSONArray jsonArray = null;
    private String title = null;
    private LayoutInflater inflater = null;
    private String[] mCategoryArray = null;

    /**
     * Receives the edit button's position for its option menu, and supplies the activity used by
     * every analytics call.
     */
    private CAppointmentsListViewFragment mAppointmentsListViewFragment = null;
    /**
     * Position of the last row touched by a long-click, edit, phone or email action. It starts at
     * -1 before any touch and is shared by all rows.
     */
    private int itemPosition = -1;

    /**
     * Slide animations loaded once in the constructor and shared by every row's expand and
     * collapse.
     */
    private Animation mAnimationShow = null;
    private Animation mAnimationHide = null;

    /**
     * The animations are loaded here, before any bind, so expandSelectedView can rely on them for
     * every row.
     */
    public AppointmentsRecyclerViewAdapter(Context context, JSONArray mJsonArray, CAppointmentsListViewFragment appointmentsListViewFragment) {
        mContext = context;
        jsonArray = mJsonArray;
        inflater = LayoutInflater.from(mContext);
        mAppointmentsListViewFragment = appointmentsListViewFragment;
        initAnimation();
    }


    /**
     * Every row uses one layout. viewType is always 0 because of getItemViewType, and it is handed
     * on to the ViewHolder constructor, which does not read it.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself. parent is passed
        // only so the row root's layout params are resolved against it.
        View view = inflater.inflate(R.layout.appointments_recyclerview_item, parent, false);
        return new ViewHolder(view, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Fills a new or recycled holder for position and replaces all of its listeners. Because
     * holders are reused, the phone icon, email icon, expand tag and arrow are set on every bind,
     * in both branches where there is a choice.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        if (jsonArray.length() > 0) { //If Number of Appointments are bigger than "0".

            try {

                // Any key read here with getString that is missing throws JSONException. That
                // skips the rest of the bind, and the holder keeps whatever it showed before.
                JSONObject jsonObject = jsonArray.getJSONObject(position);

                Utility.getDateMonthYear(jsonObject.getString("date_of_appointment"));
                Utility.getTime(jsonObject.getString("time_of_appointment"));
                String timeOfReminder = Utility.getDateAndTime(jsonObject.getString("time_of_reminder_in_seconds"));

                // The reminder line is the localized prefix, one space, then the time string
                // formatted by Utility.getDateAndTime.
                String reminderDateAndTime = mContext.getResources().getString(R.string.general_reminder_on) + " " + timeOfReminder;

                // item_title decides whether a Today, Tomorrow or Later header appears above this
                // row. With no title, both the header text and its layout are hidden.
                if (jsonObject.get("item_title") != "") {

                    //Show the Today part, if current appointment is for today.
                    if (jsonObject.get("item_title") == Utility.EventDay.TODAY) {

                        holder.mTvListViewTitle.setText(mContext.getResources().getString(R.string.event_day_today));
                        holder.mTvListViewTitle.setVisibility(View.VISIBLE);
                        holder.mLinearLayoutListViewTitle.setVisibility(View.VISIBLE);
                    }

                    //Show the Tomorrow part, if current appointment is for tomorrow.
                    else if (jsonObject.get("item_title") == Utility.EventDay.TOMORROW) {

                        holder.mTvListViewTitle.setText(mContext.getResources().getString(R.string.event_day_tomorrow));
                        holder.mTvListViewTitle.setVisibility(View.VISIBLE);
                        holder.mLinearLayoutListViewTitle.setVisibility(View.VISIBLE);
                    }

                    //Show the Later part, if current appointment is of different dates.
                    else if (jsonObject.get("item_title") == Utility.EventDay.LATER) {

                        holder.mTvListViewTitle.setText(mContext.getResources().getString(R.string.event_day_later));
                        holder.mTvListViewTitle.setVisibility(View.VISIBLE);
                        holder.mLinearLayoutListViewTitle.setVisibility(View.VISIBLE);
                    }
                } else {

                    holder.mTvListViewTitle.setVisibility(View.GONE);
                    holder.mLinearLayoutListViewTitle.setVisibility(View.GONE);
                }

                // Utility maps the object's category string to a drawable resource.
                holder.mIvCategoryIcon.setImageResource(Utility.getSelectedItemsCategoryIcon(mContext,
                        jsonObject.getString("doctors_or_establishment_category")));

                holder.mTvTime.setText(jsonObject.getString("time_of_appointment"));
                holder.mTvDate.setText(jsonObject.getString("date_of_appointment"));
                // The weekday comes from the combined date-and-time value, not from the date
                // string shown beside it.
                holder.mTvDay.setText(Utility.getDayOfWeek(jsonObject.getString("date_and_time_of_appointment_in_seconds")));
                holder.mAppointmentDetails.setText(jsonObject.getString("appointment_details"));
                holder.mDoctorOrEstablishName.setText(jsonObject.getString("doctors_name"));
                holder.mDoctorOrEstablishAddress.setText(jsonObject.getString("hospital_address"));

                // optString returns an empty string for a missing key, so an absent, blank or
                // "N/A" phone value displays "N/A" and hides the dial icon. For example, "  "
                // trims to length 0 and takes this branch.
                if (jsonObject.optString("doctors_phone").equalsIgnoreCase("N/A") ||
                        jsonObject.optString("doctors_phone").trim().length() == 0) {

                    holder.mPhoneNumber.setText("N/A");
                    holder.mIVPhoneNumber.setVisibility(View.GONE);

                } else {

                    // getString runs only after optString has found a real value, so this read
                    // does not throw for a missing key.
                    holder.mPhoneNumber.setText(jsonObject.getString("doctors_phone"));
                    holder.mIVPhoneNumber.setVisibility(View.VISIBLE);
                }

                // Same rule for email: the mail icon shows only for a non-blank value other than
                // "N/A".
                if (jsonObject.optString("doctors_email").equalsIgnoreCase("N/A") ||
                        jsonObject.optString("doctors_email").trim().length() == 0) {

                    holder.mEmail.setText("N/A");
                    holder.mIVEmail.setVisibility(View.GONE);

                } else {

                    holder.mEmail.setText(jsonObject.getString("doctors_email"));
                    holder.mIVEmail.setVisibility(View.VISIBLE);
                }

                holder.mReminderDateAndTime.setText(reminderDateAndTime);

                //Adding onLongClickListener to ItemView to get the Selected Appointment Long Click item's position.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        //Get the On Long Clicked item's position in the Recycler View.
                        itemPosition = holder.getAdapterPosition();
                        // Returning false leaves the long press unconsumed, so any other
                        // long-click handling on the row still runs. This handler only records the
                        // position.
                        return false;
                    }
                });

                // Listeners are recreated on every bind and capture the holder, not the bound
                // position. A click therefore reads the holder's current adapter position, even
                // after rows have moved.
                holder.mIbOptionEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        itemPosition = holder.getAdapterPosition();
                        // The fragment gets the clicked button to anchor its menu and the row
                        // position to act on.
                        mAppointmentsListViewFragment.showMoreOptionMenu(view, itemPosition);
                    }
                });

                // Initiate Phone Dialer App, when User clicks Phone number Image.
                holder.mIVPhoneNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // While the holder is being removed, getAdapterPosition returns
                        // RecyclerView.NO_POSITION (-1). getJSONObject then throws, and the catch
                        // only logs it.
                        itemPosition = holder.getAdapterPosition();

                        try {

                            JSONObject jsonObject = jsonArray.getJSONObject(itemPosition);

                            String phoneNumber = jsonObject.getString("doctors_phone");

                            //Check to see, if actual Phone Number exists, if it does, then Dial the number.
                            if (!phoneNumber.equalsIgnoreCase("N/A") && phoneNumber.trim().length() != 0) {

                                // Dialing and the analytics event happen only for a real number. A
                                // blank or "N/A" value makes the click do nothing.
                                Utility.dialNumber(mContext, phoneNumber);

                                //Passing Analytics on click of phone number.
                                {
                                    // The analytics bundle carries the app name, the localized
                                    // language string and the action label. It is passed along
                                    // with the fragment's activity and two "Appointments" labels.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("app_name", "Doctor Appointment Lite");
                                    bundle.putString("language", mContext.getResources().getString(R.string.application_language));
                                    bundle.putString("action", "Phone Call");
                                    Utility.trackScreen(mAppointmentsListViewFragment.getActivity(), "Appointments",
                                            "Appointments", bundle);
                                }
                            }

                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                });

                holder.mIVEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        itemPosition = holder.getAdapterPosition();

                        try {

                            JSONObject jsonObject = jsonArray.getJSONObject(itemPosition);

                            Bundle bundle = new Bundle();

                            // A missing email key is caught by this inner try, so the email action
                            // still runs with only the message set. Only a bad position reaches
                            // the outer catch.
                            try {
                                bundle.putString("email", jsonObject.getString("doctors_email"));
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }

                            bundle.putString("message", mContext.getResources().getString(R.string.general_regarding_my_appointment));

                            // The address is not re-checked here. Bind makes this icon visible
                            // only for a non-blank value other than "N/A".
                            Utility.SendEmail(mContext, bundle);

                            //Passing Analytics on click of Email.
                            {
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("app_name", "Doctor Appointment Lite");
                                bundle1.putString("language", mContext.getResources().getString(R.string.application_language));
                                bundle1.putString("action", "Send Email");
                                Utility.trackScreen(mAppointmentsListViewFragment.getActivity(), "Appointments",
                                        "Appointments", bundle1);
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                    }
                });

                holder.mImageButtonShareDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // This handler uses a local position, so the share button leaves the
                        // shared itemPosition unchanged.
                        int position = holder.getAdapterPosition();

                        try {

                            JSONObject jsonObject = jsonArray.getJSONObject(position);

                            // The '*' marker is stripped from the doctor and details labels. Each
                            // line reads "label : value" followed by a blank line, and an extra
                            // newline comes before the signature.
                            String doctorNameText = mContext.getResources().getString(R.string.doctor_name).replace("*", "") + " : " + jsonObject.getString("doctors_name") + "\n\n";
                            String appointmentDetailsText = mContext.getResources().getString(R.string.general_appointment_details).replace("*", "") + " : " + jsonObject.getString("appointment_details") + "\n\n";
                            String addressText = mContext.getResources().getString(R.string.general_address) + " : " + jsonObject.getString("hospital_address") + "\n\n";
                            String dateText = mContext.getResources().getString(R.string.general_date_of_appointment) + " : " + jsonObject.getString("date_of_appointment") + "\n\n";
                            String timeText = mContext.getResources().getString(R.string.general_time_of_appointment) + " : " + jsonObject.getString("time_of_appointment") + "\n\n\n";
                            String shareFromText = mContext.getResources().getString(R.string.calendar_notification_signature) + "\n\n";

                            String autoGeneratedTextFromAppLink = "";

                            // If the package lookup fails, the download-link part stays empty and
                            // the share still goes ahead with the rest of the text.
                            try {
                                String downloadAppLinkText = mContext.getResources().getString(R.string.general_download_link);
                                String googlePlayLink = mContext.getResources().getString(R.string.google_play_link);
                                // Reads the package info for this app's own package name and
                                // appends its packageName after the store link text.
                                String packageName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
                                autoGeneratedTextFromAppLink = downloadAppLinkText + googlePlayLink + packageName;

                            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                                nameNotFoundException.printStackTrace();
                            }

                            String combinedTextToShare = doctorNameText + appointmentDetailsText + addressText + dateText +
                                    timeText + shareFromText + autoGeneratedTextFromAppLink;

                            // The composed text goes out as the email body, with the app name as
                            // the subject.
                            Bundle bundle = new Bundle();
                            bundle.putString("email_to_send", "");
                            bundle.putString("email_subject", mContext.getResources().getString(R.string.app_name));
                            bundle.putString("email_body", combinedTextToShare);
                            Utility.ComposeEmail(mContext, bundle);

                            //Passing Analytics on pressing Share button.
                            {
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("app_name", "Doctor Appointment Lite");
                                bundle1.putString("language", mContext.getResources().getString(R.string.application_language));
                                bundle1.putString("action", mContext.getResources().getString(R.string.internal_analytics_share_appointments));
                                Utility.trackScreen(mAppointmentsListViewFragment.getActivity(), "Appointments",
                                        "Appointments", bundle1);
                            }

                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                });

                // A recycled row starts collapsed, whichever row it showed before.
                holder.mLlListItemCompleteDetails.setVisibility(View.GONE);
                // Tag 0 means collapsed. It must be set before the click listener below, because
                // expandSelectedView parses this tag; with no tag at all, String.valueOf gives
                // "null", which parseInt rejects.
                holder.mLlListItemCompleteDetails.setTag(0);
                holder.mIvTopUpAndDownArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down_24dp));
                // Tapping the summary area toggles the detail panel of this holder.
                holder.mLlListItemMinDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expandSelectedView(holder);
                    }
                });
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    //Get the total Count of Arrays in the Data Provider.
    @Override
    public int getItemCount() {
        // There are no header or footer rows: the count equals the array length, so positions map
        // one to one onto array indexes.
        return jsonArray.length();
    }


    @Override
    public int getItemViewType(int position) {
        // Always 0, so all rows share one pool of recycled holders.
        return 0;
    }

    /**
     * A non-static inner class, so the holder can read the adapter's mContext for fonts and
     * strings. Only onCreateViewHolder creates it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * ButterKnife.bind fills these fields in the constructor, replacing the null initializers
         * before init or the font calls use them.
         */
        @BindView(R.id.idTvListViewTitle) TextView mTvListViewTitle = null;
        @BindView(R.id.idTvAppointmentDetailsTitle) TextView mTvAppointmentDetailsTitle = null;
        @BindView(R.id.idTvTimeTitle) TextView mTvTimeTitle = null;
        @BindView(R.id.idTvDateTitle) TextView mTvDateTitle = null;
        @BindView(R.id.idTvDayTitle) TextView mTvDayTitle = null;
        @BindView(R.id.idTvReminderDateAndTimeTitle) TextView mTvReminderDateAndTimeTitle = null;
        @BindView(R.id.idTvDoctorOrHospitalNameTitle) TextView mTvDoctorOrHospitalNameTitle = null;
        @BindView(R.id.idTvAddressTitle) TextView mTvAddressTitle = null;
        @BindView(R.id.idTvPhoneNumberTitle) TextView mTvPhoneNumberTitle = null;
        @BindView(R.id.idTvEmailTitle) TextView mTvEmailTitle = null;

        @BindView(R.id.tvAppointmentDetails) TextView mAppointmentDetails = null;
        @BindView(R.id.tvDoctorOrHospitalName) TextView mDoctorOrEstablishName = null;
        @BindView(R.id.tvAddress) TextView mDoctorOrEstablishAddress = null;
        @BindView(R.id.tvPhoneNumber) TextView mPhoneNumber = null;
        @BindView(R.id.tvEmail) TextView mEmail = null;

        @BindView(R.id.idTvTime) TextView mTvTime = null;
        @BindView(R.id.idTvDate) TextView mTvDate = null;
        @BindView(R.id.idTvDay) TextView mTvDay = null;
        @BindView(R.id.idIvCategoryIcon) ImageView mIvCategoryIcon = null;

        @BindView(R.id.tvReminderDateAndTime) TextView mReminderDateAndTime = null;
        @BindView(R.id.imageButtonShareDetails) ImageButton mImageButtonShareDetails = null;
        @BindView(R.id.ibOptionEdit) ImageButton mIbOptionEdit = null;

        @BindView(R.id.idTvLLItemTitle) LinearLayout mLinearLayoutListViewTitle = null;

        @BindView(R.id.idLlListItemMinDetails) LinearLayout mLlListItemMinDetails = null;
        @BindView(R.id.idLlListItemCompleteDetails) LinearLayout mLlListItemCompleteDetails = null;
        @BindView(R.id.idIvTopUpAndDownArrow) ImageView mIvTopUpAndDownArrow = null;
        @BindView(R.id.idIVPhoneNumber) ImageView mIVPhoneNumber = null;
        @BindView(R.id.idIVEmail) ImageView mIVEmail = null;

        private boolean mIsViewExpanded = false;
        private int mDispayViewOriginalHeight = 0;

        /**
         * ButterKnife.bind must run before init and the font calls, because both use the bound
         * fields.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            itemView.setClickable(true);
            init();

            // Sizes are offsets from one base: the list title and reminder get +4, details +2,
            // section labels -4, and values stay at the base. With a base of 16, for example, that
            // gives 20, 18, 12 and 16.
            float mainAppFontSize = Utility.APP_FONT_SIZE;

            AssetsObject.medium(mContext, mTvListViewTitle, mainAppFontSize + 4, Utility.TYPE_SERIF);
            AssetsObject.medium(mContext, mAppointmentDetails, mainAppFontSize + 2, Utility.TYPE_SERIF);
            AssetsObject.medium(mContext, mReminderDateAndTime, mainAppFontSize + 4, Utility.TYPE_SERIF);

            AssetsObject.regular(mContext, mTvAppointmentDetailsTitle, mainAppFontSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvTimeTitle, mainAppFontSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvDateTitle, mainAppFontSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvDayTitle, mainAppFontSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvReminderDateAndTimeTitle, mainAppFontSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvDoctorOrHospitalNameTitle, mainAppFontSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvAddressTitle, mainAppFontSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvPhoneNumberTitle, mainAppFontSize - 4, Utility.TYPE_LIGHT);
            AssetsObject.regular(mContext, mTvEmailTitle, mainAppFontSize - 4, Utility.TYPE_LIGHT);

            AssetsObject.regular(mContext, mTvTime, mainAppFontSize, Utility.TYPE_SERIF);
            AssetsObject.regular(mContext, mTvDate, mainAppFontSize, Utility.TYPE_SERIF);
            AssetsObject.regular(mContext, mTvDay, mainAppFontSize, Utility.TYPE_SERIF);
            AssetsObject.regular(mContext, mDoctorOrEstablishName, mainAppFontSize, Utility.TYPE_SERIF);
            AssetsObject.regular(mContext, mDoctorOrEstablishAddress, mainAppFontSize, Utility.TYPE_SERIF);
            AssetsObject.regular(mContext, mPhoneNumber, mainAppFontSize, Utility.TYPE_SERIF);
            AssetsObject.regular(mContext, mEmail, mainAppFontSize, Utility.TYPE_SERIF);
        }

        /**
         * Sets the name title once per holder, because the text does not depend on the row.
         */
        private void init() {

            //Use the doctor name string as title, without its '*' marker.
            mTvDoctorOrHospitalNameTitle.setText(mContext.getResources().getString(R.string.doctor_name).replace("*", ""));
        }
    }

    /**
     * Both animations are loaded from the application context and then reused for every row.
     */
    private void initAnimation() {

        mAnimationShow = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_down);
        mAnimationHide = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_up);
    }

    /**
     * Toggles one row using the tag on its details layout. Tag 0 shows the panel with the
     * slide-down animation and an up arrow; tag 1 hides it with slide-up and a down arrow. The tag
     * is then flipped with XOR: 0^1 = 1 and 1^1 = 0.
     */
    private void expandSelectedView(ViewHolder holder) {

        // The tag holds an Integer, and String.valueOf followed by parseInt turns it back into 0
        // or 1.
        int isDisplayVisible = Integer.parseInt(String.valueOf(holder.mLlListItemCompleteDetails.getTag()));

        if (isDisplayVisible == 0) {
            holder.mLlListItemCompleteDetails.setVisibility(View.VISIBLE);
            holder.mLlListItemCompleteDetails.startAnimation(mAnimationShow);
            holder.mIvTopUpAndDownArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_up_24dp));
        } else {
            holder.mLlListItemCompleteDetails.startAnimation(mAnimationHide);
            holder.mLlListItemCompleteDetails.setVisibility(View.GONE);
            holder.mIvTopUpAndDownArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down_24dp));
        }

        //Change the tag based on Invisible or Visible state.
        holder.mLlListItemCompleteDetails.setTag(isDisplayVisible ^ 1);
    }
}
