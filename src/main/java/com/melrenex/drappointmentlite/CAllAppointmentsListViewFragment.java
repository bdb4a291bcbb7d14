/*
 * Lists the stored appointments in a RecyclerView and lets the user act on a single row through a
 * pop-up options dialog. onCreateView binds the views, stores the activity as mContext, opens
 * CPersistData, loads the rows into mListItemsJSONArray, and shows an empty-state card when that
 * array is null or empty. Only then does it build the adapter around the array. The adapter
 * receives this fragment, and the dialog from showMoreOptionMenu passes the chosen label and row
 * position to selectedMenuOption. That method starts AsyncTasks that read the shared array by
 * position: they either open the appointment form with a Bundle of the row's fields, or delete the
 * row and reload the list.
 */
package com.melrenex.drappointmentlite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrenex.drappointmentlite.adapters.AllAppointmentsRecyclerViewAdapter;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.utils.CPersistData;
import com.melrenex.drappointmentlite.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CAllAppointmentsListViewFragment extends CBaseFragment {
	private Context mContext = null;
	/**
	 * Replaced by a new adapter on every setupAdapter call, including after a delete.
	 */
	private RecyclerView.Adapter mAdapter = null;	
	private RecyclerView.LayoutManager mLayoutManager = null;
	
	@BindView(R.id.appointments_recyclerview_item) RecyclerView mRecyclerView;
	@BindView(R.id.idCardViewNoData)CardView mCardViewNoData;
	@BindView(R.id.idTvNoItemsToDisplay)TextView mTvNoItemsToDisplay;

	private CPersistData mDatabase = null;
	/**
	 * Holds one JSONObject per appointment. Positions passed to the dialog and the tasks index
	 * into this array, so they are only valid for the array that was current when the row was
	 * shown.
	 */
	private JSONArray mListItemsJSONArray = null;
	/**
	 * Kept as a field so the list-item listener and the custom cancel button can both dismiss the
	 * dialog that is showing.
	 */
	private AlertDialog mOptionsDialog = null;
	
	/**
	 * The context argument is not used, and the fragment is created without arguments.
	 */
	public static Fragment newInstance(Context context) {
		return new CAllAppointmentsListViewFragment();
	}
	/**
	 * Must run after ButterKnife.bind, because it writes to a bound TextView. It also sets the
	 * mContext that the database and the tasks rely on.
	 */
	private void initialize(){
		mContext = getActivity();
		// The empty-state text joins the "no" string, a space and the lowercased appointments menu
		// label.
		String text = getResources().getString(R.string.no)+" "+getResources().getString(R.string.menu_appointments).toLowerCase();
		mTvNoItemsToDisplay.setText(text);	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_appointments_recyclerview_layout, container, false);
		ButterKnife.bind(this, view);
		initialize();
		// initDataBase needs the mContext set by initialize, and getAppointmentData needs the
		// mDatabase set here, so these three calls must keep this order.
		initDataBase();
		getAppointmentData();
		showOrHideNoDataView((mListItemsJSONArray == null) || (mListItemsJSONArray.length() == 0));

		AssetsObject.regular(mContext, mTvNoItemsToDisplay, Utility.APP_FONT_SIZE, Utility.TYPE_LIGHT);
		// Built after the data is loaded so the adapter wraps the array that was just read.
		setupAdapter();					
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports a screen view each time the fragment becomes visible.
		trackScreen();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * A position of -1 (RecyclerView's no-position value) or an empty list opens nothing.
	 * Otherwise the device vibrates for 250 ms and the dialog is built.
	 */
	public void showMoreOptionMenu(View v, final int position){
		if (mListItemsJSONArray == null || mListItemsJSONArray.length() <= 0) return;
		if (position == -1) return;
		JSONObject json_object = null;
		try {
			json_object = mListItemsJSONArray.getJSONObject(position);

		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(250);

		// optString returns an empty string for a missing key, so a row without a phone or email
		// simply hides the related option.
		String phonenumber = json_object.optString("doctors_phone");
		String emailaddress = json_object.optString("doctors_email");

		String menuOptionsList;
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.dialog_popup_menu_options, null);
		// The labels are joined with commas and then split, so no label may contain a comma.
		// String.split drops the trailing empty entry. For a row with a phone and a valid email
		// this gives five options: create, modify, SMS, email and delete. For a row with neither
		// it gives three.
		menuOptionsList = getResources().getString(R.string.menu_create_new)+",";
		menuOptionsList = menuOptionsList+ getResources().getString(R.string.menu_modify)+",";
		// A phone string must be at least two characters long before the SMS option is offered.
		if (phonenumber.length() > 1) menuOptionsList = menuOptionsList+ getResources().getString(R.string.menu_send_sms)+",";
		if (Utility.isValidEmail(emailaddress)) menuOptionsList = menuOptionsList+ getResources().getString(R.string.menu_send_email)+",";
		menuOptionsList = menuOptionsList+ getResources().getString(R.string.menu_delete)+",";
		final String[] menuOptions = menuOptionsList.split(",");

		Button mCancelButton = (Button) view.findViewById(R.id.buttonRegisteredCancel);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);
		builder.setIcon(R.mipmap.ic_launcher);
		// -1 means no item is preselected. A tap dismisses the dialog and dispatches by label text
		// rather than by index, because the number and order of options vary by row.
		builder.setSingleChoiceItems(menuOptions, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					if (mOptionsDialog != null) mOptionsDialog.dismiss();
					selectedMenuOption(menuOptions[which], position);

			}
		});
		builder.setView(view);
		TextView tv_options = new TextView(mContext);
		tv_options.setText(getResources().getString(R.string.menu_your_options));
		tv_options.setBackground(getResources().getDrawable(R.drawable.category_background));
		tv_options.setPadding(10, 48, 10, 48);
		tv_options.setGravity(Gravity.CENTER);
		tv_options.setTextColor(getResources().getColor(R.color.white));
		tv_options.setTextSize(20f);
		builder.setCustomTitle(tv_options);
		// Click to cancel
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if (mOptionsDialog != null) mOptionsDialog.dismiss();
			}
		});
		/**
		 * Hide the default dialog buttons once shown
		 */
		mOptionsDialog = builder.create();
		// The default dialog buttons are hidden once shown, so the only ways to close it are a
		// choice, the layout's cancel button, or cancelling because the dialog is cancelable.
		mOptionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				AlertDialog alert = (AlertDialog) dialog;
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
			}
		});
		mOptionsDialog.setCancelable(true);
		mOptionsDialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares the label case-insensitively against each menu string resource. An unmatched label
	 * returns without tracking. Modify and Delete first require Utility.isPaidApplication; if that
	 * check fails, Utility.FeaturesNotPossible is shown and the method returns before starting a
	 * task or tracking anything.
	 */
	public void selectedMenuOption(String menu_option, int position){
		Bundle tracking_bundle = null;
		if (menu_option.equalsIgnoreCase(mContext.getResources().getString(R.string.menu_create_new))){

			// The row is copied into a form that starts a new appointment with the same doctor
			// details.
			new CreateNewAppointmentAsyncTask().execute(position);

			tracking_bundle = new Bundle();
			tracking_bundle.putString("app_name", "Doctor Appointment Lite");
			tracking_bundle.putString("language", getResources().getString(R.string.application_language));
			tracking_bundle.putString("action", "Create New");
		}
		else if (menu_option.equalsIgnoreCase(mContext.getResources().getString(R.string.menu_modify))){
			if (!Utility.isPaidApplication(mContext)) {
				Utility.FeaturesNotPossible(mContext);
				return;
			}
			new ModifyAppointmentAsyncTask().execute(position);

			tracking_bundle = new Bundle();
			tracking_bundle.putString("app_name", "Doctor Appointment Lite");
			tracking_bundle.putString("language", getResources().getString(R.string.application_language));
			tracking_bundle.putString("action", "Modify");
		}
		else if (menu_option.equalsIgnoreCase(mContext.getResources().getString(R.string.menu_delete))){
			if (!Utility.isPaidApplication(mContext)) {
				Utility.FeaturesNotPossible(mContext);
				return;
			}
			new DeleteAppointmentAsyncTask().execute(position);

			tracking_bundle = new Bundle();
			tracking_bundle.putString("app_name", "Doctor Appointment Lite");
			tracking_bundle.putString("language", getResources().getString(R.string.application_language));
			tracking_bundle.putString("action", "Delete");
		}
		else if (menu_option.equalsIgnoreCase(mContext.getResources().getString(R.string.menu_call))){
			JSONObject json_object = null;
			Bundle phonebundle = new Bundle();
			try {
				json_object = mListItemsJSONArray.getJSONObject(position);
				phonebundle.putString("phone", json_object.getString("doctors_phone"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tracking_bundle = new Bundle();
			tracking_bundle.putString("app_name", "Doctor Appointment Lite");
			tracking_bundle.putString("language", getResources().getString(R.string.application_language));
			tracking_bundle.putString("action", "Call Doctor");
		}
		else if (menu_option.equalsIgnoreCase(mContext.getResources().getString(R.string.menu_send_sms))){
			JSONObject json_object = null;
			Bundle phonebundle = new Bundle();
			try {
				json_object = mListItemsJSONArray.getJSONObject(position);
				phonebundle.putString("phone", json_object.getString("doctors_phone"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			phonebundle.putString("message", mContext.getResources().getString(R.string.general_regarding_my_appointment));
			Utility.SendSMS(mContext, phonebundle);
			tracking_bundle = new Bundle();
			tracking_bundle.putString("app_name", "Doctor Appointment Lite");
			tracking_bundle.putString("language", getResources().getString(R.string.application_language));
			tracking_bundle.putString("action", "Send SMS");
		}
		else if (menu_option.equalsIgnoreCase(mContext.getResources().getString(R.string.menu_send_email))){
			JSONObject json_object = null;
			Bundle phonebundle = new Bundle();
			try {
				json_object = mListItemsJSONArray.getJSONObject(position);
				phonebundle.putString("email", json_object.getString("doctors_email"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The message text is the same localized string used for SMS.
			phonebundle.putString("message", mContext.getResources().getString(R.string.general_regarding_my_appointment));
			Utility.SendEmail(mContext, phonebundle);
			tracking_bundle = new Bundle();
			tracking_bundle.putString("app_name", "Doctor Appointment Lite");
			tracking_bundle.putString("language", getResources().getString(R.string.application_language));
			tracking_bundle.putString("action", "Send Email");
		}
		else return;
		// Every branch that reaches here has set tracking_bundle, and each one adds an "action"
		// key beyond the keys that trackScreen sends.
		if (tracking_bundle != null) Utility.trackScreen(getActivity(), "All Appointments", "All Appointments", tracking_bundle);

	}

	/**
	 * Creates a fresh adapter around the current mListItemsJSONArray and this fragment, and
	 * registers the RecyclerView for a context menu.
	 */
	void setupAdapter(){
		mAdapter = new AllAppointmentsRecyclerViewAdapter(mContext, mListItemsJSONArray, this);
		registerForContextMenu(mRecyclerView);
		mRecyclerView.setAdapter(mAdapter);
	}
	
	private void getAppointmentData(){
		mListItemsJSONArray = mDatabase.getAppointments(true);
	}
	
	private void initDataBase(){
		mDatabase = new CPersistData(mContext);
	}

	/**
	 * Copies a full row, including appointment time, reminder time and voice flag, into a Bundle
	 * whose "type" is the modify label. A missing required key makes doInBackground return null,
	 * and onPostExecute then does nothing. Phone, email and place_id are added only when the row
	 * has them.
	 */
	class ModifyAppointmentAsyncTask extends AsyncTask<Integer, Void, Bundle> {
		int position = -1;
		/**
		 * Resolved when the task is constructed on the UI thread, before execute is called.
		 */
		String typeLabel = mContext.getResources().getString(R.string.menu_modify);
		@Override
		protected Bundle doInBackground(Integer... params) {
			position = params[0];
			Bundle bundle = null;
			try {
				JSONObject json_object = null;
				json_object = mListItemsJSONArray.getJSONObject(position);
				bundle = new Bundle();
				bundle.putString("type", typeLabel);
				bundle.putString("config_row_id", json_object.getString("config_row_id"));
				bundle.putString("category", json_object.getString("doctors_or_establishment_category"));
				bundle.putString("name", json_object.getString("doctors_name"));
				bundle.putString("address", json_object.getString("hospital_address"));
				bundle.putString("details", json_object.getString("appointment_details"));
				bundle.putString("date_and_time_of_appointment_in_seconds", json_object.getString("date_and_time_of_appointment_in_seconds"));
				bundle.putString("time_of_reminder_in_seconds", json_object.getString("time_of_reminder_in_seconds"));
				bundle.putString("voice_reminder_flag", json_object.getString("voice_reminder_flag"));
				if (json_object.has("doctors_phone")) bundle.putString("phone", json_object.getString("doctors_phone"));
				if (json_object.has("doctors_email")) bundle.putString("email", json_object.getString("doctors_email"));
				if (json_object.has("place_id")) bundle.putString("place_id", json_object.getString("place_id"));
				return bundle;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bundle bundle) {
			if (bundle != null) {
				// Both form tasks navigate under the create-new label; the "type" entry in the
				// Bundle is what tells the form it is a modification.
				Utility.CreateNewFragmentTransaction(mContext, mContext.getResources().getString(R.string.menu_create_new), bundle);
			}
		}
	}

	/**
	 * Does the same as ModifyAppointmentAsyncTask but leaves out the appointment time, reminder
	 * time and voice flag. The form therefore receives only the doctor, category, address, details
	 * and contact fields, with the create-new label as its "type".
	 */
	class CreateNewAppointmentAsyncTask extends AsyncTask<Integer, Void, Bundle> {
		int position = -1;
		String typeLabel = mContext.getResources().getString(R.string.menu_create_new);
		@Override
		protected Bundle doInBackground(Integer... params) {
			position = params[0];
			Bundle bundle = null;
			try {
				JSONObject json_object = null;
				json_object = mListItemsJSONArray.getJSONObject(position);
				bundle = new Bundle();
				bundle.putString("type", typeLabel);
				bundle.putString("config_row_id", json_object.getString("config_row_id"));
				bundle.putString("category", json_object.getString("doctors_or_establishment_category"));
				bundle.putString("name", json_object.getString("doctors_name"));
				bundle.putString("address", json_object.getString("hospital_address"));
				bundle.putString("details", json_object.getString("appointment_details"));
				if (json_object.has("doctors_phone")) bundle.putString("phone", json_object.getString("doctors_phone"));
				if (json_object.has("doctors_email")) bundle.putString("email", json_object.getString("doctors_email"));
				if (json_object.has("place_id")) bundle.putString("place_id", json_object.getString("place_id"));
				return bundle;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bundle bundle) {
			if (bundle != null) {
				Utility.CreateNewFragmentTransaction(mContext, mContext.getResources().getString(R.string.menu_create_new), bundle);
			}
		}
	}

	/**
	 * Deletes by the row's config_row_id. A missing key or a failed database delete yields false,
	 * which leaves the list as it is.
	 */
	class DeleteAppointmentAsyncTask extends AsyncTask<Integer, Void, Boolean> {
		int position =-1;
		@Override
		protected Boolean doInBackground(Integer... params) {
			position = params[0];
			String row_id = null;
			try {
				row_id = mListItemsJSONArray.getJSONObject(position).getString("config_row_id");
				if (mDatabase.DeleteUserAppointments(row_id)){
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// doInBackground always returns true or false, never null, so unboxing here cannot
			// throw.
			if (result) {
				// Reloaded on the UI thread, so the list and the adapter's rows change together.
				// The adapter is rebuilt because getAppointmentData replaces mListItemsJSONArray
				// with a new array that the old adapter does not hold.
				getAppointmentData();
				showOrHideNoDataView((mListItemsJSONArray == null) || (mListItemsJSONArray.length() == 0));
				setupAdapter();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	* Show the empty-state card when there are no appointments
	*/
	private void showOrHideNoDataView (final boolean show){
		// Skipped when the fragment is not attached, because getActivity would then be null.
		// runOnUiThread lets this method be called from any thread.
		if (!isAdded())return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCardViewNoData.setVisibility(show? View.VISIBLE: View.GONE);
			}
		});
	}
	/**
	 * Sends the same app and language keys as the action tracking in selectedMenuOption, but
	 * without an "action" entry.
	 */
	void trackScreen(){
		Bundle tracking_bundle = new Bundle();
		tracking_bundle.putString("app_name", "Doctor Appointment Lite");
		tracking_bundle.putString("language", getResources().getString(R.string.application_language));
		Utility.trackScreen(getActivity(), "All Appointments", "All Appointments", tracking_bundle);
	}

}
