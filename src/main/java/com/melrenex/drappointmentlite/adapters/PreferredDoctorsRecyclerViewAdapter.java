/*
 * Shows a JSONArray of doctor or establishment records in a RecyclerView, one row per element,
 * read by the keys doctors_name, hospital_address, doctors_phone, doctors_email,
 * doctors_or_establishment_category and the optional item_title and type. onCreateViewHolder
 * inflates the row layout, and the ViewHolder constructor looks up and styles its views.
 * onBindViewHolder fills those views and attaches listeners that forward edit taps to
 * CPreferredDoctorsListViewFragment.showMoreOptionMenu and build a share email. Edit taps and long
 * clicks write the row's index into the shared itemPosition field, and long clicks also set
 * PREFERRED_FLAG from the record's type.
 */
package com.melrenex.drappointmentlite.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrenex.drappointmentlite.CPreferredDoctorsListViewFragment;
import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferredDoctorsRecyclerViewAdapter extends RecyclerView.Adapter<PreferredDoctorsRecyclerViewAdapter.ViewHolder> {
    private Context context = null;
    private JSONArray jsonArray = null;
    private String title = null;
    private LayoutInflater inflater = null;
    private String[] mCategoryArray = null;
    /**
     * Last row index taken from a long click or an edit tap; -1 until one happens.
     */
    private int itemPosition = -1;
	/**
	 * True when the last long-clicked record's type matches the preferred list title, ignoring
	 * case.
	 */
	private boolean PREFERRED_FLAG = true;

    private CPreferredDoctorsListViewFragment mPreferredDoctorsListViewFragment = null;

    // Item click callback for the RecyclerView rows
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public PreferredDoctorsRecyclerViewAdapter(Context context, JSONArray jsonArray,
                                               CPreferredDoctorsListViewFragment mPreferredDoctorsListViewFragment) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.mPreferredDoctorsListViewFragment = mPreferredDoctorsListViewFragment;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Reads the string as whole seconds and multiplies by 1000 to get milliseconds, so "90"
     * becomes 90000L, then formats the result with REMINDER_DISPLAY_DATE_FORMAT in the default
     * locale and time zone. A non-numeric string throws NumberFormatException.
     */
    private String getDateAndTime(String strTimeStamp) {
        long timestamp = Long.parseLong(strTimeStamp) * 1000L;
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat(Utility.REMINDER_DISPLAY_DATE_FORMAT);
        return sdf.format(date);
    }

    /**
     * Splits text shaped like "M D, Y": the part before the first space is the month, the part
     * from that space to the first comma is the day, and the part after the comma is the year,
     * each trimmed. This gives month "M", date "D" and year "Y". Text without a space or a comma
     * makes substring throw StringIndexOutOfBoundsException.
     */
    private Bundle getDateMonthYear(String strDate) {
        Bundle bundle = new Bundle();
        String strMonth = strDate.substring(0, strDate.indexOf(" ")).trim();
        String strDay = strDate.substring(strDate.indexOf(" "), strDate.indexOf(",")).trim();
        String strYear = strDate.substring(strDate.indexOf(",") + 1, strDate.length()).trim();

        bundle.putString("date", strDay); // Date
        bundle.putString("month", strMonth); // Month
        bundle.putString("year", strYear); // Year

        return bundle;
    }

    /**
     * For "10:30:00 AM", everything before the last colon gives "10:30" and everything after the
     * first space gives "AM". Joined with a space, they give "10:30 AM".
     */
    private Bundle getTime(String strTime) {
        Bundle bundle = new Bundle();
        String strTimeHHMM = strTime.substring(0, strTime.lastIndexOf(":")).trim();
        String strAMPM = strTime.substring(strTime.indexOf(" "), strTime.length()).trim();
        String strSingleLineTime = strTimeHHMM + " " + strAMPM;

        bundle.putString("time", strTimeHHMM); // Time
        bundle.putString("AmOrPm", strAMPM); //AM or PM
        bundle.putString("singleLineTime", strSingleLineTime); // Single line Time

        return bundle;
    }

    /**
     * Every row uses the same layout, so a single view type 0 is reported.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (jsonArray.length() > 0) {
            // A missing required key throws JSONException, caught below. That stops binding at
            // that key and leaves the row's later views showing whatever they held before.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(position);

                /**
                 Recycler view Title. Preferred List and Suggested List.
                 */
                if(jsonObject.has("item_title")) {

                    // An item_title equal, ignoring case, to the preferred or suggested title
                    // shows the section header with that title. Any other value, or no key, hides
                    // the header, so a recycled row never keeps a stale one.
                    if(jsonObject.get("item_title").toString().equalsIgnoreCase(context.getResources().getString(R.string.preferred_list_item_title))) {
                        holder.listItemTitle.setVisibility(View.VISIBLE);
                        holder.mListViewTitle.setText(context.getResources().getString(R.string.preferred_list_item_title));
                    } else {
                        if(jsonObject.get("item_title").toString().equalsIgnoreCase(context.getResources().getString(R.string.suggested_list_item_title))) {
                            holder.listItemTitle.setVisibility(View.VISIBLE);
                            holder.mListViewTitle.setText(context.getResources().getString(R.string.suggested_list_item_title));
                        } else {
                            holder.listItemTitle.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.listItemTitle.setVisibility(View.GONE);
                }


                /**
                 * Display the Preferred Doctors List
                 */
                holder.mDoctorOrEstablishName.setText(jsonObject.getString("doctors_name"));
                holder.mDoctorOrEstablishAddress.setText(jsonObject.getString("hospital_address"));
                // A missing or blank phone number shows the general N/A string.
                if (jsonObject.has("doctors_phone")) {
                    if (!(jsonObject.getString("doctors_phone").trim().length() == 0)) {
                        holder.mPhoneNumber.setText(jsonObject.getString("doctors_phone"));
                    } else {
                        holder.mPhoneNumber.setText(context.getResources().getString(R.string.general_na));
                    }
                } else {
                    holder.mPhoneNumber.setText(context.getResources().getString(R.string.general_na));
                }
                // The has check runs first, so getString is never called for an absent email key.
                if (jsonObject.has("doctors_email") && !(jsonObject.getString("doctors_email").trim().length() == 0)) {
                    holder.mEmail.setText(jsonObject.getString("doctors_email"));
                } else {
                    holder.mEmail.setText(context.getResources().getString(R.string.general_na));
                }

                // The category text goes to Utility.setDrawbleCategoryIcon, and the drawable id it
                // returns is set on the icon.
                holder.mCategoryIcon.setImageResource(Utility.setDrawbleCategoryIcon(context, jsonObject.getString("doctors_or_establishment_category")));

                // Listeners are set again on each bind and read holder.getAdapterPosition() when
                // they fire, so they use the row's current position rather than the one bound
                // here.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        itemPosition = holder.getAdapterPosition();
                        try {
                            // A position of -1 or a record without a type key throws
                            // JSONException, which is caught and leaves PREFERRED_FLAG unchanged.
                            if (jsonArray.getJSONObject(itemPosition).get("type").toString().
                                    equalsIgnoreCase(context.getResources().getString(R.string.preferred_list_item_title))) {
								PREFERRED_FLAG = true;
                            } else {
								PREFERRED_FLAG = false;
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Returning false marks the long click as not consumed, letting the view's
                        // other long-click handling proceed.
                        return false;
                    }
                });


                holder.mIbOptionEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemPosition = holder.getAdapterPosition();
                        // The fragment receives the tapped button and the current row index so it
                        // can show its option menu.
                        mPreferredDoctorsListViewFragment.showMoreOptionMenu(view, itemPosition);
                    }
                });

                holder.mImageButtonShareDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int adapterIndex = holder.getAdapterPosition();

                        try {
                            JSONObject shareJObj = jsonArray.getJSONObject(adapterIndex);

                            // The body lists the doctor label with every asterisk removed, then
                            // the name, the address and the signature, each followed by a blank
                            // line, and finally the download link.
                            String mBody = context.getResources().getString(R.string.doctor_name).replace("*", "") + " : " + shareJObj.getString("doctors_name")+"\n\n";
                            mBody += context.getResources().getString(R.string.general_address) + " : " + shareJObj.getString("hospital_address")+"\n\n";
                            mBody += context.getResources().getString(R.string.calendar_notification_signature)+"\n\n";
                            String downloadLink = "";

                            try {
                                 // The link joins two string resources with the package name. If
                                 // the package lookup fails, the link stays empty and the email is
                                 // still composed.
                                 downloadLink = context.getResources().getString(R.string.general_download_link) + context.getResources().getString(R.string.google_play_link)
                                                         + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            mBody += downloadLink;

                            Bundle bundle = new Bundle();
                            // The recipient is left empty; only the subject and body carry
                            // content.
                            bundle.putString("email_to_send", "");
                            bundle.putString("email_subject", context.getResources().getString(R.string.app_name));
                            bundle.putString("email_body", mBody);

                            Utility.ComposeEmail(context, bundle);

									/* Track the share action */
                            Bundle customDimensionBundle = new Bundle();
                            customDimensionBundle.putString("app_name", "Doctor Appointment Lite");
                            customDimensionBundle.putString("language", context.getResources().getString(R.string.application_language));
                            customDimensionBundle.putString("action", context.getResources().getString(R.string.internal_analytics_share_preferred_doctors));

                            // The share is logged after ComposeEmail returns, with the app name,
                            // language and action as custom dimensions.
                            Utility.trackScreen(mPreferredDoctorsListViewFragment.getActivity(), "Preferred Doctors", "Preferred Doctors", customDimensionBundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Inflate the layout when ViewHolder created
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout parameters but without attaching, because
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.preferred_doctos_recyclerview_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }

    // Inner class to initialize the views of rows
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mListViewTitle = null;

        private ImageView mCategoryIcon = null;
        private TextView mDoctorOrEstablishName = null;
        private TextView mDoctorOrEstablishAddress = null;
        private TextView mPhoneNumber = null;
        private TextView mEmail = null;

		@BindView(R.id.idTvPhoneNumberTitle)
        TextView mTvPhoneNumberTitle;
		@BindView(R.id.idTvEmailTitle)
		TextView mTvEmailTitle;
		
        private ImageButton mIbOptionEdit = null;
        private ImageButton mImageButtonShareDetails = null;
        LinearLayout listItemTitle = null;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
					// Must run before the font calls below, which style mTvPhoneNumberTitle and
					// mTvEmailTitle, the two fields this call fills.
					ButterKnife.bind(this, itemView);

            itemView.setClickable(true);
            // Reloads the menu search items into the adapter's shared mCategoryArray each time a
            // holder is created.
            mCategoryArray = context.getResources().getStringArray(R.array.navigation_drawer_menu_search_items);

            listItemTitle = (LinearLayout) itemView.findViewById(R.id.list_item_title);

            mListViewTitle = (TextView) itemView.findViewById(R.id.tvListViewTitle);
            mCategoryIcon = (ImageView) itemView.findViewById(R.id.ivCategoryIcon);

            mDoctorOrEstablishName = (TextView) itemView.findViewById(R.id.tvName);
            mDoctorOrEstablishAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            mPhoneNumber = (TextView) itemView.findViewById(R.id.tvPhoneNumber);
            mEmail = (TextView) itemView.findViewById(R.id.tvEmail);

            mIbOptionEdit = (ImageButton) itemView.findViewById(R.id.ibOptionEdit);
            mImageButtonShareDetails = (ImageButton) itemView.findViewById(R.id.imageButtonShareDetails);

            float mFontSize = Utility.APP_FONT_SIZE;
            // With APP_FONT_SIZE at 16, the section title gets 20 and the two field titles below
            // get 10.
            AssetsObject.medium(context, mListViewTitle, mFontSize + 4, Utility.TYPE_SERIF);
            AssetsObject.medium(context, mDoctorOrEstablishName, mFontSize, Utility.TYPE_SERIF);
            AssetsObject.regular(context, mDoctorOrEstablishAddress, mFontSize, Utility.TYPE_SERIF);
            AssetsObject.regular(context, mPhoneNumber, mFontSize, Utility.TYPE_SERIF);
            AssetsObject.regular(context, mEmail, mFontSize, Utility.TYPE_SERIF);

							AssetsObject.regular(context, mTvPhoneNumberTitle, mFontSize - 6, Utility.TYPE_LIGHT);
							AssetsObject.regular(context, mTvEmailTitle, mFontSize - 6, Utility.TYPE_LIGHT);
							
            // Taps on the row go to onClick below, which performs no action.
            itemView.setOnClickListener(this);
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View view) {
        }
    }

}
