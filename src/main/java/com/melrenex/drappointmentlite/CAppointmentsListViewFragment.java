/*
 * Shows the stored appointments in a RecyclerView and runs an action on one of them, chosen from a
 * dialog. onCreateView binds the views, builds CPersistData from the activity, loads the
 * appointments into mListItemsJSONArray, shows or hides the no-data card and attaches a new
 * adapter. showMoreOptionMenu builds a dialog of action labels for one row index.
 * selectedMenuOption matches the chosen label against string resources, then starts a task, hands
 * a phone number or e-mail address to Utility, and reports the action through Utility.trackScreen.
 * The inner AsyncTask classes read mListItemsJSONArray by that same index, and a successful delete
 * reloads the array and rebuilds the adapter.
 */
package com.melrenex.drappointmentlite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.melrenex.drappointmentlite.adapters.AppointmentsRecyclerViewAdapter;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.utils.CPersistData;
import com.melrenex.drappointmentlite.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CAppointmentsListViewFragment extends CBaseFragment
{
	/**
	 * Set to the hosting activity in initialize; initDataBase, the dialogs and the tasks all read
	 * it, so it must be set first.
	 */
	private Context mContext = null;
	private RecyclerView mRecyclerView = null;
	/**
	 * A new adapter is assigned each time setUpAdapter runs, including after every successful
	 * delete.
	 */
	private RecyclerView.Adapter mAdapter = null;
	private RecyclerView.LayoutManager mLayoutManager = null;
	
	private CPersistData     mDatabase = null;
	
	/**
	 * Positions in this array are the indexes passed to the options dialog and to the tasks; a
	 * null or empty array shows the no-data card.
	 */
	private JSONArray   mListItemsJSONArray = null;

	/**
	 * Kept so the list and cancel listeners can dismiss their own dialog; each call of
	 * showMoreOptionMenu overwrites it.
	 */
	private AlertDialog mOptionsDialog = null;
	
	/**
	 * Filled by ButterKnife.bind in onCreateView, so these are null until the view is created.
	 */
	@BindView(R.id.idCardViewNoData)
    CardView mCardViewNoData;
    @BindView(R.id.idTvNoItemsToDisplay)
    TextView mTvNoItemsToDisplay;

	/**
	 * Replaces the array with a fresh read from the database, passing false to getAppointments.
	 */
	private void getAppointmentData()
	{
		mListItemsJSONArray = mDatabase.getAppointments(false);
	}
	
	private void initDataBase()
	{
		mDatabase = new CPersistData(mContext);
	}
	
	/**
	 * Must run after ButterKnife.bind, because it writes to the bound text view.
	 */
	private void initialize(View v)
	{
		mContext = getActivity();
		// The text is the "no" string, a space, then the lowercased appointments menu title; for
		// example "No" and "Appointments" give "No appointments".
		String strNoItemsToDisplay = getResources().getString(R.string.no) + " " + getResources().getString(R.string.menu_appointments).toLowerCase();
	    mTvNoItemsToDisplay.setText(strNoItemsToDisplay);
	}
	
	/**
	 * The context argument is not used; the fragment is created with no arguments.
	 */
	public static Fragment newInstance(Context context) 
	{
		return new CAppointmentsListViewFragment();
    }
    
	private void showOrHideNoDataView(final boolean show)
	{
		// Skipped when the fragment is detached, because getActivity() would then be null.
		if(isAdded())
	    {
    		// Posting to the UI thread lets callers use this from any thread.
    		getActivity().runOnUiThread(new Runnable()
    		{
    			@Override
    			public void run() 
    			{
    				if(show)
    				{
    					mCardViewNoData.setVisibility(View.VISIBLE); 
    				}
    				else
    				{
    					mCardViewNoData.setVisibility(View.GONE); 
    				}	
    			}
    		});
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_appointments_recyclerview_layout, container, false);
		
		ButterKnife.bind(this, v);
		
		// initialize sets mContext, which initDataBase passes to CPersistData, so this order is
		// required.
		initialize(v);
		initDataBase();
		
		AssetsObject.regular(mContext, mTvNoItemsToDisplay, Utility.APP_FONT_SIZE, Utility.TYPE_LIGHT);
		
		mRecyclerView = (RecyclerView) v.findViewById(R.id.appointments_recyclerview_item);
		
		/* get the application data from the database */
		getAppointmentData();
		// The card shows when the array is null or has no rows; otherwise it is hidden.
		showOrHideNoDataView((mListItemsJSONArray == null || mListItemsJSONArray.length() == 0) ? true : false);
		
		// Needs mRecyclerView and the loaded array, because the adapter is built from the array as
		// it is now.
		setUpAdapter();
		
		/* use a linear layout manager */
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		
		return v;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onPause() 
	{
	    super.onPause();
	}
	
	@Override
	public void onResume() 
	{
	    super.onResume();
	}
	
	@Override
	public void onStart() 
	{
		// Runs on each start, so the screen is reported again every time the fragment returns to
		// the foreground.
		super.onStart();

		/* track this screen */
		trackListScreen();
	}
	
	@Override
	public void onStop() 
	{
	    super.onStop();
	}
	
	/**
	 * Labels are compared case-insensitively with the menu string resources, so the dialog must
	 * offer labels taken from those same resources. A label that matches nothing returns without
	 * tracking. Modify and Delete run only when Utility.isPaidApplication is true; otherwise
	 * FeaturesNotPossible is shown and nothing is tracked.
	 */
	public void selectedMenuOption(String selectedMenuOption, int index)
	{
		/* create a new bundle for storing the extra data */
		Bundle bundle = null;
		
		String strMenuCreateNew = mContext.getResources().getString(R.string.menu_create_new);
		String strType;
		
		// Create New is checked first, and every other label goes through the chained comparisons
		// below.
		if(!selectedMenuOption.equalsIgnoreCase(strMenuCreateNew))
		{
			if(selectedMenuOption.equalsIgnoreCase(mContext.getResources().getString(R.string.menu_modify)))
			{
				if(Utility.isPaidApplication(mContext))
				{
					new ModifyAppointmentAsyncTask().execute(index);
				    
				    /* Pass the event to an analytics */
			    	bundle = new Bundle();
			    	bundle.putString("app_name", "Doctor Appointment Lite");
					/* get the language that is selected */
					bundle.putString("language", getResources().getString(R.string.application_language));
			    	strType = "Modify";
				}
		    	else
		    	{
		    		Utility.FeaturesNotPossible(mContext);
		    		
		    		return;
		    	}
			}
			else if(selectedMenuOption.equalsIgnoreCase(mContext.getResources().getString(R.string.menu_delete)))
			{
				if(Utility.isPaidApplication(mContext))
				{
					new DeleteAppointmentAsyncTask().execute(index);
				    
				    /* Pass the event to an analytics */
			    	bundle = new Bundle();
			    	bundle.putString("app_name", "Doctor Appointment Lite");
					/* get the language that is selected */
					bundle.putString("language", getResources().getString(R.string.application_language));
			    	strType = "Delete";
				}
		    	else
		    	{
		    		Utility.FeaturesNotPossible(mContext);
		    		
		    		return;
		    	}
			}
			else if(selectedMenuOption.equalsIgnoreCase(mContext.getResources().getString(R.string.menu_call)))
			{
				bundle = new Bundle();
				
				try 
				{
					// An index with no row or a row without doctors_phone throws JSONException; it
					// is printed, and the bundle has no phone.
					bundle.putString("phone", mListItemsJSONArray.getJSONObject(index).getString("doctors_phone"));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				/* Pass the event to an analytics */
				bundle = new Bundle();
				bundle.putString("app_name", "Doctor Appointment Lite");
				/* get the language that is selected */
				bundle.putString("language", getResources().getString(R.string.application_language));
				strType = "Call Doctor";
			}
			else if(selectedMenuOption.equalsIgnoreCase(mContext.getResources().getString(R.string.menu_send_sms)))
			{
				bundle = new Bundle();
				
				try 
				{
					bundle.putString("phone", mListItemsJSONArray.getJSONObject(index).getString("doctors_phone"));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				// The message text comes from the general_regarding_my_appointment resource and is
				// passed to Utility.SendSMS together with the phone number.
				bundle.putString("message", mContext.getResources().getString(R.string.general_regarding_my_appointment));
				
				Utility.SendSMS(mContext, bundle);
				
				/* Pass the event to an analytics */
				bundle = new Bundle();
				bundle.putString("app_name", "Doctor Appointment Lite");
				/* get the language that is selected */
				bundle.putString("language", getResources().getString(R.string.application_language));
				strType = "Send SMS";
			}
			else if(selectedMenuOption.equalsIgnoreCase(mContext.getResources().getString(R.string.menu_send_email)))
			{
				bundle = new Bundle();
				
				try 
				{
					bundle.putString("email", mListItemsJSONArray.getJSONObject(index).getString("doctors_email"));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				bundle.putString("message", mContext.getResources().getString(R.string.general_regarding_my_appointment));
				
				Utility.SendEmail(mContext, bundle);
				
				/* Pass the event to an analytics */
				bundle = new Bundle();
				bundle.putString("app_name", "Doctor Appointment Lite");
				/* get the language that is selected */
				bundle.putString("language", getResources().getString(R.string.application_language));
				strType = "Send Email";
			}
			else
			{
				return;
			}
		}
		else
		{
			new CreateNewAppointmentAsyncTask().execute(index);
			
			/* Pass the event to an analytics */
			bundle = new Bundle();
			bundle.putString("app_name", "Doctor Appointment Lite");
			/* get the language that is selected */
			bundle.putString("language", getResources().getString(R.string.application_language));
			strType = "Create New";
		}
		
		/* track the selected action */
		bundle.putString("action", strType);
		Utility.trackScreen(getActivity(), "List Of Appointments", "List Of Appointments", bundle);
	}
	
	public void showMoreOptionMenu(View anchor, final int index)
	{
		// Does nothing when the list is null or empty or when index is -1, so no dialog appears
		// for those cases.
		if(mListItemsJSONArray != null && mListItemsJSONArray.length() > 0 && index != -1)
		{
	    	/* get the object of the current selected object */
	    	try 
	    	{
	    		JSONObject jsonObject = mListItemsJSONArray.getJSONObject(index);
	    		
	    		/* vibrate the phone */
	            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	            // Vibrates for 250 milliseconds before the dialog is built.
	            vibrator.vibrate(250);
	    		
	    		// An absent key reads as empty text, which offers neither SMS nor e-mail.
	    		String phoneNumber = jsonObject.optString("doctors_phone");
	    		String emailAddress = jsonObject.optString("doctors_email");
	    		
	    		final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_popup_menu_options, null);
	    		
	    		// Each label ends in a comma and the joined string is split on commas. With a
	    		// phone of two or more characters and no valid e-mail, this gives Create New,
	    		// Modify, Send SMS and Delete; String.split drops the trailing empty entry. A
	    		// label containing a comma would become two entries.
	    		String strMenuCreateNew = getResources().getString(R.string.menu_create_new) + ","; 
				String strMenuModify = getResources().getString(R.string.menu_modify) + ",";
	    		String strMenuSMS = ""; 
				String strMenuEmail = "";
				String strMenuDelete = getResources().getString(R.string.menu_delete) + ",";
				String strMenuOptionsList = strMenuCreateNew + strMenuModify;
	    		
				/* if the phone number consists of number then show the SMS option */
				if(phoneNumber.length() > 1)
				{
					strMenuSMS = getResources().getString(R.string.menu_send_sms) + ","; 
				}
				
				/* only show the email menu option if the email is a valid email address */
				if(Utility.isValidEmail(emailAddress))
				{
					strMenuEmail = getResources().getString(R.string.menu_send_email) + ","; 
				}
				
				strMenuOptionsList += strMenuSMS + strMenuEmail + strMenuDelete;
				
	    		// The listener's "which" position indexes into this array, so the list shown and
	    		// the array must stay the same.
	    		final String[] strMenuOptions = strMenuOptionsList.split(",");
	    		
			    Button buttonCancel = dialogView.findViewById(R.id.buttonRegisteredCancel);
	    		
			    AlertDialog.Builder Builder = new AlertDialog.Builder(getActivity(),
						R.style.MaterialThemeDialog);
				Builder.setIcon(R.mipmap.ic_launcher);
				// A checked item of -1 means nothing is preselected.
				Builder.setSingleChoiceItems(strMenuOptions, -1,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// mOptionsDialog is assigned before show(), so it is set whenever the
						// dialog can be clicked.
						if(mOptionsDialog != null)
						{
	    	        	    mOptionsDialog.dismiss();
						}
						
	    	    		/* call the method to handle the selection */
						selectedMenuOption(strMenuOptions[which], index);
					}
				});
				Builder.setView(dialogView);
				
				TextView textView = new TextView(mContext);
				textView.setText(getResources().getString(R.string.menu_your_options));
				textView.setBackground(getResources().getDrawable(R.drawable.category_background));
				textView.setPadding(10, 48, 10, 48);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setTextSize(20F);
				
				/* set the text view */
				Builder.setCustomTitle(textView);
				
				// The cancel button belongs to the inflated dialog_popup_menu_options layout, not
				// to the AlertDialog's own buttons.
				buttonCancel.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
					      if(mOptionsDialog != null)
					      {
					    	  mOptionsDialog.dismiss();
					      }   
					  }
					});
				   
				mOptionsDialog = Builder.create();
				// Hides the dialog's standard positive and negative buttons once shown, leaving
				// only the list and the layout's cancel button.
				mOptionsDialog.setOnShowListener(new DialogInterface.OnShowListener() 
				{
					@Override    
					public void onShow(DialogInterface dialog) 
					{     
						/* remove the buttons */           
						((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
						((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
					}
				});
				
				mOptionsDialog.setCancelable(true);
				mOptionsDialog.show();
			} 
	    	catch(JSONException e) 
	    	{
				e.printStackTrace();
			}
	    }
	}
	
	/**
     * Initialize the RecyclerView Adapter
     */
    void setUpAdapter() 
    {
    	mAdapter = new AppointmentsRecyclerViewAdapter(mContext, mListItemsJSONArray, CAppointmentsListViewFragment.this);
    	
    	/* register the recycler view for the context menu */
        registerForContextMenu(mRecyclerView);
        
        /* set the adapter */
        mRecyclerView.setAdapter(mAdapter);
    }
    
    /**
     * Track this screen
     */
    void trackListScreen() 
    {
        /* Pass the event to an analytics */
    	Bundle argsBundle = new Bundle();
    	argsBundle.putString("app_name", "Doctor Appointment Lite");
		/* get the language that is selected */
		argsBundle.putString("language", getResources().getString(R.string.application_language));
        Utility.trackScreen(getActivity(), "List Of Appointments", "List Of Appointments", argsBundle);
    }
    
    /**
     * An {@link AsyncTask} for deleting an appointment
     */
   	class DeleteAppointmentAsyncTask extends AsyncTask<Integer, Void, Boolean>
   	{
   		/**
   		 * Deletes the database row for the chosen index in the background. doInBackground reads
   		 * the row's config_row_id and returns the result of DeleteUserAppointments; a JSON failure
   		 * returns false. onPostExecute runs on the UI thread and reloads only on success.
   		 */
   		int appointmentIndex = -1;
   		
   		@Override
		protected Boolean doInBackground(Integer... params) 
		{
			appointmentIndex = params[0];
			
			try
			{
				String strRowId = mListItemsJSONArray.getJSONObject(appointmentIndex).getString("config_row_id");
				
				if(mDatabase.DeleteUserAppointments(strRowId))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			catch(JSONException e) 
			{
				e.printStackTrace();
					
				return false;
			}
		}
		
		@Override
	    protected void onPostExecute(Boolean bStatus) 
		{
			/* update the recycler view */
			if(bStatus)
			{
				/* as the appointment has been deleted reload the details, here on the UI thread */
				getAppointmentData();
				showOrHideNoDataView((mListItemsJSONArray == null || mListItemsJSONArray.length() == 0) ? true : false);
				setUpAdapter();
				// The adapter was just recreated from the reloaded array, so this redraws the list
				// without the deleted row.
				mAdapter.notifyDataSetChanged();
			}
		}
   	}
    
    /**
     * An {@link AsyncTask} for creating a new appointment
     */
   	class CreateNewAppointmentAsyncTask extends AsyncTask<Integer, Void, Bundle>
   	{
   		/**
   		 * Copies the selected row into a Bundle whose type is the create-new label. The
   		 * config_row_id, category, name, address and details keys are required: if any is missing,
   		 * the JSONException makes the result null and nothing opens. Phone, email and place_id are
   		 * copied only when present.
   		 */
   		int appointmentIndex = -1;
   		/**
   		 * Field initializers run when the task is constructed on the calling thread, so mContext
   		 * must already be set.
   		 */
   		String type = mContext.getResources().getString(R.string.menu_create_new);
   		
   		@Override
		protected Bundle doInBackground(Integer... params) 
		{
			appointmentIndex = params[0];
			
			try
			{
				JSONObject jsonObject = mListItemsJSONArray.getJSONObject(appointmentIndex);
				
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				bundle.putString("config_row_id", jsonObject.getString("config_row_id"));
				bundle.putString("category", jsonObject.getString("doctors_or_establishment_category"));
				bundle.putString("name", jsonObject.getString("doctors_name"));
				bundle.putString("address", jsonObject.getString("hospital_address"));
				bundle.putString("details", jsonObject.getString("appointment_details"));
				
				if(jsonObject.has("doctors_phone"))
				{
					bundle.putString("phone", jsonObject.getString("doctors_phone"));
				}
				
				if(jsonObject.has("doctors_email"))
				{
					bundle.putString("email", jsonObject.getString("doctors_email"));
				}
				
				if(jsonObject.has("place_id"))
				{
					bundle.putString("place_id", jsonObject.getString("place_id"));
				}
				
				return bundle;
			}
			catch(JSONException e) 
			{
				e.printStackTrace();
					
				return null;
			}
		}
		
		@Override
	    protected void onPostExecute(Bundle bundle) 
		{
			if(bundle != null)
			{
				/* perform the new fragment using the transaction method */
				Utility.CreateNewFragmentTransaction(mContext, mContext.getResources().getString(R.string.menu_create_new), bundle);
			}
		}
   	}
    
    /**
     * An {@link AsyncTask} for modifying an existing appointment
     */
   	class ModifyAppointmentAsyncTask extends AsyncTask<Integer, Void, Bundle>
   	{
   		/**
   		 * Same copy as the create task, plus the appointment time, reminder time and voice
   		 * reminder flag, which are all required here.
   		 */
   		int appointmentIndex = -1;
   		String type = mContext.getResources().getString(R.string.menu_modify);
   		
   		@Override
		protected Bundle doInBackground(Integer... params) 
		{
			appointmentIndex = params[0];
			
			try
			{
				JSONObject jsonObject = mListItemsJSONArray.getJSONObject(appointmentIndex);
				
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				bundle.putString("config_row_id", jsonObject.getString("config_row_id"));
				bundle.putString("category", jsonObject.getString("doctors_or_establishment_category"));
				bundle.putString("name", jsonObject.getString("doctors_name"));
				bundle.putString("address", jsonObject.getString("hospital_address"));
				bundle.putString("details", jsonObject.getString("appointment_details"));
				bundle.putString("date_and_time_of_appointment_in_seconds", jsonObject.getString("date_and_time_of_appointment_in_seconds"));
				bundle.putString("time_of_reminder_in_seconds", jsonObject.getString("time_of_reminder_in_seconds"));
				bundle.putString("voice_reminder_flag", jsonObject.getString("voice_reminder_flag"));
				
				if(jsonObject.has("doctors_phone"))
				{
					bundle.putString("phone", jsonObject.getString("doctors_phone"));
				}
				
				if(jsonObject.has("doctors_email"))
				{
					bundle.putString("email", jsonObject.getString("doctors_email"));
				}
				
				if(jsonObject.has("place_id"))
				{
					bundle.putString("place_id", jsonObject.getString("place_id"));
				}
				
				return bundle;
			}
			catch(JSONException e) 
			{
				e.printStackTrace();
					
				return null;
			}
		}
		
		@Override
	    protected void onPostExecute(final Bundle bundle) 
		{
			if(bundle != null)
			{
				/* create a new instance of the handler */
	            Handler NewFragmentHandler = new Handler();
	            NewFragmentHandler.post(new Runnable() 
	            {
	                @Override
	                public void run() 
	                {
	                   if(isAdded())
	                   {
	           				/* perform the new fragment using the transaction method */
	           				Utility.CreateNewFragmentTransaction(mContext, mContext.getResources().getString(R.string.menu_create_new), bundle);
	                   }
	                }
	            });
			}
		}
   	}
}
