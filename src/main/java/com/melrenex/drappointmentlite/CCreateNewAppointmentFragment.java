/*
 * Builds and validates the form for creating or editing one medical appointment, saves it to the
 * local CPersistData store, then optionally sends it to a server and hands it to the device
 * calendar. onCreateView binds the widgets and, when fragment arguments are present, prefills them
 * through updatedAppointmentFields; otherwise the form starts empty. The date, time and reminder
 * pickers call back through IDateAndTimeSetListenerCallback, and the button tags 0, 1000, 1001 and
 * 1002 record which ones were picked, so that a default reminder one hour before the appointment
 * can be filled in. Typing in the name, details, phone and email fields runs
 * GetPreferredListAsyncTask to show earlier entries as suggestions, and the mic icons start speech
 * recognition whose text comes back in onActivityResult. Saving reads every value back from the
 * widgets' text, so the button labels are the form's real state.
 */
package com.melrenex.drappointmentlite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrenex.drappointmentlite.adapters.DropDownCustomListViewAdapter;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.callback.IDateAndTimeSetListenerCallback;
import com.melrenex.drappointmentlite.utils.CHttpServer;
import com.melrenex.drappointmentlite.utils.CPersistData;
import com.melrenex.drappointmentlite.utils.DatePickerFragment;
import com.melrenex.drappointmentlite.utils.IAsyncTaskServerConnection;
import com.melrenex.drappointmentlite.utils.ReminderTimePickerFragment;
import com.melrenex.drappointmentlite.utils.RowItem;
import com.melrenex.drappointmentlite.utils.TimePickerFragment;
import com.melrenex.drappointmentlite.utils.Utility;
import com.melrenex.drappointmentlite.vendors.autocomp.AccountAutoCompleteEditText;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the save, cancel and picker buttons, and as the picker
 * callback, so each picker is given this fragment through setCallBack before it is shown.
 */
