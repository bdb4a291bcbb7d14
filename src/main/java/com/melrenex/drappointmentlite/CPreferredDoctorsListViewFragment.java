/*
 * Shows the user's saved preferred doctors from local storage in a RecyclerView, with a "no items"
 * card when the list is empty. onCreateView binds the views, loads the rows into
 * mListItemsJSONArray and builds an adapter that receives this fragment, so the adapter can call
 * showMoreOptionMenu with a row position. That dialog offers create-new and delete options, and
 * selectedMenuOption starts an AsyncTask that reads the same shared array at that position. A
 * successful delete reloads the array and rebuilds the adapter. Analytics are logged on every
 * onStart and for each action that starts a task.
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

import com.melrenex.drappointmentlite.adapters.PreferredDoctorsRecyclerViewAdapter;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.utils.CPersistData;
import com.melrenex.drappointmentlite.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CPreferredDoctorsListViewFragment extends CBaseFragment {

	@BindView(R.id.preferred_doctos_recyclerview_item)
	RecyclerView mRecyclerView;
	@BindView(R.id.idCardViewNoData)
	CardView mCardViewNoData;
	@BindView(R.id.idTvNoItemsToDisplay)
	TextView mTvNoItemsToDisplay;

	/**
	 * Host activity, set in initialize(); it stays null until onCreateView runs, so
	 * selectedMenuOption, the dialog and both tasks rely on the view having been created.
	 */
	private Context context;

	private RecyclerView.Adapter mAdapter = null;
	private RecyclerView.LayoutManager mLayoutManager = null;

	private CPersistData mDatabase = null;

	/**
	 * Rows on screen; every position from the adapter or the dialog indexes into this array, and a
	 * reload replaces it with a new one.
	 */
	private JSONArray mListItemsJSONArray = null;

	/**
	 * Latest options dialog, kept so an item tap or the layout's Cancel button can dismiss it.
	 */
	private AlertDialog mOptionsDialog = null;

	public CPreferredDoctorsListViewFragment() {
		// Required empty public constructor
	}

	/**
	 * The context argument is ignored; the fragment takes its context from the activity in
	 * initialize().
	 */
	public static Fragment newInstance(Context c) {
		return new CPreferredDoctorsListViewFragment();
	}

	private void initialize() {
		context = getActivity();

		// The empty-state text is the "no" string, a space, then the lower-cased preferred-doctors
		// menu title, so it follows the current locale's resources.
		String noItems = getResources().getString(R.string.no) + " "
				+ getResources().getString(R.string.menu_preferred_doctors).toLowerCase();
		mTvNoItemsToDisplay.setText(noItems);
	}

	private void initDataBase() {
		mDatabase = new CPersistData(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_preferred_doctos_recyclerview_layout, container, false);
		ButterKnife.bind(this, view);
		// Order matters: initialize() sets the context that initDataBase() and AssetsObject
		// need, and the list must be loaded before initAdapter() hands it to the adapter.
		initialize();
		initDataBase();
		getAppointmentData();
		// The card is shown when the load returned null or an array of length 0.
		showOrHideNoDataView(mListItemsJSONArray == null || mListItemsJSONArray.length() == 0);
		AssetsObject.regular(context,mTvNoItemsToDisplay, Utility.APP_FONT_SIZE, Utility.TYPE_LIGHT);
		initAdapter();
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);

		setPageTitle();
		return view;
	}

	private void setPageTitle() {
	}

	/**
	 * Does nothing once the fragment is detached.
	 */
	private void showOrHideNoDataView(final boolean show) {
		if (isAdded()) {
			// runOnUiThread runs at once when already on the UI thread and posts otherwise, so
			// this can be called from any thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (show) {
						mCardViewNoData.setVisibility(View.VISIBLE);
					} else {
						mCardViewNoData.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on each onStart, so coming back to this screen logs it again.
		trackScreen();

	}

	private void getAppointmentData() {
		// Replaces the whole list with what CPersistData returns; callers must then refresh the
		// no-data card and the adapter themselves.
		mListItemsJSONArray = mDatabase.getAllUsersPreferredAppointments(new JSONArray());
	}

	private JSONArray getData() {
		// Feeds the preferred-appointments result into getAllSuggestedNearByDoctors and returns
		// that, without touching mListItemsJSONArray.
		return mDatabase.getAllSuggestedNearByDoctors(mDatabase.getAllUsersPreferredAppointments(new JSONArray()));
	}

	/**
	 * Compares the chosen label with the localized create-new and delete strings, ignoring case;
	 * -1 means no row. Unknown labels and delete on an unpaid build return before any analytics
	 * are logged.
	 */
	public void selectedMenuOption(String menuOption, int position) {
		if (position == -1) {
			return;
		}
		String action = "";
		if (menuOption.equalsIgnoreCase(context.getResources().getString(R.string.menu_create_new))) {
			action = "Create New Appointment";
			// The position indexes mListItemsJSONArray as it is when the task reads it in the
			// background.
			new CreateNewAppointmentAsyncTask().execute(position);
		} else if (menuOption.equalsIgnoreCase(context.getResources().getString(R.string.menu_delete))) {
			action = "Delete";
			// Delete is available only in the paid build; otherwise a notice is shown and nothing
			// is deleted.
			if(!Utility.isPaidApplication(context)){
				Utility.FeaturesNotPossible(context);
				return;
			}
			new DeleteAppointmentAsyncTask().execute(position);
		} else {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("app_name", "Doctor Appointment Lite");
		bundle.putString("language", getResources().getString(R.string.application_language));
		bundle.putString("action", action);
		Utility.trackScreen(getActivity(), "Prefered Doctors", "Prefered Doctors", bundle);
	}

	public void showMoreOptionMenu(View view, int position) {
		// A null or empty list, or position -1, shows no dialog.
		if (mListItemsJSONArray == null || mListItemsJSONArray.length() <= 0) {
			return;
		}
		if (position == -1) {
			return;
		}

		try {
			JSONObject jsonObject = mListItemsJSONArray.getJSONObject(position);
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(250);
			// An absent key reads as empty text.
			String phone = jsonObject.optString("doctors_phone");
			String mail = jsonObject.optString("doctors_email");
			LayoutInflater layoutInflater = getActivity().getLayoutInflater();

			View convertView = layoutInflater.inflate(R.layout.dialog_popup_menu_options, null);
			// The labels are joined with commas and split again, so a label that contains a comma
			// would become extra options and would no longer match in selectedMenuOption.
			String str = getResources().getString(R.string.menu_create_new) + ",";
			str = str + getResources().getString(R.string.menu_delete);
			final String[] options = str.split(",");
			Button btnCancel = (Button) convertView.findViewById(R.id.buttonRegisteredCancel);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);
			builder.setIcon(R.mipmap.ic_launcher);
			// Checked item -1 means nothing is preselected; a tap dismisses the dialog and
			// dispatches that label with the captured row position.
			builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mOptionsDialog != null) {
						mOptionsDialog.dismiss();
					}
					selectedMenuOption(options[which], position);
				}
			});

			builder.setView(convertView);

			TextView textView = new TextView(context);
			textView.setText(getResources().getString(R.string.menu_your_options));
			textView.setBackground(getResources().getDrawable(R.drawable.category_background));
			textView.setPadding(10, 48, 10, 48);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setTextSize(20);

			builder.setCustomTitle(textView);

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOptionsDialog != null) {
						mOptionsDialog.dismiss();
					}
				}
			});
			mOptionsDialog = builder.create();
			// Hides the builder's standard positive and negative buttons once the dialog is shown;
			// it closes through the layout's Cancel button, back, or a tap outside, since it is
			// cancelable.
			mOptionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					AlertDialog dialog = (AlertDialog) arg0;
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
				}
			});

			mOptionsDialog.setCancelable(true);
			mOptionsDialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	void initAdapter() {
		// Passes this fragment so the adapter can call showMoreOptionMenu; the adapter gets the
		// current array, so a new array needs a new adapter.
		mAdapter = new PreferredDoctorsRecyclerViewAdapter(context, mListItemsJSONArray, this);
		registerForContextMenu(mRecyclerView);
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * Copies a row into a Bundle off the UI thread for the create-new screen. The id, category,
	 * name and address keys are required: if one is missing, getString throws, null is returned
	 * and onPostExecute does nothing.
	 */
	class CreateNewAppointmentAsyncTask extends AsyncTask<Integer, Void, Bundle> {

		int position = -1;

		@Override
		protected Bundle doInBackground(Integer... params) {
			position = params[0];
			try {
				JSONObject json = mListItemsJSONArray.getJSONObject(position);
				Bundle bundle = new Bundle();
				bundle.putString("type", context.getResources().getString(R.string.menu_create_new));
				bundle.putString("config_row_id", json.getString("config_row_id"));
				bundle.putString("category", json.getString("doctors_or_establishment_category"));
				bundle.putString("name", json.getString("doctors_name"));
				bundle.putString("address", json.getString("hospital_address"));
				if(json.has("appointment_details")) {
					bundle.putString("details", json.getString("appointment_details"));
				}
				if(json.has("doctors_phone")) {
					bundle.putString("phone", json.getString("doctors_phone"));
				}
				if(json.has("doctors_email")) {
					bundle.putString("email", json.getString("doctors_email"));
				}
				// Unlike the optional details, phone and email, the place_id key is always put,
				// with null when the row has none.
				if(json.has("place_id")) {
					bundle.putString("place_id", json.getString("place_id"));
				} else {
					bundle.putString("place_id", null);
				}
				return bundle;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bundle bundle) {
			if (bundle != null) {
				Utility.CreateNewFragmentTransaction(context, context.getResources().getString(R.string.menu_create_new), bundle);
			}
		}
	}

	class DeleteAppointmentAsyncTask extends AsyncTask<Integer, Void, Boolean> {

		int position = -1;

		@Override
		protected Boolean doInBackground(Integer... params) {
			position = params[0];
			// Stays false when the row or its config_row_id is missing, and otherwise takes the
			// result of DeletePreferredDoctors.
			Boolean isDeleted = false;
			try {
				// Reads the shared array on a worker thread, using the position captured when the
				// dialog was opened.
				JSONObject json = mListItemsJSONArray.getJSONObject(position);
				String configRowID = json.getString("config_row_id");
				isDeleted = mDatabase.DeletePreferredDoctors(configRowID);
				return isDeleted;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return isDeleted;
		}

		@Override
		protected void onPostExecute(Boolean isCompleted) {
			// On success the list is reloaded here on the UI thread, so the list and the adapter's
			// rows change together. The adapter is rebuilt, not just notified, because
			// getAppointmentData assigns a new array.
			if (isCompleted) {
				getAppointmentData();
				showOrHideNoDataView(mListItemsJSONArray == null || mListItemsJSONArray.length() == 0);
				initAdapter();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	void trackScreen() {
		Bundle bundle = new Bundle();
		bundle.putString("app_name", "Doctor Appointment Lite");
		bundle.putString("language",getResources().getString(R.string.application_language));
		Utility.trackScreen(getActivity(), "Prefered Doctors", "Prefered Doctors", bundle);
	}
}