public class CCreateNewAppointmentFragment extends CBaseFragment implements IAsyncTaskServerConnection,
        View.OnClickListener,IDateAndTimeSetListenerCallback {
    /**
     * Tag values stored on each voice ImageButton to record which icon it shows: a MIC tag means a
     * click starts speech input, a CLEAR tag means a click empties the field. The pairs 2400/2401,
     * 2402/2403 and 2404/2405 belong to name, details and address, and they are compared with ==,
     * so every value must stay distinct.
     */
    private static final int NAME_ICON_MIC_ID = 2400;

    private static final int NAME_ICON_CLEAR_ID = 2401;

    private static final int DETAILS_ICON_MIC_ID = 2402;

    private static final int DETAILS_ICON_CLEAR_ID = 2403;

    private static final int ADDRESS_ICON_MIC_ID = 2404;

    private static final int ADDRESS_ICON_CLEAR_ID = 2405;


    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to decide which
     * field receives the recognised text, so they must differ from each other.
     */
    private static final int DOCTORS_NAME_SPEECH_INPUT_CODE = 4600;
    private static final int DETAILS_SPEECH_INPUT_CODE = 4601;
    private static final int ADDRESS_SPEECH_INPUT_CODE = 4602;

    /**
     * Set from getActivity() in initialize. Every Toast, font and colour call below uses it, so it
     * must be set before InitializeDataBase and setFonts run.
     */
    private Context mContext = null;

    private TextView mTvTitleName,mTvCategory,mTvDetails,mTvAddress;

    private TextView mTvAppointmentDateAndTime;

    /**
     * Bound by ButterKnife.bind in onCreateView, unlike the other views, which are looked up with
     * findViewById. setFonts reads it, so the bind has to happen first.
     */
    @BindView(R.id.tdTvAppointmentReminderTitle)
    TextView mTvAppointmentReminderTitle;

    private TextView mTvTitleVoiceReminder;

    private TextView mTVAddToCalendar;

    private TextView mTvPhoneNumber, mTvEmailId = null;

    private AccountAutoCompleteEditText mEditTextName = null;

    private AccountAutoCompleteEditText mEditTextDetails = null;

    private AccountAutoCompleteEditText mEditTextAddress = null;

    private ImageButton ibVoiceDoctorsNameIcon;

    private ImageButton ibVoiceReminderDetailsIcon;

    private ImageButton ibVoiceReminderCategoryIcon;

    private ImageButton ibVoiceReminderAddressIcon = null;

    private AccountAutoCompleteEditText mEditTextPhoneNumber = null;

    private AccountAutoCompleteEditText mEditTextEmailId = null;

    private Button mAppointmentDateButton = null,mAppointmentTimeButton=null,mReminderTimeButton=null;

    private CheckBox mVoiceReminder = null,mAddToCalendar=null;

    private Button mSaveAppointments = null, mCancelAppointments = null;

    private TextView mTvCategoryItem;

    /**
     * Local appointment store created in InitializeDataBase. The text watcher, the suggestion task
     * and the save path each check it for null and skip their work when it is missing.
     */
    private CPersistData mDatabase = null;

    /**
     * Kept so that the custom continue and cancel buttons inside the dialog view can dismiss the
     * dialog they belong to. It is replaced each time showCategoryDialog runs.
     */
    private AlertDialog mCategoryDialog = null;

    /**
     * Row id of the appointment being modified, taken from the arguments; null for a new one.
     * saveAppointmentData passes it on as config_row_id.
     */
    private String mConfigRowId = null;
    /**
     * Place id of the address last taken from a suggestion or from the arguments, paired with
     * mLocationAddress. It is saved only while the address field still matches that address.
     */
    private String mPlaceId = null;
    private String mLocationAddress = null;
    /**
     * Index of the category ticked in the dialog, or -1 when none is ticked. Being static, it is
     * shared by every instance of this fragment and outlives the dialog; only the continue button
     * resets it to -1.
     */
    static int selectedCategoryIndex=-1;

    /**
     * Fragment arguments read in onCreateView. Null means a fresh form; otherwise they prefill the
     * form and decide the analytics action on save.
     */
    private Bundle inputParams = null;

    /**
     * Opens the device calendar's event editor prefilled from the saved values; the user confirms
     * the event there, so this method writes nothing to the calendar itself. It expects the bundle
     * built in saveAppointmentData, in particular date_and_time_of_appointment_in_seconds as a
     * decimal string of epoch seconds.
     */
    @SuppressLint("NewApi")
    private void AddAppointmentToCalendar(Bundle inputSaveParams){
        //Get the user email address
        String emailID = mDatabase.ReadProfile().getString("profile_email_id");

        //Get the title tree
        String appointment_title = String.format(mContext.getResources().getString(R.string.calendar_notification_title)
                ,mContext.getResources().getString(R.string.app_name));

        //Get the details tree
        String date_of_appointment = inputSaveParams.getString("date_of_appointment");
        // The details string fills three format arguments in this order: name, date of the
        // appointment and time of the appointment. It serves as the event title and also appears
        // inside the description.
        String appointment_details = String.format(mContext.getResources().getString(R.string.calendar_notification_details)
                ,inputSaveParams.getString("doctors_name"),date_of_appointment,
                inputSaveParams.getString("time_of_appointment"));

        //Get the appointment details tree
        String details_of_appointment = mContext.getResources().getString(R.string.general_appointment_details) + ":" +
                inputSaveParams.getString("appointment_details");

        //Get the signature tree
        String signature_of_appointment = mContext.getResources().getString(R.string.calendar_notification_signature);

        //Get the address
        String hospital_address = inputSaveParams.getString("hospital_address");

        // Stored in seconds by saveAppointmentData and multiplied by 1000 below, because the
        // calendar extras take milliseconds; for example 1,700,000,000 seconds becomes
        // 1,700,000,000,000 ms.
        String timeOfAppointment = inputSaveParams.getString("date_and_time_of_appointment_in_seconds");

        // in milliseconds
        long startemilliSeconds = Long.valueOf(timeOfAppointment)*1000;

        // Event length in hours, read from a string resource. The resource must parse as an
        // integer, or parseInt throws NumberFormatException.
        int cal_duration = Integer.parseInt(getResources().getString(R.string.default_calendar_duration));

        // The end time is the start plus the duration converted from hours to milliseconds; a
        // duration of 2 adds 2*60*60*1000 = 7,200,000 ms.
        long endTimemilliSeconds = startemilliSeconds+(cal_duration*60*60*1000);

        Intent intent;
        // Up to API 14 the event is opened with ACTION_EDIT on the event item MIME type. Newer
        // versions use ACTION_INSERT on CalendarContract.Events.CONTENT_URI and also pass
        // attendee, time zone and availability extras.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startemilliSeconds);
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);// periodicity
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                    endTimemilliSeconds);

            intent.putExtra(CalendarContract.Events.TITLE, appointment_details);
            intent.putExtra(CalendarContract.Events.DESCRIPTION, appointment_title+"\n\n"+appointment_details+"\n"
                    +details_of_appointment+"\n\n"+signature_of_appointment);
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, hospital_address);


            // Asks for an alarm on the event; the newer branch does not set this extra.
            intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);


        } else {
            // The device's default zone is attached because the epoch value was parsed by
            // SimpleDateFormat in that same default zone, so the event keeps the wall-clock time
            // the user picked.
            TimeZone tz = TimeZone.getDefault();
            intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startemilliSeconds);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimemilliSeconds);
            intent.putExtra(CalendarContract.Events.TITLE, appointment_details);
            intent.putExtra(CalendarContract.Events.DESCRIPTION,  appointment_title+"\n\n"+appointment_details+"\n"
                    +details_of_appointment+"\n\n"+signature_of_appointment);

            // Passes the profile email read from the local store as the invitee list.
            intent.putExtra(Intent.EXTRA_EMAIL, emailID);

            intent.putExtra(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
            intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());
            intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        }

        // If no app handles the intent, a generic technical-error toast is shown. The appointment
        // is already saved locally by this point, so the save is not undone.
        try{
            startActivity(intent);
        }catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, getResources().getString(R.string.general_save_unsuccessful_technical_error), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Opens the local store and makes sure its table exists. It needs mContext, so initialize must
     * run first.
     */
    private void InitializeDataBase(){
        mDatabase = new CPersistData(mContext);
        mDatabase.CreateDataTable(mContext);
    }

    /**
     * Returns the form to its empty state after a successful save. Texts are cleared, the three
     * picker buttons go back to their placeholder labels in upper case with tag 0, the voice
     * reminder is unchecked and every mic icon is restored. Validation compares labels with
     * equalsIgnoreCase, so the upper-cased placeholders still count as unset. mAddToCalendar is
     * left as it is.
     */
    @SuppressLint("DefaultLocale")
    private void ResetCreateAppointments(){
        mEditTextName.setText("");
        mTvCategoryItem.setText(getResources().getString(R.string.select_category));
        mEditTextDetails.setText("");
        mEditTextAddress.setText("");

        mAppointmentDateButton.setText(getResources().getString(R.string.appointment_set_button_text_date).toUpperCase());
        mAppointmentTimeButton.setText(getResources().getString(R.string.appointment_set_button_text_time).toUpperCase());
        mReminderTimeButton.setText(getResources().getString(R.string.appointment_set_button_text_reminder_time).toUpperCase());
        mAppointmentDateButton.setTag(0);
        mAppointmentTimeButton.setTag(0);
        mReminderTimeButton.setTag(0);

        mVoiceReminder.setChecked(false);

        mEditTextPhoneNumber.setText("");
        mEditTextEmailId.setText("");

        mTvTitleName.setText("");
        mTvCategory.setText("");
        mTvDetails.setText("");
        mTvAddress.setText("");

        ibVoiceDoctorsNameIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic));
        ibVoiceDoctorsNameIcon.setTag(NAME_ICON_MIC_ID);

        ibVoiceReminderAddressIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic));
        ibVoiceReminderAddressIcon.setTag(ADDRESS_ICON_MIC_ID);

        ibVoiceReminderDetailsIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic));
        ibVoiceReminderDetailsIcon.setTag(DETAILS_ICON_MIC_ID);
    }

    /**
     * Sends the newly saved row to the server in the background. The request is JSON with
     * REQUEST_TYPE set to the email, an '&' and a resource string; REQUIRED_ITEM set to the rows
     * getAppointmentsToSaveInServer returns for row_id; and SERVER_URL. When no network is
     * available nothing is sent and nothing is queued here. A JSONException is only printed, and
     * the method returns true in every case.
     */
    private boolean SaveRecordsInServer(long row_id,String email_id){
        JSONArray content_array = mDatabase.getAppointmentsToSaveInServer(row_id);
        JSONObject jdata = new JSONObject();
        String separate = "&";
        // For example, an email value of a and a resource value of b give the request type a&b.
        String request_type = email_id.concat(separate).concat(getResources().getString(R.string.internal_save_all));

        try {
            jdata.put("REQUEST_TYPE",request_type);
            jdata.put("REQUIRED_ITEM",content_array);
            jdata.put("SERVER_URL","https://www.api.records-service.example/medical/drapprecords_new.php");

            boolean isNetworkAvailable = Utility.isNetworkAvailable(mContext);
            // Check if network available
            if (isNetworkAvailable) {
                // Construct the asynchronous background task
                new CHttpServer(getActivity().getBaseContext(),this).execute(jdata.toString());
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return true;
    }

    /**
     * Parses the date button's label back into day, month and year to seed the date picker. It
     * returns an empty bundle while the label is the placeholder or if parsing fails; the three
     * values are put only after a successful parse, so the bundle holds either zero or three keys,
     * which showDatePickerDialog relies on. The month comes from Calendar.MONTH, so it is
     * zero-based like DatePicker's.
     */
    private Bundle getAppointmentDate(){

        Bundle inputSaveParams = new Bundle();

        String appointment_date = mAppointmentDateButton.getText().toString();

        if (!appointment_date.equalsIgnoreCase(getResources().getString(R.string.appointment_set_button_text_date))) {

            SimpleDateFormat sdf = new SimpleDateFormat(Utility.CREATE_NEW_SET_BUTTON_DATE_FORMAT,Locale.ENGLISH);
            Date resultdate = null;
            try {

                resultdate = sdf.parse(appointment_date);
                Calendar calendar = Utility.toCalendar(resultdate);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                inputSaveParams.putInt("day",day);
                inputSaveParams.putInt("month",month);
                inputSaveParams.putInt("year",year);
            } catch (ParseException e) {

                e.printStackTrace();
            }
        }

        return inputSaveParams;
    }

    /**
     * Works the same way as getAppointmentTime but reads the reminder button. If the label cannot
     * be parsed, cal keeps the current time, so the picker is seeded with now; either way the
     * bundle then has two keys.
     */
    private Bundle getAppointmentReminderTime(){
        Bundle inputSaveParams = new Bundle();

        String reminder_time  = mReminderTimeButton.getText().toString();
        if (!reminder_time.equalsIgnoreCase(getResources().getString(R.string.appointment_set_button_text_reminder_time))) {
            SimpleDateFormat timeParser = new SimpleDateFormat(Utility.CREATE_NEW_SET_BUTTON_TIME_FORMAT);
            final Calendar cal = Calendar.getInstance();
            Date date= null;
            try {
                date = timeParser.parse(reminder_time);
                cal.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);

            inputSaveParams.putInt("hour",hour);
            inputSaveParams.putInt("minute",minutes);

        }
        return inputSaveParams;
    }

    /**
     * Returns the hour (0-23) and minute parsed from the appointment time label, or an empty
     * bundle while the label is the placeholder. Only the hour and minute of the parsed Date are
     * used, so the date part the parser fills in does not matter.
     */
    private Bundle getAppointmentTime(){
        Bundle inputSaveParams = new Bundle();

        String appointment_time  = mAppointmentTimeButton.getText().toString();
        if (!appointment_time.equalsIgnoreCase(getResources().getString(R.string.appointment_set_button_text_time))) {
            SimpleDateFormat timeParser = new SimpleDateFormat(Utility.CREATE_NEW_SET_BUTTON_TIME_FORMAT);
            final Calendar cal = Calendar.getInstance();
            Date date= null;
            try {
                date = timeParser.parse(appointment_time);
                cal.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);

            inputSaveParams.putInt("hour",hour);
            inputSaveParams.putInt("minute",minutes);

        }
        return inputSaveParams;
    }

    /**
     * Maps a category text to the exact entry of the category array, ignoring case, so the label
     * matches what the dialog shows. The category_physio string is treated as another name for
     * entry 4, and text that matches nothing falls back to entry 0. The lookups read entries 0 to
     * 5, so the array must hold at least six entries.
     */
    private String getCategory(String category_spell){
        String [] category_array = getResources().getStringArray(R.array.application_category);

        if (category_spell.equalsIgnoreCase(category_array[0])){
            return category_array[0];
        }
        else if (category_spell.equalsIgnoreCase(category_array[1])){
            return category_array[1];
        }
        else if (category_spell.equalsIgnoreCase(category_array[2])){
            return category_array[2];
        }
        else if (category_spell.equalsIgnoreCase(category_array[3])){
            return category_array[3];
        }
        else if (category_spell.equalsIgnoreCase(category_array[4])){
            return category_array[4];
        }
        else if (category_spell.equalsIgnoreCase(getResources().getString(R.string.category_physio))){
            return category_array[4];
        }
        else if (category_spell.equalsIgnoreCase(category_array[5])){
            return category_array[5];
        }

        return category_array[0];
    }
    /**
     * Hides the soft keyboard using the window token of the activity's decor view, so it works
     * whichever field has focus. The scroll view's touch listener calls it.
     */
    private void hideKeyBoard(){
        InputMethodManager keyboard = (InputMethodManager)
                getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }
    /**
     * Shared by the name, details, phone and email fields. It hides the keyboard when Enter
     * arrives and returns false, so the key still reaches the field's own handling.
     */
    View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){ // handle keypress
                Utility.HideKeyBoardGeneral(mContext,getActivity());
            }
            return false;
        }
    };

    /**
     * Touching the name field offers the saved nearby-doctor list; setSuggestedDoctorsList checks
     * that the field is empty first. Returning false keeps the normal focus and cursor handling.
     */
    View.OnTouchListener suggestedDoctorsTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            setSuggestedDoctorsList();
            return false;
        }
    };

    /**
     * Touching a non-empty details field runs the suggestions query again for its trimmed text, so
     * earlier entries reappear without typing.
     */
    View.OnTouchListener detailsTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String valueEntered = mEditTextDetails.getText().toString().trim();
            if (valueEntered.length()>0){
                Bundle search_params = new Bundle();
                search_params.putString("search_field", getResources().getString(R.string.general_appointment_details));
                search_params.putString("search_string", valueEntered);
                GetPreferredListAsyncTask getPreferredListAsyncTask = new GetPreferredListAsyncTask();
                getPreferredListAsyncTask.execute(search_params);
            }
            return false;
        }
    };
    /**
     * Shared by the four icon buttons and dispatched by view id. For name, details and address,
     * the icon's Integer tag decides the action: a MIC tag starts speech input with a prompt built
     * from the speech_prompt format and the field's label, while a CLEAR tag empties the field and
     * switches the icon back to the mic. The category icon only opens the category dialog.
     */
    View.OnClickListener voiceIconClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ibVoiceDoctorsNameIcon:

                    if(((Integer)v.getTag() == NAME_ICON_MIC_ID)) {
                        String doctors_name = getResources().getString(R.string.doctor_name);
                        String hint = getResources().getString(R.string.speech_prompt);
                        // Every '*' is removed from the finished name prompt; the details and
                        // address prompts are used as formatted.
                        String formatted_hint = String.format(hint,doctors_name).replaceAll("\\*","");

                        ibVoiceDoctorsNameIcon.setFocusable(true);
                        promptSpeechInput(DOCTORS_NAME_SPEECH_INPUT_CODE,formatted_hint);

                    }
                    else if(((Integer)v.getTag() == NAME_ICON_CLEAR_ID)) {
                        ibVoiceDoctorsNameIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic));
                        ibVoiceDoctorsNameIcon.setTag(NAME_ICON_MIC_ID);
                        mEditTextName.setText("");
                    }

                    break;
                case R.id.ibVoiceReminderDetailsIcon:

                    if(((Integer)v.getTag() == DETAILS_ICON_MIC_ID)) {
                        String details = getResources().getString(R.string.appointment_details);
                        String hint = getResources().getString(R.string.speech_prompt);
                        String formatted_hint = String.format(hint,details);

                        ibVoiceReminderDetailsIcon.setFocusable(true);
                        promptSpeechInput(DETAILS_SPEECH_INPUT_CODE,formatted_hint);


                    }
                    else if(((Integer)v.getTag() == DETAILS_ICON_CLEAR_ID)) {
                        ibVoiceReminderDetailsIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic));
                        ibVoiceReminderDetailsIcon.setTag(DETAILS_ICON_MIC_ID);
                        mEditTextDetails.setText("");
                    }

                    break;
                case R.id.ibVoiceReminderAddressIcon:

                    if(((Integer)v.getTag() == ADDRESS_ICON_MIC_ID)) {
                        String hospital_address = getResources().getString(R.string.general_address);
                        String hint = getResources().getString(R.string.speech_prompt);
                        String formatted_hint = String.format(hint,hospital_address);

                        ibVoiceReminderAddressIcon.setFocusable(true);
                        promptSpeechInput(ADDRESS_SPEECH_INPUT_CODE,formatted_hint);

                    }
                    else if(((Integer)v.getTag() == ADDRESS_ICON_CLEAR_ID)) {
                        ibVoiceReminderAddressIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic));
                        ibVoiceReminderAddressIcon.setTag(ADDRESS_ICON_MIC_ID);
                        mEditTextAddress.setText("");
                    }
                    break;
                case R.id.ibVoiceReminderCategoryIcon:

                    showCategoryDialog();
                    break;
            }
        }
    };

    /**
     * Only captures the hosting activity as mContext; rootView is not read.
     */
    private void initialize(View rootView){
        mContext = getActivity();

    }
    /**
     * Returns a fragment with no arguments, so onCreateView takes the empty-form path. The context
     * parameter is not used.
     */
    public static Fragment newInstance(Context context) {
        return new CCreateNewAppointmentFragment();
    }

    /**
     * Starts the platform speech recognizer in free-form mode for the device's default locale.
     * Calling the fragment's own startActivityForResult sends the result back to this fragment,
     * and the request code tells onActivityResult which field to fill. If no recognizer activity
     * exists, a short toast is shown instead.
     */
    private void promptSpeechInput(int request_code,String formatted_hint) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, formatted_hint);

        try {
            startActivityForResult(intent, request_code);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(mContext.getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receiving speech input
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case takes only the first entry of EXTRA_RESULTS, the recognizer's top guess,
        // writes it into the field and switches that field's icon to clear. A result code other
        // than RESULT_OK leaves both the field and the icon untouched.
        switch (requestCode) {
            case DOCTORS_NAME_SPEECH_INPUT_CODE: {
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    mEditTextName.setText(result.get(0));
                    ibVoiceDoctorsNameIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_clear));
                    ibVoiceDoctorsNameIcon.setTag(NAME_ICON_CLEAR_ID);
                }
                break;
            }

            case DETAILS_SPEECH_INPUT_CODE: {
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    mEditTextDetails.setText(result.get(0));

                    ibVoiceReminderDetailsIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_clear));
                    ibVoiceReminderDetailsIcon.setTag(DETAILS_ICON_CLEAR_ID);
                }
                break;
            }

            case ADDRESS_SPEECH_INPUT_CODE: {
                if (resultCode == Activity.RESULT_OK) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    mEditTextAddress.setText(result.get(0));

                    ibVoiceReminderAddressIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_clear));
                    ibVoiceReminderAddressIcon.setTag(ADDRESS_ICON_CLEAR_ID);
                }
                break;
            }


        }
    }


    /**
     * One instance is attached to each of the five text fields. afterTextChanged is not told which
     * field changed, so the branch is chosen by which field has focus. Text set from code while
     * the field is not focused therefore does not update its label, icon or suggestions.
     */
    class AllTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Name field: an empty field clears its floating label, offers the nearby-doctor list
            // and shows the mic icon; any text shows the hint as the label and switches to the
            // clear icon.
            if (mEditTextName.isFocused()) {
                if (s.length() == 0 && mEditTextName.getText().length() == 0) {
                    mTvTitleName.setText("");
                    setSuggestedDoctorsList();

                    ibVoiceDoctorsNameIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic));
                    ibVoiceDoctorsNameIcon.setTag(NAME_ICON_MIC_ID);
                } else {
                    mTvTitleName.setText(mEditTextName.getHint());
                    mTvTitleName.setTextColor(ContextCompat.getColor(mContext,R.color.hint_text_label_color));

                    ibVoiceDoctorsNameIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_clear));
                    ibVoiceDoctorsNameIcon.setTag(NAME_ICON_CLEAR_ID);
                }

                // Without a store there is nothing to suggest, so the rest of the branch is
                // skipped.
                if (mDatabase == null)return;

                try {
                    // Each non-empty change starts a new lookup keyed by the doctor_name label
                    // string. GetPreferredListAsyncTask also uses that key in onPostExecute to
                    // decide which field gets the dropdown.
                    String valueEntered = mEditTextName.getText().toString().trim();
                    if (valueEntered.length()>0){
                        Bundle search_params = new Bundle();
                        search_params.putString("search_field", getResources().getString(R.string.doctor_name));
                        search_params.putString("search_string", valueEntered);
                        GetPreferredListAsyncTask getPreferredListAsyncTask = new GetPreferredListAsyncTask();
                        getPreferredListAsyncTask.execute(search_params);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            else if (mEditTextDetails.isFocused()){
                // Details field: the same label and icon switching as the name field, except that
                // clearing it does not show the doctor list.
                if (s.length() == 0){
                    mTvDetails.setText("");

                    ibVoiceReminderDetailsIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic));
                    ibVoiceReminderDetailsIcon.setTag(DETAILS_ICON_MIC_ID);
                }
                else{
                    mTvDetails.setText(mEditTextDetails.getHint());
                    mTvDetails.setTextColor(ContextCompat.getColor(mContext,R.color.hint_text_label_color));

                    ibVoiceReminderDetailsIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_clear));
                    ibVoiceReminderDetailsIcon.setTag(DETAILS_ICON_CLEAR_ID);
                }
                if (mDatabase == null)return;

                try {
                    String valueEntered = mEditTextDetails.getText().toString().trim();
                    if (valueEntered.length()>0){
                        Bundle search_params = new Bundle();
                        search_params.putString("search_field", getResources().getString(R.string.general_appointment_details));
                        search_params.putString("search_string", valueEntered);
                        GetPreferredListAsyncTask getPreferredListAsyncTask = new GetPreferredListAsyncTask();
                        getPreferredListAsyncTask.execute(search_params);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            else if (mEditTextAddress.isFocused()){
                // Address field: only the floating label is updated. No suggestion query is
                // started and the icon is not changed here.
                if (s.length() == 0){
                    mTvAddress.setText("");
                }
                else{
                    mTvAddress.setText(mEditTextAddress.getHint());
                    mTvAddress.setTextColor(getResources().getColor(R.color.hint_text_label_color));
                }

            }
            else if (mEditTextPhoneNumber.isFocused()){
                // Phone and email have no voice icon. They update their label and query earlier
                // entries under the general_mobile and general_email label strings.
                if (s.length() == 0){
                    mTvPhoneNumber.setText("");
                }
                else{
                    mTvPhoneNumber.setText(mEditTextPhoneNumber.getHint());
                    mTvPhoneNumber.setTextColor(ContextCompat.getColor(mContext,R.color.hint_text_label_color));
                }
                if (mDatabase == null)return;

                try {
                    String valueEntered = mEditTextPhoneNumber.getText().toString().trim();
                    if (valueEntered.length()>0){
                        Bundle search_params = new Bundle();
                        search_params.putString("search_field", getResources().getString(R.string.general_mobile));
                        search_params.putString("search_string", valueEntered);
                        GetPreferredListAsyncTask getPreferredListAsyncTask = new GetPreferredListAsyncTask();
                        getPreferredListAsyncTask.execute(search_params);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            else if (mEditTextEmailId.isFocused()){
                if (s.length() == 0){
                    mTvEmailId.setText("");
                }
                else{
                    mTvEmailId.setText(mEditTextEmailId.getHint());
                    mTvEmailId.setTextColor(ContextCompat.getColor(mContext,R.color.hint_text_label_color));
                }
                if (mDatabase == null)return;

                try {
                    String valueEntered = mEditTextEmailId.getText().toString().trim();
                    if (valueEntered.length()>0){
                        Bundle search_params = new Bundle();
                        search_params.putString("search_field", getResources().getString(R.string.general_email));
                        search_params.putString("search_string", valueEntered);
                        GetPreferredListAsyncTask getPreferredListAsyncTask = new GetPreferredListAsyncTask();
                        getPreferredListAsyncTask.execute(search_params);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up earlier entries for one field off the main thread. The input bundle carries
     * search_field, a label string that selects what to search and later which widget to fill, and
     * search_string, the trimmed text typed. search_field is kept in a member because
     * onPostExecute receives only the results.
     */
    private class GetPreferredListAsyncTask extends AsyncTask<Bundle, Void, String[]> {
        String search_field = "";


        @Override
        protected String[] doInBackground(Bundle... search_params) {
            search_field = search_params[0].getString("search_field");
            String search_string = search_params[0].getString("search_string");
            if (mDatabase != null) {
                try {
                    String[] array = mDatabase.GetPreferredList(search_field,search_string);
                    // A null array and an empty array both lead to a null result, which
                    // onPostExecute treats as having no suggestions.
                    int count_length = array!=null?array.length:0;
                    if (count_length>0) {
                        return array;
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread. isAdded guards the getResources calls and widget updates in
            // case the fragment was detached while the query ran.
            if (result != null){
                ArrayAdapter<String> adapter =
                        new ArrayAdapter<>(mContext,
                                android.R.layout.simple_dropdown_item_1line,result);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                if (isAdded()) {
                    // The dropdown is skipped when the first suggestion already equals the field's
                    // trimmed text, ignoring case, so choosing a suggestion does not reopen the
                    // list; typing clinic with a first suggestion of Clinic shows nothing.
                    if (search_field.equalsIgnoreCase(getResources().getString(R.string.doctor_name)
                    ) &&
                            !result[0].equalsIgnoreCase(mEditTextName.getText().toString().trim())) {

                        mEditTextName.setAdapter(adapter);
                        mEditTextName.showDropDown();

                    } else  if (search_field.equalsIgnoreCase(getResources().getString(R.string.general_appointment_details)
                    ) &&
                            !result[0].equalsIgnoreCase(mEditTextDetails.getText().toString().trim())) {

                        mEditTextDetails.setAdapter(adapter);
                        mEditTextDetails.showDropDown();

                    }else  if (search_field.equalsIgnoreCase(getResources().getString(R.string.general_address)
                    )) {

                        // no suggestions are shown for the address field

                    } else  if (search_field.equalsIgnoreCase(getResources().getString(R.string.general_mobile)
                    ) &&
                            !result[0].equalsIgnoreCase(mEditTextPhoneNumber.getText().toString().trim())) {

                        mEditTextPhoneNumber.setAdapter(adapter);
                        mEditTextPhoneNumber.showDropDown();

                    } else  if (search_field.equalsIgnoreCase(getResources().getString(R.string.general_email)
                    ) &&
                            !result[0].equalsIgnoreCase(mEditTextEmailId.getText().toString().trim())) {

                        mEditTextEmailId.setAdapter(adapter);
                        mEditTextEmailId.showDropDown();

                    }
                }
            }
        }


        @Override
        protected void onPreExecute() {



            super.onPreExecute();
        }
    }

    /**
     * Validates the form, turns it into the bundle stored by CPersistData, and returns 1 after a
     * successful insert or 0 on any failure. Checks run in screen order and stop at the first
     * problem with a toast: name, category, details, address, date, time, reminder time. Phone and
     * email are optional. The view parameter is not used.
     */
    private int saveAppointmentData(View myview) {

        Bundle inputSaveParams = new Bundle();

        String name = mEditTextName.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(mContext,getResources().getString(R.string.general_validation_doctors_or_establishment_name),Toast.LENGTH_SHORT).show();
            return 0;
        }

        // If the category label still shows the select_category placeholder, no category was
        // chosen.
        String category = mTvCategoryItem.getText().toString().trim();

        if (category.equalsIgnoreCase(getResources().getString(R.string.select_category))) {
            Toast.makeText(mContext,getResources().getString(R.string.general_validation_doctors_category),Toast.LENGTH_SHORT).show();
            return 0;
        }

        String appointment_details = mEditTextDetails.getText().toString().trim();
        if (appointment_details.length() == 0) {
            Toast.makeText(mContext,getResources().getString(R.string.general_validation_appointment_details),Toast.LENGTH_SHORT).show();
            return 0;
        }

        String address = mEditTextAddress.getText().toString().trim();
        if (address.length() == 0) {
            Toast.makeText(mContext,getResources().getString(R.string.general_validation_hospital_address),Toast.LENGTH_SHORT).show();
            return 0;
        }

        // Date, time and reminder count as set only when their labels differ from the placeholder
        // strings, ignoring case; the button tags are not consulted.
        String date_of_appointment = mAppointmentDateButton.getText().toString().trim();
        if (date_of_appointment.equalsIgnoreCase(getResources().getString(R.string.appointment_set_button_text_date))) {
            Toast.makeText(mContext,getResources().getString(R.string.general_validation_set_appointment_date),Toast.LENGTH_SHORT).show();
            return 0;
        }

        String time_of_appointment = mAppointmentTimeButton.getText().toString().trim();
        if (time_of_appointment.equalsIgnoreCase(getResources().getString(R.string.appointment_set_button_text_time))) {
            Toast.makeText(mContext,getResources().getString(R.string.general_validation_set_appointment_time),Toast.LENGTH_SHORT).show();
            return 0;
        }

        String time_of_reminder = mReminderTimeButton.getText().toString().trim();
        if (time_of_reminder.equalsIgnoreCase(getResources().getString(R.string.appointment_set_button_text_reminder_time))) {
            Toast.makeText(mContext,getResources().getString(R.string.general_validation_set_appointment_reminder_time),Toast.LENGTH_SHORT).show();
            return 0;
        }

        String userEmail = mEditTextEmailId.getText().toString().trim();
        String userPhoneNumber = mEditTextPhoneNumber.getText().toString().trim();

        // Single quotes are doubled, the SQL string-literal escape, before storing, so it's
        // becomes it''s. Phone and email are stored as typed.
        String name_with_formatting = name.replaceAll("'", "''");
        String details_with_formatting = appointment_details.replaceAll("'", "''");
        String address_with_formatting = address.replaceAll("'", "''");

        // Reorders a label that starts with a numeric day so that it can match the month-first
        // pattern tried next; see validateDateString.
        date_of_appointment = validateDateString(date_of_appointment);
        SimpleDateFormat sdf = new SimpleDateFormat(Utility.CREATE_NEW_RECORD_DATE_FORMAT,Locale.ENGLISH);
        Date resultdate = null;
        try {
            // Parsing with a ParsePosition returns null instead of throwing, which lets the
            // fallbacks below run. Each fallback pattern is tried only if every earlier one
            // failed. When a fallback succeeds, the date and time strings are rewritten through
            // Utility.requiredDateFormatToSave and requiredTimeFormatToSave, so the stored values
            // have one shape whichever pattern matched.
            resultdate = sdf.parse(date_of_appointment+" "+time_of_appointment, new ParsePosition(0));
            if (resultdate==null){
                sdf = new SimpleDateFormat(Utility.CREATE_NEW_RECORD_REVERSE_DATE_AND_MONTH_DATE_FORMAT,Locale.ENGLISH);
                resultdate = sdf.parse(date_of_appointment+" "+time_of_appointment);
                date_of_appointment = Utility.requiredDateFormatToSave(resultdate);
                time_of_appointment = Utility.requiredTimeFormatToSave(resultdate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Second fallback pattern. A ParseException leaves resultdate null, so the next attempt
        // runs.
        if (resultdate==null){
            try {
                sdf = new SimpleDateFormat(Utility.CREATE_NEW_RECORD_REVERSE_DATE_AND_MONTH_SAMSUNG_DATE_FORMAT,Locale.ENGLISH);
                resultdate = sdf.parse(date_of_appointment+" "+time_of_appointment);
                date_of_appointment = Utility.requiredDateFormatToSave(resultdate);
                time_of_appointment = Utility.requiredTimeFormatToSave(resultdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Last fallback pattern, with dots as separators; if it also fails, resultdate stays null.
        if (resultdate==null){
            try {
                sdf = new SimpleDateFormat(Utility.CREATE_NEW_RECORD_REVERSE_DATE_AND_MONTH_SAMSUNG_DATE_DOT_FORMAT,Locale.ENGLISH);
                resultdate = sdf.parse(date_of_appointment+" "+time_of_appointment);
                date_of_appointment = Utility.requiredDateFormatToSave(resultdate);
                time_of_appointment = Utility.requiredTimeFormatToSave(resultdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // No pattern matched. The failure is reported to analytics with the action Date null, and
        // the save is abandoned with a technical-error toast.
        if (resultdate==null){
                Bundle params = new Bundle();
                params.putString("app_name", "Doctor Appointment Lite");
                params.putString("language", getResources().getString(R.string.application_language));
                params.putString("action", "Date null");
                Utility.trackScreen(getActivity(),"Create New Appointment","Create New Appointment",params);
                Toast.makeText(mContext,getResources().getString(R.string.general_save_unsuccessful_technical_error),Toast.LENGTH_SHORT).show();
            return 0;
        }

        // Epoch milliseconds of the appointment. SimpleDateFormat parsed it in the default time
        // zone because no zone was set.
        long timeOfAppointment = resultdate.getTime();
        // one day in seconds
        long aDayBeforeInSeconds = (timeOfAppointment/1000) - Utility.ONE_DAY_INSECONDS;

        // The reminder is parsed against the appointment's date string, so a 10:00 AM appointment
        // with a 09:00 AM reminder stores a reminder 3,600 seconds before the appointment.
        Date timereminder = null;
        sdf = new SimpleDateFormat(Utility.CREATE_NEW_RECORD_DATE_FORMAT,Locale.ENGLISH);
        try {
            timereminder = sdf.parse(date_of_appointment+" "+time_of_reminder);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long timeOfReminder = timereminder.getTime()/1000;

        // Stored as the string 1 or 0; updatedAppointmentFields parses it back with
        // Integer.parseInt.
        String ischecked = mVoiceReminder.isChecked()?"1":"0";

        if (mConfigRowId != null)
            inputSaveParams.putString("config_row_id", mConfigRowId);
        else
            inputSaveParams.putString("config_row_id", null);

        // The place id is kept only while the address still equals, ignoring case, the address
        // that came with it from a suggestion or the arguments. An edited address stores null.
        if (address.equalsIgnoreCase(mLocationAddress)) {
            inputSaveParams.putString("place_id", mPlaceId);
        } else
            inputSaveParams.putString("place_id", null);
        inputSaveParams.putString("doctors_name", name_with_formatting);
        inputSaveParams.putString("doctors_or_establishment_category", category);
        inputSaveParams.putString("hospital_address", address_with_formatting);
        inputSaveParams.putString("appointment_details", details_with_formatting);

        inputSaveParams.putString("date_of_appointment", date_of_appointment);
        inputSaveParams.putString("time_of_appointment", time_of_appointment);
        inputSaveParams.putString("time_of_reminder", time_of_reminder);

        // All *_in_seconds values are decimal strings of epoch seconds. updatedAppointmentFields
        // and AddAppointmentToCalendar multiply them by 1000 again.
        inputSaveParams.putString("date_and_time_of_appointment_in_seconds", Long.toString(timeOfAppointment/1000));
        inputSaveParams.putString("time_of_reminder_in_seconds", Long.toString(timeOfReminder));

        // Appointment seconds minus Utility.ONE_DAY_INSECONDS.
        inputSaveParams.putString("a_day_before_date_in_seconds", Long.toString(aDayBeforeInSeconds));

        inputSaveParams.putString("voice_reminder_flag", ischecked);
        // day_before_reminder_time reuses the same reminder label as time_of_reminder.
        inputSaveParams.putString("day_before_reminder_time", time_of_reminder);
        inputSaveParams.putString("doctors_email", userEmail);
        inputSaveParams.putString("doctors_phone", userPhoneNumber);

        // Both notify flags start at 0 on every save from this form.
        inputSaveParams.putString("appointment_day_notify_flag","0");
        inputSaveParams.putString("previous_day_notify_flag", "0");

        int result = 0;
        if (mDatabase != null) {

            //Check if we have already saved 5 appointments
            JSONArray array = mDatabase.getAppointments(true);
            // A null list from the store ends the save with 0 and no toast.
            if (array != null) {
                // At most five appointments can be stored: with four saved this insert goes ahead;
                // with five, FeaturesNotPossible is shown instead.
                if (array.length() < 5) {
                    // The store returns the new row id, or -1 when the insert failed.
                    long row_id = mDatabase.saveAppointmentData(inputSaveParams);
                    if (row_id!=-1) {
                        Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.general_save_successful), Toast.LENGTH_SHORT).show();
                        // The form is reset right after the insert. The later steps read
                        // inputSaveParams, a separate bundle, so clearing the widgets does not
                        // affect them.
                        ResetCreateAppointments();
                        String email = mDatabase.ReadProfile().getString("profile_email_id");
                        // The upload uses the profile email from the local store and the new row
                        // id; its boolean result is ignored.
                        SaveRecordsInServer(row_id,email);
                        result = 1;
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.general_save_unsuccessful), Toast.LENGTH_SHORT).show();
                        return 0;
                    }

                }
                else {
                    // Max limit reached, show features not possible
                    Utility.FeaturesNotPossible(mContext);
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.general_save_unsuccessful), Toast.LENGTH_SHORT).show();
            return 0;
        }

        // This is reached only after a successful insert.
        mDatabase.updateUsersPreferredAppointments(inputSaveParams);

        // The calendar editor opens only after the local save and the upload have started, so
        // dismissing it in the calendar app does not undo the save.
        if (mAddToCalendar.isChecked()) {
            AddAppointmentToCalendar(inputSaveParams);
        }

        Bundle params = new Bundle();
        // Analytics action: Create New when the fragment had no arguments; with arguments, the
        // branch below records Search with the category.
        if (inputParams==null){
            params.putString("app_name", "Doctor Appointment Lite");
            params.putString("language", getResources().getString(R.string.application_language));
            params.putString("action", "Create New");
        }
        else{
            String category_value = inputParams.getString("category").toString().trim();
            if (category_value!=null){
                params.putString("app_name", "Doctor Appointment Lite");
                params.putString("language", getResources().getString(R.string.application_language));
                params.putString("action", "Search");
                params.putString("category", inputParams.getString("category").toString().trim());
            }
            else {
                params.putString("app_name", "Doctor Appointment Lite");
                params.putString("language", getResources().getString(R.string.application_language));
                params.putString("action", "Modify");
            }


        }
        Utility.trackScreen(getActivity(),"Create New Appointment","Create New Appointment",params);

        // result is 1 here, because every failure path already returned 0.
        return result;
    }

    /**
     * Swaps the first two space-separated tokens when the first is a number (digits with an
     * optional decimal part) and adds a comma after the day, so <day> <month> <year> becomes
     * <month> <day>, <year>. Empty strings and strings whose first token is not numeric pass
     * through unchanged. A numeric first token needs at least three tokens after it is split.
     */
    private String validateDateString(String dateString){
        if (dateString.length()>0){
            String [] array = dateString.split(" ");
            if (array[0].matches(("\\d+(?:\\.\\d+)?"))){
                dateString= array[1]+" "+array[0]+", "+array[2];
            }
        }
        return dateString;
    }

    /**
     * Fills in a default reminder one hour before the appointment. This happens only when both the
     * date (tag 1000) and the time (tag 1001) were picked and no reminder was picked (tag 1002).
     * It is called after each date or time pick, so changing either one moves the default reminder
     * again until the user chooses a reminder.
     */
    private void setAppointmentReminderTime(){

        // The tags hold Integer objects. The casts rely on every button having an int tag, which
        // onCreateView sets.
        int appointment_set_flag = (int)mAppointmentDateButton.getTag();
        int time_set_flag = (int)mAppointmentTimeButton.getTag();
        int reminder_set_flag = (int)mReminderTimeButton.getTag();

        if (appointment_set_flag==1000
                && time_set_flag==1001
                && (reminder_set_flag!=1002)) {// Both date and time are set

            String selected_date = mAppointmentDateButton.getText().toString();
            String selected_time = mAppointmentTimeButton.getText().toString();

            SimpleDateFormat df = new SimpleDateFormat(Utility.CREATE_NEW_RECORD_DATE_FORMAT,Locale.ENGLISH);
            Date date= null;
            try {
                date = df.parse(selected_date + " " + selected_time);

            } catch (ParseException e) {

                e.printStackTrace();
            }
            if (date != null) {
                long timeInMillis = date.getTime();


                // one hour before the appointment
                Date resultdate = new Date(timeInMillis - (3600000L));

                // Subtracting 3,600,000 ms moves the time back one hour, so a 09:30 AM appointment
                // gives an 08:30 AM reminder.
                String reminder = Utility.requiredTimeFormatToSave(resultdate);

                // The split expects hour:minute, a space, then AM or PM.
                String []array = reminder.split(" ");
                //To avoid setting 11PM reminder the next date
                String tmpReminder = reminder;
                // An 11 PM result can only come from an appointment at 12 AM, for example 12:30 AM
                // giving 11:30 PM, and that hour falls on the previous day. The reminder is
                // therefore set to 12:00 AM instead.
                if (array[1].equalsIgnoreCase("PM") && array[0].split(":")[0].equalsIgnoreCase("11") ) {
                    tmpReminder = "12:00 AM";
                }

                // Only the label changes and the tag stays unset, so saving uses this value, but a
                // later date or time pick will overwrite it.
                mReminderTimeButton.setText(tmpReminder);
            } else {
                //Error happened for reminder time
                Toast.makeText(mContext, getResources().getString(R.string.general_save_unsuccessful_technical_error), Toast.LENGTH_SHORT).show();
            }

        }

    }



    /**
     * Applies the app typefaces: titles get the light style at APP_FONT_SIZE minus 4, and the
     * category value gets the serif medium style at full size. Every TextView used here must
     * already be bound.
     */
    private void setFonts(){

        AssetsObject.regular(mContext, mTvTitleName, Utility.APP_FONT_SIZE-4,Utility.TYPE_LIGHT);
        AssetsObject.regular(mContext, mTvCategory, Utility.APP_FONT_SIZE-4,Utility.TYPE_LIGHT);
        AssetsObject.medium(mContext, mTvCategoryItem, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);
        AssetsObject.regular(mContext, mTvDetails, Utility.APP_FONT_SIZE-4,Utility.TYPE_LIGHT);
        AssetsObject.regular(mContext, mTvAddress, Utility.APP_FONT_SIZE-4,Utility.TYPE_LIGHT);
        AssetsObject.regular(mContext, mTvAppointmentDateAndTime, Utility.APP_FONT_SIZE-4,Utility.TYPE_LIGHT);
        AssetsObject.regular(mContext, mTvAppointmentReminderTitle, Utility.APP_FONT_SIZE-4,Utility.TYPE_LIGHT);
        AssetsObject.regular(mContext, mTvTitleVoiceReminder, Utility.APP_FONT_SIZE-4,Utility.TYPE_LIGHT);
        AssetsObject.regular(mContext, mTVAddToCalendar, Utility.APP_FONT_SIZE-4,Utility.TYPE_LIGHT);
        AssetsObject.regular(mContext, mTvPhoneNumber, Utility.APP_FONT_SIZE-4,Utility.TYPE_LIGHT);
        AssetsObject.regular(mContext, mTvEmailId, Utility.APP_FONT_SIZE-4,Utility.TYPE_LIGHT);
    }
    /**
     * Has no body, so the call in onCreateView changes nothing.
     */
    private void setPageTitle(){
    }

    /**
     * Shows the saved nearby-doctor list as the name field's dropdown, but only while the field is
     * empty. Entries that cannot be turned into a RowItem are skipped, and an empty array still
     * installs an empty adapter.
     */
    private void setSuggestedDoctorsList(){

        String valueEntered = mEditTextName.getText().toString();
        if (valueEntered.length() == 0){
            if (mDatabase != null){
                JSONArray jsonSrcArray = mDatabase.getAllSuggestedNearByDoctors(new JSONArray());
                if (jsonSrcArray != null){
                    List<RowItem> rowItems = new ArrayList<>();
                    if (jsonSrcArray.length()>0) {
                        for (int i = 0; i < jsonSrcArray.length(); i++) {
                            try {

                                RowItem item = new RowItem(jsonSrcArray.getJSONObject(i));
                                rowItems.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    setSuggestedDoctorsListAdapter(jsonSrcArray,rowItems);
                }
            }

        }
    }
    /**
     * Installs a DropDownCustomListViewAdapter on the name field, with a click callback that fills
     * the name, address, category, mLocationAddress and mPlaceId from the chosen entry. The
     * callback is stored in a static field of the adapter class, so each call replaces it and the
     * latest list wins. The clicked view's id is used as the index into jsonSrcArray, and -1 means
     * no entry.
     */
    private void setSuggestedDoctorsListAdapter(final JSONArray jsonSrcArray , final List<RowItem> rowItems ){

        ArrayAdapter<RowItem> listAdapter =
                new DropDownCustomListViewAdapter(getActivity(),R.layout.drop_downlist_item,rowItems);
        listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        DropDownCustomListViewAdapter.SetOnItemClickListenerCallback = new DropDownCustomListViewAdapter.ListItemClickCallback() {
            @Override
            public void onItemClick(View view) {
                if (view.getId()!= -1){
                    try {
                        // Focus is cleared first so that the name branch of AllTextWatcher, which
                        // checks the name field's focus, does not react to this text set from
                        // code.
                        mEditTextName.clearFocus();
                        mEditTextName.setText(jsonSrcArray.getJSONObject(view.getId()).getString("doctors_name"));
                        mEditTextName.setSelection(mEditTextName.getText().length());
                        mEditTextAddress.setText(jsonSrcArray.getJSONObject(view.getId()).getString("hospital_address"));
                        mEditTextAddress.setSelection(mEditTextAddress.getText().length());
                        mTvCategoryItem.setText(jsonSrcArray.getJSONObject(view.getId()).getString("doctors_or_establishment_category").toString().trim());
                        mTvCategory.setText(getResources().getString(R.string.doctor_category));
                        mTvCategory.setFocusable(true);
                        mTvCategory.setVisibility(View.VISIBLE);

                        // These two are saved together, so saveAppointmentData keeps the place id
                        // only while the address is unedited.
                        mLocationAddress = jsonSrcArray.getJSONObject(view.getId()).getString("hospital_address");
                        mPlaceId = jsonSrcArray.getJSONObject(view.getId()).getString("place_id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mEditTextName.setAdapter(listAdapter);
        // show the drop down after a short delay
        Handler handler = new Handler();
        // The dropdown is shown 50 ms later on this thread's looper, after the adapter is in
        // place. By then the fragment may be gone, so the activity and isAdded are checked first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (isAdded())//Activity Valid
                        mEditTextName.showDropDown();
                }
            }
        }, 50);
    }

    /**
     * Prefills the form from the fragment arguments; name, category, address and type must be
     * present, and place_id is optional. type selects the mode: menu_create_new fills details,
     * phone and email, while menu_modify also restores the row id, the date, time and reminder
     * labels from epoch seconds, and the voice flag. The button tags are not set here, so they
     * stay 0 and setAppointmentReminderTime leaves the restored reminder alone until both date and
     * time are picked again.
     */
    private void updatedAppointmentFields(Bundle params){

        mEditTextName.setText(params.getString("name").toString().trim());
        mEditTextName.setSelection(mEditTextName.getText().length());
        mTvTitleName.setText(mEditTextName.getHint());
        mTvTitleName.setTextColor(ContextCompat.getColor(mContext,R.color.hint_text_label_color));
        mTvTitleName.setVisibility(View.VISIBLE);

        // getCategory turns the category text into an entry of the category array, falling back to
        // the first entry.
        mTvCategoryItem.setText(getCategory(params.getString("category").toString().trim()));
        mTvCategory.setText(getResources().getString(R.string.doctor_category));
        mTvCategory.setFocusable(true);
        mTvCategory.setVisibility(View.VISIBLE);

        mLocationAddress = params.getString("address");
        mEditTextAddress.setText(mLocationAddress);
        mEditTextAddress.setSelection(mEditTextAddress.getText().length());
        mTvAddress.setText(getResources().getString(R.string.general_address));
        if (params.getString("place_id")!=null)
            mPlaceId = params.getString("place_id").toString().trim();

        // A type that matches neither menu string leaves details, phone and email empty.
        if (params.getString("type").equalsIgnoreCase(getResources().getString(R.string.menu_create_new))){
            mEditTextDetails.setText(params.getString("details"));
            mTvDetails.setText(mEditTextDetails.getHint());
            mTvDetails.setTextColor(ContextCompat.getColor(mContext,R.color.hint_text_label_color));

            mEditTextPhoneNumber.setText(params.getString("phone"));
            mEditTextEmailId.setText(params.getString("email"));

            // update the icon image and its tag
            ibVoiceReminderDetailsIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_mic));
            ibVoiceReminderDetailsIcon.setTag(DETAILS_ICON_MIC_ID);
        }
        else  if (params.getString("type").equalsIgnoreCase(getResources().getString(R.string.menu_modify))){

            mEditTextDetails.setText(params.getString("details"));
            mTvDetails.setText(mEditTextDetails.getHint());
            mTvDetails.setTextColor(ContextCompat.getColor(mContext,R.color.hint_text_label_color));
            mEditTextPhoneNumber.setText(params.getString("phone"));
            mEditTextEmailId.setText(params.getString("email"));

            mConfigRowId = params.getString("config_row_id");

            // Epoch seconds are turned back into Dates and formatted with the same SET_BUTTON
            // patterns that getAppointmentDate and getAppointmentTime parse, so the pickers open
            // on the stored values.
            long date_time_of_appointment_in_seconds = Long.parseLong(params.getString("date_and_time_of_appointment_in_seconds"));
            long time_of_reminder_in_seconds = Long.parseLong(params.getString("time_of_reminder_in_seconds"));

            Date appointment_date = new Date(date_time_of_appointment_in_seconds*1000);
            SimpleDateFormat sdf = new SimpleDateFormat(Utility.CREATE_NEW_SET_BUTTON_DATE_FORMAT,Locale.ENGLISH);
            String appointment_date_string = sdf.format(appointment_date);
            SimpleDateFormat sdf_time = new SimpleDateFormat(Utility.CREATE_NEW_SET_BUTTON_TIME_FORMAT,Locale.ENGLISH);
            String appointment_time_string = sdf_time.format(appointment_date);

            mAppointmentDateButton.setText(appointment_date_string);
            mAppointmentTimeButton.setText(appointment_time_string);

            Date reminder_date = new Date(time_of_reminder_in_seconds*1000);
            sdf_time = new SimpleDateFormat(Utility.CREATE_NEW_SET_BUTTON_TIME_FORMAT,Locale.ENGLISH);
            String reminder_time_string = sdf_time.format(reminder_date);

            mReminderTimeButton.setText(reminder_time_string);

            // A value of 0 unchecks the voice reminder and any other number checks it; a
            // non-numeric value throws NumberFormatException.
            if (Integer.parseInt(params.getString("voice_reminder_flag"))==0) {
                mVoiceReminder.setChecked(false);
            }
            else {
                mVoiceReminder.setChecked(true);
            }

            // In modify mode the details icon becomes the clear icon; the create-new branch sets
            // the mic icon.
            ibVoiceReminderDetailsIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_clear));
            ibVoiceReminderDetailsIcon.setTag(DETAILS_ICON_CLEAR_ID);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the form, binds the views and wires the listeners in an order that later steps
     * depend on. ButterKnife.bind and initialize come before setFonts and InitializeDataBase,
     * because those read the bound title view and mContext, and every picker tag is set before any
     * picker or save can read it. When arguments are present they prefill the form and switch the
     * name and address icons to clear; otherwise all three voice icons start as the mic.
     */
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View myview = inflater.inflate(R.layout.fragment_create_new_appointment,	container, false);

        ButterKnife.bind(this,myview);

        // Null when the fragment comes from newInstance; any bundle switches onCreateView to the
        // prefill path below.
        inputParams = this.getArguments();

        // Initialize in case its yet to be initialized
        initialize(myview);

        //Initialize Database
        InitializeDataBase();

        mTvTitleName = (TextView) myview.findViewById(R.id.textViewTitleName);
        mTvCategory = (TextView) myview.findViewById(R.id.textViewTitleCategory);
        mTvCategoryItem = (TextView) myview.findViewById(R.id.textViewItemCategory);
        mTvDetails = (TextView) myview.findViewById(R.id.textViewTitleAppointmentDetails);
        mTvAddress = (TextView) myview.findViewById(R.id.textViewTitleAddress);
        mTvAppointmentDateAndTime = (TextView) myview.findViewById(R.id.textViewTitleDateAndTimeOfAppointment);
        mTvTitleVoiceReminder = (TextView) myview.findViewById(R.id.textViewTitleReminderSMSReminder);
        mTVAddToCalendar = (TextView) myview.findViewById(R.id.idTVAddToCalendar);
        mTvPhoneNumber = (TextView) myview.findViewById(R.id.textViewTitlePhoneNumber);
        mTvEmailId  = (TextView) myview.findViewById(R.id.textViewTitleEmailId);

        setFonts();
        setPageTitle();
        //Show Category Dialog
        mTvCategoryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryDialog();
            }
        });

        mEditTextName = (AccountAutoCompleteEditText) myview.findViewById(R.id.autoCompleteEdittextName);
        // Each field gets its own AllTextWatcher, and each watcher still decides by focus which
        // field it handles.
        mEditTextName.addTextChangedListener(new AllTextWatcher());
        mEditTextName.setOnTouchListener(suggestedDoctorsTouchListener);
        mEditTextName.setOnKeyListener(enterKeyListener);
        AssetsObject.medium(mContext, mEditTextName, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);

        ibVoiceDoctorsNameIcon = (ImageButton) myview.findViewById(R.id.ibVoiceDoctorsNameIcon);
        ibVoiceDoctorsNameIcon.setOnClickListener(voiceIconClickListener);

        ibVoiceReminderCategoryIcon = (ImageButton) myview.findViewById(R.id.ibVoiceReminderCategoryIcon);
        ibVoiceReminderCategoryIcon.setOnClickListener(voiceIconClickListener);

        ibVoiceReminderDetailsIcon = (ImageButton) myview.findViewById(R.id.ibVoiceReminderDetailsIcon);
        ibVoiceReminderDetailsIcon.setOnClickListener(voiceIconClickListener);

        ibVoiceReminderAddressIcon = (ImageButton) myview.findViewById(R.id.ibVoiceReminderAddressIcon);
        ibVoiceReminderAddressIcon.setOnClickListener(voiceIconClickListener);

        mEditTextDetails = (AccountAutoCompleteEditText) myview.findViewById(R.id.autoCompleteEdittextAppointmentDetails);
        mEditTextDetails.addTextChangedListener(new AllTextWatcher());
        mEditTextDetails.setOnTouchListener(detailsTouchListener);
        mEditTextDetails.setOnKeyListener(enterKeyListener);
        AssetsObject.medium(mContext, mEditTextDetails, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);

        mEditTextAddress = (AccountAutoCompleteEditText) myview.findViewById(R.id.idAutoCompleteETAddress);
        mEditTextAddress.addTextChangedListener(new AllTextWatcher());
        AssetsObject.medium(mContext, mEditTextAddress, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);


        mEditTextPhoneNumber = (AccountAutoCompleteEditText) myview.findViewById(R.id.autoCompleteEditTextPhoneNumber);
        mEditTextPhoneNumber.addTextChangedListener(new AllTextWatcher());
        mEditTextPhoneNumber.setOnKeyListener(enterKeyListener);
        AssetsObject.medium(mContext, mEditTextPhoneNumber, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);

        mEditTextEmailId = (AccountAutoCompleteEditText) myview.findViewById(R.id.autoCompleteEditTextEmailId);
        mEditTextEmailId.addTextChangedListener(new AllTextWatcher());
        mEditTextEmailId.setOnKeyListener(enterKeyListener);
        AssetsObject.medium(mContext, mEditTextEmailId, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);

        // Appointment date button
        mAppointmentDateButton = (Button) myview.findViewById(R.id.dialogDateOfAppointment);
        // Appointment time button
        mAppointmentTimeButton = (Button) myview.findViewById(R.id.dialogTimeOfAppointment);

        // Reminder time button
        mReminderTimeButton = (Button) myview.findViewById(R.id.dialogReminderTimeOfAppointment);

        // Tag 0 means not chosen; setAppointmentDate, setAppointmentTime and setReminderTime
        // change the tags to 1000, 1001 and 1002.
        mAppointmentDateButton.setOnClickListener(this);
        mAppointmentDateButton.setTag(0); //Date
        mAppointmentTimeButton.setOnClickListener(this);
        mAppointmentTimeButton.setTag(0);//Time
        mReminderTimeButton.setOnClickListener(this);
        mReminderTimeButton.setTag(0);//Reminder Time
        AssetsObject.medium(mContext, mAppointmentDateButton, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);
        AssetsObject.medium(mContext, mAppointmentTimeButton, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);
        AssetsObject.medium(mContext, mReminderTimeButton, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);

        // The listener has an empty body, so toggling the voice reminder has no immediate effect;
        // its state is read only when saving.
        CompoundButton.OnCheckedChangeListener checkboxListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            }
        };
        mVoiceReminder = (CheckBox) myview.findViewById(R.id.checkBoxVoiceReminder);
        // Both checkboxes start checked on a new form. ResetCreateAppointments unchecks only the
        // voice reminder.
        mVoiceReminder.setChecked(true);
        mVoiceReminder.setOnCheckedChangeListener(checkboxListener);
        AssetsObject.medium(mContext, mVoiceReminder, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);

        // Its state is read once, after a successful insert in saveAppointmentData.
        mAddToCalendar = (CheckBox) myview.findViewById(R.id.idCBAddToCalendar);
        mAddToCalendar.setChecked(true);
        AssetsObject.medium(mContext, mAddToCalendar, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);

        mSaveAppointments = (Button) myview.findViewById(R.id.buttonSave);
        mSaveAppointments.setOnClickListener(this);
        AssetsObject.medium(mContext, mSaveAppointments, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);

        mCancelAppointments = (Button) myview.findViewById(R.id.buttonCancel);
        mCancelAppointments.setOnClickListener(this);
        AssetsObject.medium(mContext, mCancelAppointments, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);

        // Touching anywhere in the scroll view hides the keyboard; returning false lets scrolling
        // continue.
        ScrollView scrollView = (ScrollView) myview.findViewById(R.id.scrollViewCreateNewAppointment);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard(); // hide keyboard
                return false;
            }
        });

        // With arguments, the name and address arrive filled, so their icons start as clear.
        if (inputParams !=null){
            updatedAppointmentFields(inputParams);
            ibVoiceDoctorsNameIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_clear));
            ibVoiceDoctorsNameIcon.setTag(NAME_ICON_CLEAR_ID);

            ibVoiceReminderAddressIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_clear));
            ibVoiceReminderAddressIcon.setTag(ADDRESS_ICON_CLEAR_ID);
        }
        else {

            ibVoiceDoctorsNameIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic));
            ibVoiceDoctorsNameIcon.setTag(NAME_ICON_MIC_ID);

            ibVoiceReminderDetailsIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic));
            ibVoiceReminderDetailsIcon.setTag(DETAILS_ICON_MIC_ID);

            ibVoiceReminderAddressIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic));
            ibVoiceReminderAddressIcon.setTag(ADDRESS_ICON_MIC_ID);

        }

        return myview;
    }

    // Method to pass the reminder time
    @Override
    public void onReminderTimeSet(TimePicker view, int hourOfDay, int minute) {
        setReminderTime(hourOfDay, minute);

    }
    // Method to pass the appointment time
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        setAppointmentTime(hourOfDay, minute);
    }

    // Method to pass the appointment date
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        setAppointmentDate(year, month, day);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Logs a screen view every time the fragment starts.
        trackCreateNewAppointmentScreen();
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The server reply from CHttpServer is not used; the local insert has already succeeded before
     * any upload starts.
     */
    @Override
    public void onTaskComplete(String result) {
    }

    /**
     * Handles the five buttons that registered this fragment as their listener. Cancel discards
     * the form by replacing content_frame with the appointment list using a fade, so nothing
     * entered is saved. Save shows a second success toast only when saveAppointmentData returns 1.
     */
    @Override
    public void onClick(View myview) {

        switch (myview.getId()) {
            case R.id.buttonCancel:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                FragmentTransaction fmt= fragmentManager.beginTransaction();
                fmt.setCustomAnimations(R.anim.abc_fade_in,R.anim.abc_fade_out);
                fmt.replace(R.id.content_frame, new CAppointmentsListViewFragment());
                fmt.commit();

                break;
            case R.id.buttonSave:

                int res = saveAppointmentData(myview);
                if (res == 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.new_appointment_created_successfully),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dialogDateOfAppointment:

                showDatePickerDialog(myview);
                break;

            case R.id.dialogTimeOfAppointment:

                showTimePickerDialog(myview);
                break;

            case R.id.dialogReminderTimeOfAppointment:

                showReminderTimePickerDialog(myview);
                break;

        }

    }

    // show date picker
    public void showDatePickerDialog(View v) {

        DatePickerFragment newFragment = new DatePickerFragment();

        Bundle params = getAppointmentDate();
        // The bundle holds three keys only when the current label parsed, so more than two seeds
        // the picker with that date; otherwise DatePickerFragment keeps its own default. The
        // chosen date comes back through onDateSet.
        int params_count = params.size();

        if (params_count>2){
            newFragment.updateDate(params.getInt("day"),params.getInt("month"),params.getInt("year"));
        }

        // set this fragment as the callback
        newFragment.setCallBack(this);
        // show the date picker
        newFragment.show(getFragmentManager(), "datePicker");
    }

    // show time picker
    public void showTimePickerDialog(View v) {

        TimePickerFragment newFragment = new TimePickerFragment();

        // More than one key means the hour and minute were read from the label; the chosen time
        // comes back through onTimeSet.
        Bundle params = getAppointmentTime();
        int params_count = params.size();

        if (params_count>1){
            newFragment.updateTime(params.getInt("hour"),params.getInt("minute"));
        }
        // set this fragment as the callback
        newFragment.setCallBack(this);
        // show the time picker
        newFragment.show(getFragmentManager(), "timePicker");

    }

    // show reminder time picker
    public void showReminderTimePickerDialog(View v) {
        ReminderTimePickerFragment newFragment = new ReminderTimePickerFragment();

        // Seeded from the reminder label in the same way; the chosen time comes back through
        // onReminderTimeSet.
        Bundle params = getAppointmentReminderTime();
        int params_count = params.size();

        if (params_count>1){
            newFragment.updateTime(params.getInt("hour"),params.getInt("minute"));
        }

        // set this fragment as the callback
        newFragment.setCallBack(this);

        // show the time picker
        newFragment.show(getFragmentManager(), "reminderTimePicker");
    }

    // method to set the appointment time
    public void setAppointmentTime(int hourOfDay, int minute) {

        // Converts a 24-hour pick into a 12-hour label with two-digit fields: hour 0 becomes 12
        // AM, 12 stays 12 PM and 13 becomes 01 PM, so 13:05 gives 01:05 PM. Every later step
        // parses this label, so its shape must match Utility.CREATE_NEW_SET_BUTTON_TIME_FORMAT.
        boolean PM = (hourOfDay >= 12);

        String label = "";
        String AM = "AM";
        String sPM = "PM";
        hourOfDay = (hourOfDay==12 || hourOfDay==0)?12:(hourOfDay % 12);
        // get label with minutes
        label = String.format("%02d:%02d %s",hourOfDay, minute, (PM?sPM:AM));

        if (label != null) {

            mAppointmentTimeButton.setText(label);
            mAppointmentTimeButton.setTextColor(Color.WHITE);

            // Tag 1001, together with a date tag of 1000, lets setAppointmentReminderTime fill in
            // a default reminder.
            mAppointmentTimeButton.setTag(1001);//Appointment time is set

            setAppointmentReminderTime();

        }
    }
    // method to set the reminder time
    public void setReminderTime(int hourOfDay, int minute) {


        // Uses the same 12-hour conversion as setAppointmentTime, so 0:30 gives 12:30 AM. Tag 1002
        // then stops setAppointmentReminderTime from overwriting this choice.
        boolean PM = (hourOfDay >= 12);

        String label = "";
        String AM = "AM";
        String sPM = "PM";
        hourOfDay = (hourOfDay==12 || hourOfDay==0)?12:(hourOfDay % 12);
        // get label with minutes
        label = String.format("%02d:%02d %s",hourOfDay, minute, (PM?sPM:AM));

        mReminderTimeButton.setText(label);
        mReminderTimeButton.setTextColor(Color.WHITE);
        mReminderTimeButton.setTag(1002);//reminder time is set

    }

    // method to set the appointment date
    public void setAppointmentDate(int year, int month, int day) {

        // month is zero-based as DatePicker reports it, and GregorianCalendar expects the same, so
        // no adjustment is needed. The date is formatted with the English-locale set-button
        // pattern that getAppointmentDate and saveAppointmentData parse back.
        int selectedYear = year;
        int selectedMonth = month;
        int selectedDay = day;
        // create a Calendar with the user's selected year, month, and day
        Calendar calendar = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);

        // get the date from the Calendar
        Date date = calendar.getTime();

        SimpleDateFormat formatter = new SimpleDateFormat(Utility.CREATE_NEW_SET_BUTTON_DATE_FORMAT,Locale.ENGLISH);
        String myDate = formatter.format(date);// printing

        mAppointmentDateButton.setText(myDate);
        mAppointmentDateButton.setTextColor(Color.WHITE);
        // Marks the date as chosen; if a time is also chosen, the next call fills in the default
        // reminder.
        mAppointmentDateButton.setTag(1000); //Date is set

        setAppointmentReminderTime();
    }

    void trackCreateNewAppointmentScreen(){
        // Track the screen view
        Bundle params = new Bundle();
        // Base analytics parameters; saveAppointmentData sends the same keys plus an action.
        params.putString("app_name", "Doctor Appointment Lite");
        params.putString("language", getResources().getString(R.string.application_language));

        Utility.trackScreen(getActivity(),"Create New Appointment","Create New Appointment",params);
    }

    //Show the category selection dialog
    void showCategoryDialog(){
        // Builds a single-choice dialog over the category array, with its own continue and cancel
        // buttons inside a custom view. The continue button starts disabled and faded when nothing
        // is selected, and is enabled on the first tap of an item. Continue writes the chosen
        // entry to the category label and resets selectedCategoryIndex to -1; cancel only
        // dismisses, so a selection made before cancelling is ticked again on the next opening.
        Button btn_positive,btn_negative;
        View category_view = getActivity().getLayoutInflater().inflate(R.layout.dialog_category_details, null);
        btn_positive = (Button) category_view.findViewById(R.id.buttonRegisteredContinue);
        // disable the continue button if no category is selected

        if (selectedCategoryIndex == -1){
            btn_positive.setEnabled(false);
            btn_positive.setAlpha(0.3f);
        }

        btn_negative = (Button) category_view.findViewById(R.id.buttonRegisteredCancel);

        final String[] category_options = getResources().getStringArray(R.array.application_category);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MaterialThemeDialog);

        builder.setIcon(R.mipmap.ic_launcher);
        // Passing selectedCategoryIndex pre-ticks the remembered entry; -1 ticks none.
        builder.setSingleChoiceItems(category_options, selectedCategoryIndex,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {

                        selectedCategoryIndex = index;
                        // enable the positive button on item selected
                        btn_positive.setEnabled(true);
                        btn_positive.setAlpha(1f);

                    }
                });
        builder.setView(category_view);

        TextView title = new TextView(mContext);
        // Every '*' is removed from the placeholder text used as the title.
        title.setText(getResources().getString(R.string.select_category).replace("*",""));
        title.setBackground(getResources().getDrawable(R.drawable.category_background));
        title.setPadding(10, 48, 10, 48);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(title);

        AssetsObject.regular(mContext, title, Utility.APP_FONT_SIZE,Utility.TYPE_SERIF);
        AssetsObject.medium(mContext, btn_positive, Utility.APP_FONT_SIZE-2,Utility.TYPE_SERIF);
        AssetsObject.medium(mContext, btn_negative, Utility.APP_FONT_SIZE-2,Utility.TYPE_SERIF);

        // positive button
        btn_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // dismiss the dialog first
                if (mCategoryDialog!=null) {
                    mCategoryDialog.dismiss();
                }

                // The label is updated only while the fragment is attached, since getResources
                // needs that; the index is reset to -1 in either case.
                if (isAdded()) {
                    mTvCategory.setText(getResources().getString(R.string.doctor_category));
                    mTvCategory.setFocusable(true);
                    mTvCategory.setVisibility(View.VISIBLE);
                    mTvCategoryItem.setText(category_options[selectedCategoryIndex]);
                }

                selectedCategoryIndex = -1;
            }
        });

        // negative button
        btn_negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mCategoryDialog!=null) {
                   mCategoryDialog.dismiss();
                }
            }
        });

         mCategoryDialog = builder.create();

        // Hides the dialog's standard positive and negative buttons, so only the custom buttons in
        // category_view are shown.
        mCategoryDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                AlertDialog theAlertDialog = (AlertDialog) dialog;

                Button negative_button = theAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negative_button.setVisibility(View.GONE);

                Button positive_button = theAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positive_button.setVisibility(View.GONE);
            }
        });

        mCategoryDialog.getWindow().getAttributes().windowAnimations =R.style.PauseDialogAnimation;
        // Not cancelable, so a back press or an outside tap does nothing; one of the two custom
        // buttons must close the dialog.
        mCategoryDialog.setCancelable(false);
        mCategoryDialog.show();

    }

}
