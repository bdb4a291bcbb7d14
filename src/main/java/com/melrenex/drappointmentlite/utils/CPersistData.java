/*
 * Stores the app's local data in one SQLite file: appointments, app config, suggested and
 * preferred doctors, device location, medical news links and contents, app settings and a user
 * profile, each in a table built by the nested DatabaseHelper. Writers take a Bundle or JSONArray
 * and map its snake_case keys onto upper-case columns, and readers map columns back to the same
 * keys, so a read object that carries config_row_id can be edited and written back to update its
 * row. Every data method holds the instance monitor and the static Lock, opens a database from the
 * shared helper, does its work and closes it. The constructor must run first.
 */
package com.melrenex.drappointmentlite.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.melrenex.drappointmentlite.R;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields are scratch space that every call reuses. db is reassigned and closed by each
 * method, CONFIG_ROW_ID is rebuilt before each row-id update, and the two day bounds are set by
 * the appointment readers. Different instances share the static Lock, so their database steps run
 * one at a time.
 */
public class CPersistData {

// CLASS MEMBER VARIABLES BEGIN

    // TAG
    private String TAG = "CPersistData";

    // MEMBER VARIABLES
    private static Context context = null;

    // LOCK OBJECT FOR DATABASE OPERATION SYNCHRONISATION ON EJECTED THREADS
    public static String Lock = "dblock";

    // ALL THE TABLE PARAMETERS
    private static final String DATABASE_NAME = "DoctorAppointment.db";
    /**
     * SQLiteOpenHelper records this number in the database file. Raising it makes the next open
     * run onUpgrade, which drops and recreates every table, so every saved row is discarded on
     * that upgrade.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Table names are joined into SQL text without quoting, so each must stay a plain identifier.
     * A renamed table exists only after onCreate runs again, and on an existing install that
     * happens only through a version bump.
     */
    private static final String USER_APPOINTMENT_DETAILS_TABLE = "AppointmentDetails";
    private static final String APP_CONFIG_TABLE_NAME = "AppConfigDetails";
    private static final String SUGGESTED_DOCTOR_DETAILS_TABLE = "SuggestedDoctors";
    private static final String DEVICE_CURRENT_DETAILS_TABLE = "DeviceDetails";
    private static final String USER_PREFERRED_APPOINTMENTS_TABLE = "UserPreferredAppoints";
    private static final String MEDICAL_NEWS_LINKS_TABLE = "MedicalNewsLinks";
    private static final String MEDICAL_NEWS_CONTENTS_TABLE = "MedicalNewsContents";
    private static final String APPLICATION_SETTING_TABLE = "ApplicationSettings";
    private static final String PROFILE_TABLE = "Profile";

    /**
     * _id is the integer primary key of every table. All update-by-row and delete-by-row helpers
     * build their where clause as "_id=" followed by the parsed integer, and every reader returns
     * it under config_row_id.
     */
    private static final String KEY_ROWID = "_id";
    /**
     * Where-clause scratch for the row-id updates, rebuilt from config_row_id just before each
     * db.update. Because it is instance state, its value between calls means nothing.
     */
    private String CONFIG_ROW_ID = "";
    private String IDENTITY = "IDENTITY";

    // USER LOCATION PARAMETERS
    private static final String LOCATION_LATITUDE = "LOCATION_LATITUDE";
    /**
     * Suggested-doctor coordinates are stored as the text of the JSON lat and lng values, or N/A
     * when those values are missing.
     */
    private static final String LOCATION_LONGITUDE = "LOCATION_LONGITUDE";
    private static final String LAST_UPDATED_TIME_IN_SEC = "LAST_UPDATED_TIME_IN_SEC";

    // USER APPOINTMENT DETAILS PARAMETERS
    private static final String DOCTORS_OR_ESTABLISHMENT_NAME = "DOCTORS_OR_ESTABLISHMENT_NAME";
    /**
     * These constants are used in the CREATE statements and the cursor lookups. Most writers,
     * however, put the same names into ContentValues as string literals, so renaming a constant
     * also means changing those literals.
     */
    private static final String DOCTORS_OR_ESTABLISHMENT_CATEGORY = "DOCTORS_OR_ESTABLISHMENT_CATEGORY";
    private static final String HOSPITAL_ADDRESS = "HOSPITAL_ADDRESS";
    private static final String APPOINTMENT_DETAILS = "APPOINTMENT_DETAILS";
    /**
     * Imported old-format records are stored here in Utility.CREATE_NEW_SET_BUTTON_DATE_FORMAT.
     * The other writers store the text exactly as they receive it.
     */
    private static final String DATE_OF_APPOINTMENT = "DATE_OF_APPOINTMENT";
    /**
     * Holds seconds since the epoch as text. Readers CAST it to a number before comparing or
     * ordering, so it must contain only digits for the day-window and sorting queries to work.
     */
    private static final String DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS = "DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS";
    /**
     * Imported old-format times are rewritten here in Utility.CREATE_NEW_SET_BUTTON_TIME_FORMAT.
     */
    private static final String TIME_OF_APPOINTMENT = "TIME_OF_APPOINTMENT";
    private static final String TIME_OF_REMINDER = "TIME_OF_REMINDER";
    /**
     * Reminder instant in seconds, stored as text. writeAllAppointmentData derives it from the
     * date and the reminder time when the incoming value is empty.
     */
    private static final String TIME_OF_REMINDER_IN_SECONDS = "TIME_OF_REMINDER_IN_SECONDS";
    /**
     * Seconds of the day-before reminder. GetTomorrowsAppointmentList selects on this column
     * together with PREVIOUS_DAY_NOTFY_FLAG.
     */
    private static final String A_DAY_BEFORE_REMINDER_IN_SECONDS = "A_DAY_BEFORE_REMINDER_IN_SECONDS";
    /**
     * Most readers return this column under voice_reminder_flag, but getAppointmentsToSaveInServer
     * returns it under remind_a_day_before_flag. Each key matches what its paired writer reads.
     */
    private static final String REMIND_A_DAY_BEFORE_FLAG = "REMIND_A_DAY_BEFORE_FLAG";
    private static final String DOCTORS_EMAIL = "DOCTORS_EMAIL";
    private static final String DOCTORS_PHONE = "DOCTORS_PHONE";
    private static final String APPOINTMENT_DAY_NOTFY_FLAG = "APPOINTMENT_DAY_NOTFY_FLAG";
    /**
     * GetTomorrowsAppointmentList returns only rows whose value here casts to 0. Storing any other
     * value through updateAppointmentData removes the row from that result.
     */
    private static final String PREVIOUS_DAY_NOTFY_FLAG = "PREVIOUS_DAY_NOTFY_FLAG";

    // SERVICE START STATE
    private static final String SERVICE_START_STATE = "SERVICE_START_STATE";

    // DEVICE LOCATION DETAILS
    private static final String DEVICE_LATITUDE = "DEVICE_LATITUDE";
    /**
     * Device columns mirror the deviceXxx bundle keys used by setDeviceCurrentLocationDetails and
     * getDeviceCurrentLocationDetails, so a column and its key must change together.
     */
    private static final String DEVICE_LONGITUDE = "DEVICE_LONGITUDE";
    private static final String DEVICE_ALTITUDE = "DEVICE_ALTITUDE";
    private static final String DEVICE_LAST_UPDATED_TIME_IN_MILLI = "DEVICE_LAST_UPDATED_TIME_IN_MILLI";
    private static final String DEVICE_ACURACY = "DEVICE_ACURACY";
    private static final String DEVICE_EXTRAS = "DEVICE_EXTRAS";
    private static final String DEVICE_PROVIDER = "DEVICE_PROVIDER";
    private static final String DEVICE_ADDRESS = "DEVICE_ADDRESS";
    private static final String DEVICE_LOCALITY = "DEVICE_LOCALITY";
    private static final String DEVICE_THROUGH_FARE = "DEVICE_THROUGH_FARE";
    private static final String DEVICE_POSTAL_CODE = "DEVICE_POSTAL_CODE";
    private static final String DEVICE_COUNTRY_CODE = "DEVICE_COUNTRY_CODE";
    private static final String DEVICE_COUNTRY_NAME = "DEVICE_COUNTRY_NAME";
    private static final String DEVICE_PHONE = "DEVICE_PHONE";
    private static final String DEVICE_URL = "DEVICE_URL";

    // SUGGESTED NEAR BY DOCTORS
    private static final String DISTANCE = "DISTANCE";
    /**
     * IDENTITY_ID and PLACE_ID hold the id and place_id fields of a suggested-doctor JSON object,
     * or N/A when the object lacks them.
     */
    private static final String IDENTITY_ID = "IDENTITY_ID";
    private static final String PLACE_ID = "PLACE_ID";
    private static final String RATING = "RATING";
    private static final String AVAILABLE_SERVICES = "AVAILABLE_SERVICES";
    /**
     * setSuggestedNearByDoctors writes UPDATED_TIME in milliseconds, while
     * updateUsersPreferredAppointments writes it in seconds. Values from the two tables therefore
     * cannot be compared directly.
     */
    private static final String UPDATED_TIME = "UPDATED_TIME";

    // COMBINED NAME AND ADDRESS KEY TO USE AS UNIQUE IN PREFERRED APPOINTMENTS TABLE
    private static final String PREFERRED_NAME_ADDRESS_KEY = "PREFERRED_NAME_ADDRESS_KEY";

    // MEDICAL NEWS TABLE
    private static final String SERVER_UID = "SERVER_UID";
    /**
     * Link rows are unique on MEDICAL_NEWS_LINK. Inserting a link that is already stored replaces
     * the old row, and the replacement gets a new _id.
     */
    private static final String MEDICAL_NEWS_CATEGORY = "MEDICAL_NEWS_CATEGORY";
    private static final String MEDICAL_NEWS_SOURCE = "MEDICAL_NEWS_SOURCE";
    private static final String MEDICAL_NEWS_LINK = "MEDICAL_NEWS_LINK";
    private static final String MEDICAL_NEWS_LANGUAGE = "MEDICAL_NEWS_LANGUAGE";

    /**
     * Content rows are unique on NEWS_HEADLINES. The writer inserts with CONFLICT_IGNORE, so the
     * first stored copy of a headline is kept and later copies are dropped.
     */
    private static final String NEWS_HEADLINES = "NEWS_HEADLINES";
    private static final String NEWS_LINK = "NEWS_LINK";
    private static final String NEWS_DESCRIPTION = "NEWS_DESCRIPTION";
    private static final String NEWS_IMAGE_URL = "NEWS_IMAGE_URL";
    private static final String NEWS_INSERT_TIME = "NEWS_INSERT_TIME";
    private static final String NEWS_UID = "NEWS_UID";
    private static final String NEWS_SOURCE = "NEWS_SOURCE";
    private static final String NEWS_CATEGORY = "NEWS_CATEGORY";
    private static final String NEWS_LANGUAGE = "NEWS_LANGUAGE";
    /**
     * DATA_OF_UPDATE holds the millisecond stamp of the write batch.
     * DeleteMedicalNewsPapersContents compares this column against its cut-off.
     */
    private static final String DATA_OF_UPDATE = "DATA_OF_UPDATE";

    // APPLICATION SETTINGS TABLE
    private static final String UID = "UID";
    /**
     * WriteAppSettings writes the settings columns together, and ReadAppSettings reads them from
     * the first row only.
     */
    private static final String APP_PLAY_STORE_VERSION = "APP_PLAY_STORE_VERSION";
    private static final String APP_RATINGS_DIALOG_DISPLAYED_TIME = "APP_RATINGS_DIALOG_DISPLAYED_TIME";
    private static final String APP_PLAY_STORE_VERSION_LAST_CHECKED_DATE = "APP_PLAY_STORE_VERSION_LAST_CHECKED_DATE";
    /**
     * DATA_RESTORED_STATE is written and read as text under the key data_restored_state.
     */
    private static final String DATA_RESTORED_STATE = "DATA_RESTORED_STATE";

    // USER PROFILE TABLE
    private static final String PROFILE_EMAIL_ID = "PROFILE_EMAIL_ID";
    private static final String PROFILE_NAME = "PROFILE_NAME";
    private static final String PROFILE_SUBURB = "PROFILE_SUBURB";
    private static final String PROFILE_PRIVATE_HEALTH_INSURANCE_NUMBER = "PROFILE_PRIVATE_HEALTH_INSURANCE_NUMBER";
    /**
     * The two image columns are declared BLOB and hold the raw bytes produced by ImageToByteArray.
     * The other profile columns are text.
     */
    private static final String PROFILE_PRIVATE_HEALTH_INSURANCE_IMAGE = "PROFILE_PRIVATE_HEALTH_INSURANCE_IMAGE";
    private static final String PROFILE_PUBLIC_HEALTH_CARE_NUMBER = "PROFILE_PUBLIC_HEALTH_CARE_NUMBER";
    private static final String PROFILE_PUBLIC_HEALTH_CARE_IMAGE = "PROFILE_PUBLIC_HEALTH_CARE_IMAGE";
    private static final String PROFILE_SUBURB_LATITUDE = "PROFILE_SUBURB_LATITUDE";
    private static final String PROFILE_SUBURB_LONGITUDE = "PROFILE_SUBURB_LONGITUDE";
    /**
     * DIRECT_PURCHASE_KEY and DATA_SERVER_SYNC_TIME are plain text columns, copied to and from the
     * bundle under lower-case keys.
     */
    private static final String DIRECT_PURCHASE_KEY = "DIRECT_PURCHASE_KEY";
    private static final String DATA_SERVER_SYNC_TIME = "DATA_SERVER_SYNC_TIME";

    // SQLITE OBJECT TO PERFORM DATABASE OPERATIONS
    private SQLiteDatabase db = null;

    // TO GET THE EVENT DAY
    private long todayInSeconds = 0;
    /**
     * getAppointments and getAppointmentsToSaveInServer set these bounds just before they classify
     * rows. getEventDay reads them from the fields instead of taking them as parameters.
     */
    private long tomorrowInSeconds = 0;

    /**
     * Opens or creates the file named DATABASE_NAME on the first getReadableDatabase or
     * getWritableDatabase call. SQLiteOpenHelper runs onCreate when the database is first created,
     * and onUpgrade when the stored version is lower than DATABASE_VERSION.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        // DATABASE VERSION +1 IF TABLE STRUCTURE UPDATED(CHANGES)
        DatabaseHelper(Context ctx) {
            // The null argument selects the default cursor factory.
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }

        // CREATE NEW ALL TABLES
        @Override
        public synchronized void onCreate(SQLiteDatabase db) {

            // Every statement uses CREATE TABLE IF NOT EXISTS, so running onCreate again only adds
            // tables that are missing. Several columns carry UNIQUE ON CONFLICT REPLACE: the
            // config service state, the suggested-doctor address, the preferred name-address key,
            // the news link and the news headline. A plain insert or update that repeats such a
            // value deletes the older row. A statement that names its own conflict mode overrides
            // this.
            try {

                // TABLE HOLDS APPOINTMENT DETAILS
                db.execSQL("CREATE TABLE IF NOT EXISTS "
                        + USER_APPOINTMENT_DETAILS_TABLE
                        + " ("
                        + KEY_ROWID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DOCTORS_OR_ESTABLISHMENT_NAME
                        + "  TEXT, "
                        + DOCTORS_OR_ESTABLISHMENT_CATEGORY
                        + " TEXT, " + HOSPITAL_ADDRESS + " TEXT, "
                        + APPOINTMENT_DETAILS
                        + " TEXT, "
                        + DATE_OF_APPOINTMENT
                        + " TEXT, "
                        + DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS
                        + " TEXT, "
                        + TIME_OF_APPOINTMENT
                        + " TEXT, "
                        + TIME_OF_REMINDER
                        + " TEXT, "
                        + TIME_OF_REMINDER_IN_SECONDS
                        + " TEXT, "
                        + A_DAY_BEFORE_REMINDER_IN_SECONDS
                        + " TEXT, "
                        + REMIND_A_DAY_BEFORE_FLAG
                        + " TEXT, "
                        + DOCTORS_EMAIL
                        + " TEXT, "
                        + DOCTORS_PHONE
                        + " TEXT, "
                        + APPOINTMENT_DAY_NOTFY_FLAG
                        + " TEST, "
                        + PREVIOUS_DAY_NOTFY_FLAG + " TEST, " + PLACE_ID
                        + " TEXT);");

                // EXECUTE THE TABLE STRUCTURE FOR TABLE HOLDS APP CONFIG
                // DETAILS
                db.execSQL("CREATE TABLE IF NOT EXISTS "
                        + APP_CONFIG_TABLE_NAME
                        + " ("
                        + KEY_ROWID
                        + " INTEGER PRIMARY KEY, "
                        + SERVICE_START_STATE
                        + "  TEXT, "
                        + "UNIQUE("
                        + SERVICE_START_STATE
                        + ") ON CONFLICT REPLACE"
                        + ");");

                // TABLE HOLDS THE SUGGESTED NEARBY DOCTORS
                db.execSQL("CREATE TABLE IF NOT EXISTS "
                        + SUGGESTED_DOCTOR_DETAILS_TABLE
                        + " ("
                        + KEY_ROWID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + LOCATION_LATITUDE
                        + " TEXT, "
                        + LOCATION_LONGITUDE
                        + " TEXT, "
                        + DISTANCE
                        + " TEXT, "
                        + DOCTORS_OR_ESTABLISHMENT_NAME
                        + "  TEXT, "
                        + DOCTORS_OR_ESTABLISHMENT_CATEGORY
                        + " TEXT, "
                        + HOSPITAL_ADDRESS
                        + " TEXT UNIQUE ON CONFLICT REPLACE, "
                        + IDENTITY_ID
                        + " TEXT, "
                        + PLACE_ID
                        + " TEXT, "
                        + RATING
                        + " TEXT, "
                        + AVAILABLE_SERVICES
                        + " TEXT, "
                        + UPDATED_TIME
                        + " TEXT"
                        + ");"
                );

                // TABLE HAS THE CURRENT DEVICE LOCATION DETAILS
                db.execSQL("CREATE TABLE IF NOT EXISTS "
                        + DEVICE_CURRENT_DETAILS_TABLE
                        + " ("
                        + KEY_ROWID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DEVICE_LATITUDE
                        + " TEXT, "
                        + DEVICE_LONGITUDE
                        + " TEXT, "
                        + DEVICE_ALTITUDE
                        + " TEXT, "
                        + DEVICE_LAST_UPDATED_TIME_IN_MILLI
                        + " TEXT, "
                        + DEVICE_ACURACY
                        + " TEXT, "
                        + DEVICE_EXTRAS
                        + " TEXT, "
                        + DEVICE_PROVIDER
                        + " TEXT, "
                        + DEVICE_ADDRESS
                        + " TEXT, "
                        + DEVICE_LOCALITY
                        + " TEXT, "
                        + DEVICE_THROUGH_FARE
                        + " TEXT, "
                        + DEVICE_POSTAL_CODE
                        + ", "
                        + DEVICE_COUNTRY_CODE
                        + ", "
                        + DEVICE_COUNTRY_NAME
                        + " TEXT, "
                        + DEVICE_PHONE
                        + " TEXT, "
                        + DEVICE_URL
                        + " TEXT" + ");"
                );

                // TABLE HAS USER PREFERRED APPOINTMENTS LIST
                db.execSQL("CREATE TABLE IF NOT EXISTS "
                        + USER_PREFERRED_APPOINTMENTS_TABLE
                        + " ("
                        + KEY_ROWID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + PREFERRED_NAME_ADDRESS_KEY
                        + " TEST UNIQUE ON CONFLICT REPLACE, "
                        + DOCTORS_OR_ESTABLISHMENT_NAME
                        + " TEXT, "
                        + DOCTORS_OR_ESTABLISHMENT_CATEGORY
                        + " TEXT, "
                        + HOSPITAL_ADDRESS + " TEXT, " + DOCTORS_EMAIL
                        + " TEXT, " + DOCTORS_PHONE + " TEXT, "
                        + UPDATED_TIME + " TEXT, " + PLACE_ID + " TEXT"
                        + ");"
                );

                // TABLE HAS MEDICAL NEWS LINKS
                db.execSQL("CREATE TABLE IF NOT EXISTS "
                        + MEDICAL_NEWS_LINKS_TABLE
                        + " ("
                        + KEY_ROWID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + SERVER_UID
                        + " TEXT, "
                        + MEDICAL_NEWS_CATEGORY
                        + " TEST, "
                        + MEDICAL_NEWS_SOURCE
                        + " TEXT, "
                        + MEDICAL_NEWS_LINK
                        + " TEXT UNIQUE ON CONFLICT REPLACE, "
                        + MEDICAL_NEWS_LANGUAGE
                        + " TEXT"
                        + ");"
                );

                // TABLE HAS MEDICAL NEWS CONTENTS
                db.execSQL("CREATE TABLE IF NOT EXISTS "
                        + MEDICAL_NEWS_CONTENTS_TABLE
                        + " ("
                        + KEY_ROWID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + NEWS_HEADLINES
                        + " TEXT UNIQUE ON CONFLICT REPLACE, "
                        + NEWS_LINK
                        + " TEXT, "
                        + NEWS_DESCRIPTION
                        + " TEXT, "
                        + NEWS_IMAGE_URL
                        + " TEXT, "
                        + NEWS_INSERT_TIME
                        + " TEXT, "
                        + NEWS_UID
                        + " TEXT, "
                        + NEWS_SOURCE
                        + " TEXT, "
                        + NEWS_CATEGORY
                        + " TEXT, "
                        + NEWS_LANGUAGE
                        + " TEXT, "
                        + DATA_OF_UPDATE
                        + " TEXT "
                        + ");"
                );

                // TABLE HAS APPLICATION SETTINGS
                db.execSQL("CREATE TABLE IF NOT EXISTS "
                        + APPLICATION_SETTING_TABLE
                        + " ("
                        + KEY_ROWID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + UID
                        + " TEXT, "
                        + APP_PLAY_STORE_VERSION
                        + " TEXT, "
                        + APP_PLAY_STORE_VERSION_LAST_CHECKED_DATE
                        + " TEXT, "
                        + APP_RATINGS_DIALOG_DISPLAYED_TIME
                        + " TEXT, "
                        + DATA_RESTORED_STATE + " TEXT" + ");"
                );

                // TABLE HAS USER PROFILE
                db.execSQL("CREATE TABLE IF NOT EXISTS "
                        + PROFILE_TABLE
                        + " ("
                        + KEY_ROWID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "UID"
                        + " TEXT, "
                        + PROFILE_EMAIL_ID
                        + " TEXT, "
                        + PROFILE_NAME
                        + " TEXT, "
                        + PROFILE_SUBURB
                        + " TEXT, "
                        + PROFILE_PRIVATE_HEALTH_INSURANCE_NUMBER
                        + " TEXT, "
                        + PROFILE_PRIVATE_HEALTH_INSURANCE_IMAGE
                        + " BLOB, "
                        + PROFILE_PUBLIC_HEALTH_CARE_NUMBER
                        + " TEXT, "
                        + PROFILE_PUBLIC_HEALTH_CARE_IMAGE
                        + " BLOB, "
                        + PROFILE_SUBURB_LATITUDE
                        + " TEXT, "
                        + PROFILE_SUBURB_LONGITUDE
                        + " TEXT, "
                        + DIRECT_PURCHASE_KEY
                        + " TEXT, "
                        + DATA_SERVER_SYNC_TIME
                        + " TEXT" + ");"
                );

            } catch (SQLiteException e) {
                // The exception is only printed and not rethrown, so the helper still records the
                // new version. onCreate is then not retried on later opens even if a table is
                // missing.
                e.printStackTrace();
            }
        }

        // CALLED ONLY WHEN NEW DATABASE VERSION IS GREATER THAN PREVIOUS
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each DROP is followed by onCreate. Because onCreate skips tables that already exist,
            // each call rebuilds only the tables dropped so far. After the final pair all nine
            // tables exist again, but empty.
            if (newVersion > oldVersion) {
                // DROP AND CREATE TABLE STRUCTURE AFTER UPGRADE DATABASE VERSION
                db.execSQL("DROP TABLE IF EXISTS "
                        + USER_APPOINTMENT_DETAILS_TABLE);
                onCreate(db);
                db.execSQL("DROP TABLE IF EXISTS " + APP_CONFIG_TABLE_NAME);
                onCreate(db);
                db.execSQL("DROP TABLE IF EXISTS "
                        + SUGGESTED_DOCTOR_DETAILS_TABLE);
                onCreate(db);
                db.execSQL("DROP TABLE IF EXISTS "
                        + DEVICE_CURRENT_DETAILS_TABLE);
                onCreate(db);
                db.execSQL("DROP TABLE IF EXISTS "
                        + USER_PREFERRED_APPOINTMENTS_TABLE);
                onCreate(db);
                db.execSQL("DROP TABLE IF EXISTS " + MEDICAL_NEWS_LINKS_TABLE);
                onCreate(db);
                db.execSQL("DROP TABLE IF EXISTS "
                        + MEDICAL_NEWS_CONTENTS_TABLE);
                onCreate(db);
                db.execSQL("DROP TABLE IF EXISTS "
                        + APPLICATION_SETTING_TABLE);
                onCreate(db);
                db.execSQL("DROP TABLE IF EXISTS "
                        + PROFILE_TABLE);
                // After this last call every table has the structure onCreate defines and holds no
                // rows.
                onCreate(db);
            }
        }
    }

    /**
     * Static, so every instance shares one helper. Each constructor call replaces it with a new
     * helper built on the context it was given.
     */
    private static DatabaseHelper mOpenHelper = null;

// CLASS MEMBER VARIABLES END

// CLASS METHODS BEGIN

    // CONSTRUCTOR TO INITIALIZE THE OBJECTS
    public CPersistData(Context ctx) {
        // The context is also static. Several readers use it for string resources, and
        // DeleteMedicalNewsPapersContents checks it before deleting. The most recently constructed
        // instance's context is the one in use.
        CPersistData.context = ctx;
        mOpenHelper = new DatabaseHelper(ctx);
    }

    // WRITE ALL APPOINTMENTS FROM THE JSON ARRAY
    public synchronized boolean writeAllAppointmentData(
            JSONArray jsonArrayAppointments) {
        // The synchronized method only excludes other calls on this same instance. Lock is a
        // string literal, which Java interns, so every instance, and any code locking on an equal
        // literal, shares one monitor for the database steps.
        synchronized (Lock) {

            // INITIALIZATION OF DATABASE
            db = mOpenHelper.getWritableDatabase();

            // DATE FORMAT REQUIRED FOR DB. INSERTION FROM JSON ARRAY
            SimpleDateFormat fmGlobal = new SimpleDateFormat(
                    Utility.CREATE_NEW_RECORD_DATE_FORMAT, Locale.ENGLISH);

            // ITERATE WHOLE OF JSON ARRAY ELEMENTS TO INSERT TABLE FIELDS
            for (int arrayElements = 0; arrayElements < jsonArrayAppointments
                    .length(); arrayElements++) {
                // Each element becomes one inserted row with a new _id. There is no transaction:
                // when an element fails with JSONException or SQLException, or holds an unreadable
                // olden date or time, the method closes the database and returns false, but rows
                // from earlier elements stay. Every key read
                // with get must exist, because a missing key throws JSONException. The values are
                // cast to String, so each must be a JSON string.
                try {
                    // ITERATE ALL THE JSON OBJECTS FROM THE ARRAY
                    JSONObject jsonObject = jsonArrayAppointments.getJSONObject(arrayElements);

                    // CONTENT VALUES OBJECT TO PUSH INTO TABLE
                    ContentValues dbWritings = new ContentValues();

                    // INSERT INTO TABLE
                    String doctors_or_establishment_category = (String) jsonObject
                            .get("doctors_or_establishment_category");

                    // An empty category is replaced with the suggested_default_category resource,
                    // so rows stored through this path never have an empty category.
                    if (doctors_or_establishment_category.length() == 0) {
                        doctors_or_establishment_category = context.getResources()
                                .getString(R.string.suggested_default_category);
                    }

                    // CHECK IF DATE OF APPOINTMENT IS IN ALTERNATIVE FORMAT
                    // MOST PROBABLY FROM OLDEN DEVICES
                    String dateOfApp = (String) jsonObject.get("date_of_appointment");

                    // LOCAL DATE OBJECT WHICH HAS VALUE OF ENTIRE DATE AND TIME
                    // OF APPOINTMENT
                    Date dateApp = null;

                    // An empty seconds field marks a record whose date is in
                    // Utility.OLDEN_DEVICE_DATE_FORMAT. The date is parsed in that format and
                    // reformatted to Utility.CREATE_NEW_SET_BUTTON_DATE_FORMAT, so all stored
                    // dates share one format. Locale.ENGLISH makes month and day names parse the
                    // same on any device language.
                    if (jsonObject.get("date_and_time_of_appointment_in_seconds").toString()
                            .length() == 0) {

                        SimpleDateFormat format = new SimpleDateFormat(
                                Utility.OLDEN_DEVICE_DATE_FORMAT, Locale.ENGLISH);

                        try {

                            // THIS WILL RETURN THE MILLI SECONDS FOR THIS DATE OBJECT
                            dateApp = format.parse(dateOfApp);

                        } catch (ParseException e) {

                            // AN UNREADABLE DATE FAILS THE WRITE, AS A MISSING KEY DOES
                            e.printStackTrace();
                            db.close();
                            return false;
                        }

                        // CONVERT TO THE SET BUTTON DATE FORMAT
                        SimpleDateFormat setButtonFormat = new SimpleDateFormat(
                                Utility.CREATE_NEW_SET_BUTTON_DATE_FORMAT,
                                Locale.ENGLISH);

                        // STORE PROPER FORMATTED DATE
                        dateOfApp = setButtonFormat.format(dateApp);
                    }

                    // CHECK IF TIME OF APPOINTMENT IS IN ALTERNATIVE FORMAT
                    // MOST PROBABLY FROM OLDEN DEVICES
                    String timeOfApp = (String) jsonObject.get("time_of_appointment");

                    // APPOINTMENT TIME IN SECONDS, STAYS ZERO WHEN TAKEN FROM THE JSON AS IT IS
                    long secDateTime = 0;

                    // Same empty-seconds test as above. The time is reparsed from the 24-hour
                    // format, rewritten in the set-button time format, joined with the reformatted
                    // date as "date time", and parsed with fmGlobal to get the full instant.
                    if (jsonObject.get("date_and_time_of_appointment_in_seconds").toString().length() == 0) {

                        SimpleDateFormat format = new SimpleDateFormat(
                                Utility.OLDEN_DEVICE_24_HOUR_TIME_FORMAT,
                                Locale.ENGLISH);

                        Date timeApp = null;

                        try {
                            // HERE WE HAVE GOT THE HR AND MIN
                            timeApp = format.parse(timeOfApp);

                            // CONVERT TO THE SET BUTTON TIME FORMAT
                            SimpleDateFormat setButtonFormat = new SimpleDateFormat(
                                    Utility.CREATE_NEW_SET_BUTTON_TIME_FORMAT,
                                    Locale.ENGLISH);

                            // STORE PROPER FORMATTED TIME
                            timeOfApp = setButtonFormat.format(timeApp);

                            // NOW WITH DATE OF APPOINTMENT WE WILL HAVE OUR DATE OBJECT WHICH
                            // WILL HAVE MILLI SECONDS
                            dateApp = fmGlobal.parse(dateOfApp + " "
                                    + timeOfApp);

                        } catch (ParseException e) {
                            // If the joined parse fails, the instant falls back to the time parsed
                            // on its own. SimpleDateFormat places such a value on the first day of
                            // the epoch in the default time zone, so the seconds then count only
                            // the hours and minutes from that day.
                            e.printStackTrace();

                            // FALL BACK TO THE PARSED TIME ONLY; AN UNREADABLE TIME FAILS THE WRITE
                            dateApp = timeApp;
                            if (dateApp == null) {
                                db.close();
                                return false;
                            }
                        }

                        // NOW WE GET THE SECONDS DIVIDING THE MILLISECONDS BY 1000
                        secDateTime = dateApp.getTime() / 1000;

                        dbWritings
                                .put("DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS",
                                        Long.toString(secDateTime));
                    } else {
                        // A non-empty seconds value is stored unchanged, and on this path
                        // secDateTime stays 0.
                        dbWritings
                                .put("DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS",
                                        (String) jsonObject
                                                .get("date_and_time_of_appointment_in_seconds"));
                    }

                    // CHECK IF TIME OF REMINDER IS IN ALTERNATIVE FORMAT, MOST PROBABLY FROM
                    // OLDEN DEVICES
                    String timeOfReminder = (String) jsonObject.get("time_of_reminder");

                    // The reminder goes through the same steps, keyed on
                    // time_of_reminder_in_seconds. It combines the already reformatted appointment
                    // date with the reminder time, and reuses dateApp to hold the result.
                    if (jsonObject.get("time_of_reminder_in_seconds").toString().length() == 0) {

                        SimpleDateFormat format = new SimpleDateFormat(
                                Utility.OLDEN_DEVICE_24_HOUR_TIME_FORMAT,
                                Locale.ENGLISH);

                        Date timeOfRem = null;

                        try {

                            // HERE WE HAVE GOT THE HR AND MIN
                            timeOfRem = format.parse(timeOfReminder);

                            // CONVERT TO THE SET BUTTON TIME FORMAT
                            SimpleDateFormat setButtonFormat = new SimpleDateFormat(
                                    Utility.CREATE_NEW_SET_BUTTON_TIME_FORMAT,
                                    Locale.ENGLISH);

                            // STORE PROPER FORMATTED TIME
                            timeOfReminder = setButtonFormat.format(timeOfRem);

                            // NOW WITH DATE OF APPOINTMENT WE WILL HAVE OUR DATE OBJECT WHICH
                            // WILL HAVE MILLI SECONDS
                            dateApp = fmGlobal.parse(dateOfApp + " "
                                    + timeOfReminder);

                        } catch (ParseException e) {
                            // This fallback mirrors the appointment-time one: only the parsed
                            // reminder hours and minutes count.
                            e.printStackTrace();

                            // FALL BACK TO THE PARSED TIME ONLY; AN UNREADABLE TIME FAILS THE WRITE
                            dateApp = timeOfRem;
                            if (dateApp == null) {
                                db.close();
                                return false;
                            }
                        }

                        // NOW WE GET THE SECONDS DIVIDING BY 1000
                        dbWritings.put("TIME_OF_REMINDER_IN_SECONDS",
                                Long.toString(dateApp.getTime() / 1000));

                    } else {
                        dbWritings.put("TIME_OF_REMINDER_IN_SECONDS", (String) jsonObject.get("time_of_reminder_in_seconds"));
                    }

                    // When a_day_before_date_in_seconds is empty, the stored value is secDateTime
                    // minus 86,400; for example, 1,000,086,400 gives 1,000,000,000. secDateTime is
                    // set only when the appointment seconds were also empty. If they were present,
                    // it is still 0 and the stored text is -86400.
                    dbWritings.put(
                            "A_DAY_BEFORE_REMINDER_IN_SECONDS",
                            jsonObject
                                    .get("a_day_before_date_in_seconds")
                                    .toString()
                                    .length() == 0 ? Long.toString(secDateTime - Utility.ONE_DAY_INSECONDS) :
                                    (String) jsonObject.get("a_day_before_date_in_seconds"));

                    // THE ROW ID MUST BE PRESENT, ELSE THE WRITE IS ABORTED
                    String config_row_id = (String) jsonObject.get("config_row_id");

                    // The row id read above is not written. The insert gets a fresh _id from
                    // AUTOINCREMENT, so importing the same array twice creates the appointments
                    // twice.
                    String doctors_name = (String) jsonObject.get("doctors_name");
                    String hospital_address = (String) jsonObject.get("hospital_address");
                    String appointment_details = (String) jsonObject.get("appointment_details");
                    String time_of_appointment = timeOfApp;
                    String voice_enable_flag;

                    // Any non-empty remind_a_day_before_flag, including "0", becomes "1", and a
                    // missing or empty value becomes "0". The stored flag therefore records only
                    // whether the source had a value.
                    if (jsonObject.has("remind_a_day_before_flag")) {
                        voice_enable_flag = (String) jsonObject.get("remind_a_day_before_flag");

                        if (voice_enable_flag == null || voice_enable_flag.length() == 0) {
                            voice_enable_flag = "0"; // DEFAULT FLAG
                        } else {
                            voice_enable_flag = "1";
                        }

                    } else {
                        voice_enable_flag = "0"; // DEFAULT FLAG
                    }

                    // Email, phone, the two notify flags and place_id are required keys, and each
                    // must be a JSON string.
                    String doctors_email = (String) jsonObject.get("doctors_email");
                    String doctors_phone = (String) jsonObject.get("doctors_phone");
                    String appointment_day_notify_flag = (String) jsonObject
                            .get("appointment_day_notify_flag");
                    String previous_day_notify_flag = (String) jsonObject
                            .get("previous_day_notify_flag");

                    String place_id = (String) jsonObject.get("place_id");

                    // QUERY : INSERT FROM
                    dbWritings.put("DOCTORS_OR_ESTABLISHMENT_NAME",
                            doctors_name);
                    dbWritings.put("DOCTORS_OR_ESTABLISHMENT_CATEGORY",
                            doctors_or_establishment_category);
                    dbWritings.put("HOSPITAL_ADDRESS", hospital_address);

                    dbWritings.put("APPOINTMENT_DETAILS", appointment_details);

                    // NEED TO STORE IN THE PROPER FORMAT BOTH DATE AND TIME
                    dbWritings.put("DATE_OF_APPOINTMENT", dateOfApp);
                    dbWritings.put("TIME_OF_APPOINTMENT", time_of_appointment);

                    // NEED TO STORE THE PROPER TIME OF REMINDER
                    dbWritings.put("TIME_OF_REMINDER", timeOfReminder);
                    // Stored under REMIND_A_DAY_BEFORE_FLAG, which the readers return as
                    // voice_reminder_flag.
                    dbWritings.put("REMIND_A_DAY_BEFORE_FLAG", voice_enable_flag);
                    dbWritings.put("DOCTORS_EMAIL", doctors_email);
                    dbWritings.put("DOCTORS_PHONE", doctors_phone);
                    dbWritings.put("APPOINTMENT_DAY_NOTFY_FLAG", appointment_day_notify_flag);
                    dbWritings.put("PREVIOUS_DAY_NOTFY_FLAG", previous_day_notify_flag);
                    dbWritings.put("PLACE_ID", place_id);

                    // DO THE INSERTION IN TABLE APPOINTMENT DETAILS
                    db.insertOrThrow(USER_APPOINTMENT_DETAILS_TABLE, null,
                            dbWritings);

                } catch (SQLException e) {
                    // A constraint or disk error ends the loop here, and rows already inserted are
                    // kept.
                    e.printStackTrace();
                    db.close();
                    return false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    db.close();
                    return false;
                }
            }

            // CLOSE DATABASE
            db.close();
            // true is returned only after every element has been inserted.
            return true;
        }
    }

    // INSERT ALL THE USER APPOINTMENTS
    public synchronized long saveAppointmentData(Bundle saveAppointmentData) {
        // The returned long means something different per branch. For an update it is the number
        // of rows changed, which is 0 when no row has that _id. For an insert it is the new _id,
        // and after an SQLException it is -1. Bundle.get returns null for absent keys and null is
        // written as NULL, so an update through this method overwrites every column.
        synchronized (Lock) {

            // INITIALIZE DATABASE
            db = mOpenHelper.getWritableDatabase();

            // SET VALUES FOR CONTENT VALUE PAIR
            ContentValues dbWritings = new ContentValues();

            long result;

            // PUT DATA FROM BUNDLE
            try {
                // Each value is cast to String, so the bundle must carry strings. Unlike the JSON
                // import, this path does not substitute a default for an empty category.
                String doctors_or_establishment_category = (String) saveAppointmentData
                        .get("doctors_or_establishment_category");
                // SAVE TABLE PARAMETER VALUES
                dbWritings.put("DOCTORS_OR_ESTABLISHMENT_NAME",
                        (String) saveAppointmentData.get("doctors_name"));
                dbWritings.put("DOCTORS_OR_ESTABLISHMENT_CATEGORY",
                        doctors_or_establishment_category);
                dbWritings.put("HOSPITAL_ADDRESS",
                        (String) saveAppointmentData.get("hospital_address"));
                dbWritings.put("APPOINTMENT_DETAILS",
                        (String) saveAppointmentData.get("appointment_details"));
                dbWritings.put("DATE_OF_APPOINTMENT",
                        (String) saveAppointmentData.get("date_of_appointment"));
                dbWritings.put("TIME_OF_APPOINTMENT",
                        (String) saveAppointmentData.get("time_of_appointment"));
                dbWritings.put("DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS",
                        (String) saveAppointmentData
                                .get("date_and_time_of_appointment_in_seconds"));
                dbWritings.put("TIME_OF_REMINDER",
                        (String) saveAppointmentData.get("time_of_reminder"));
                dbWritings.put("TIME_OF_REMINDER_IN_SECONDS",
                        (String) saveAppointmentData
                                .get("time_of_reminder_in_seconds"));
                dbWritings.put("A_DAY_BEFORE_REMINDER_IN_SECONDS",
                        (String) saveAppointmentData
                                .get("a_day_before_date_in_seconds"));
                // The flag arrives under voice_reminder_flag, the same key that
                // readOneAppointmentData and getAppointments emit.
                dbWritings.put("REMIND_A_DAY_BEFORE_FLAG",
                        (String) saveAppointmentData.get("voice_reminder_flag"));
                dbWritings.put("DOCTORS_EMAIL",
                        (String) saveAppointmentData.get("doctors_email"));
                dbWritings.put("DOCTORS_PHONE",
                        (String) saveAppointmentData.get("doctors_phone"));
                dbWritings.put("APPOINTMENT_DAY_NOTFY_FLAG",
                        (String) saveAppointmentData
                                .get("appointment_day_notify_flag"));
                dbWritings.put("PREVIOUS_DAY_NOTFY_FLAG",
                        (String) saveAppointmentData
                                .get("previous_day_notify_flag"));
                dbWritings.put("PLACE_ID",
                        (String) saveAppointmentData.get("place_id"));

                // config_row_id must be absent for a new row, or hold decimal digits for an
                // update. Integer.parseInt throws NumberFormatException on anything else, and the
                // SQLException handler does not catch it.
                String configRowId = (String) saveAppointmentData.get("config_row_id");

                // WRITE DATA TO TABLE IF ROW ID IS PRESENT
                if (configRowId != null) {

                    // BUILD THE WHERE CLAUSE FROM THE ROW ID
                    CONFIG_ROW_ID = KEY_ROWID + "="
                            + Integer.parseInt(configRowId);

                    // UPDATE THE CURRENT RECORD
                    result = db.update(USER_APPOINTMENT_DETAILS_TABLE,
                            dbWritings, CONFIG_ROW_ID, null);
                } else {
                    // INSERT THE RECORD
                    result = db.insertOrThrow(USER_APPOINTMENT_DETAILS_TABLE,
                            null, dbWritings);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                db.close();
                return -1;
            }

            // CLOSE DATABASE
            db.close();
            return result;
        }
    }

    // CREATE OR OPEN EXISTING TABLE
    public synchronized boolean CreateDataTable(Context ctx) {
        // Sets the static context, even if the constructor used a different one. Opening for
        // writing is what makes SQLiteOpenHelper run onCreate or onUpgrade, so calling this early
        // builds the tables. The handle is closed straight away.
        CPersistData.context = ctx;

        synchronized (Lock) {
            try {
                db = mOpenHelper.getWritableDatabase();

                if (db != null) {
                    db.close();
                    return true;
                } else {
                    db.close();
                    return false;
                }
            } catch (SQLException e) {
                db.close();
                e.printStackTrace();
                db.close();
                return false;
            }
        }
    }

    // GET ONE USER APPOINTMENT BY ROW ID
    public synchronized JSONArray readOneAppointmentData(String rowIdIndex) {
        // The row id is bound as a query argument, so its text never becomes part of the SQL.
        // Because _id is the primary key, the array holds zero or one object. A null argument
        // becomes the text "null" and matches nothing.
        synchronized (Lock) {

            JSONObject jobj;

            // CREATE INSTANCE FOR JSONARRAY
            JSONArray jsonArrayAppointments = new JSONArray();

            db = mOpenHelper.getReadableDatabase();

            // QUERY : SELECT ONE RECORD
            String selectQuery = "select * from "
                    + USER_APPOINTMENT_DETAILS_TABLE + " WHERE _id=?";

            Cursor cursor = db.rawQuery(
                    selectQuery, new String[]{String.valueOf(rowIdIndex)});

            // IF CURSOR IS ZERO THERE IS NO RECORDS
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    try {
                        jobj = new JSONObject(); // CREATE INSTANCE FOR JSONOBJECT
                        // Columns map to the keys saveAppointmentData reads, with
                        // REMIND_A_DAY_BEFORE_FLAG returned as voice_reminder_flag. A NULL column
                        // gives a null value, and JSONObject.put with null removes the key, so
                        // such fields are missing from the object rather than present as null.
                        jobj.put("config_row_id",
                                cursor.getString(cursor
                                        .getColumnIndex(KEY_ROWID)));
                        jobj.put("doctors_name",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_NAME)));
                        jobj.put("doctors_or_establishment_category",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_CATEGORY)));
                        jobj.put(
                                "hospital_address",
                                cursor.getString(cursor
                                        .getColumnIndex(HOSPITAL_ADDRESS)));
                        jobj.put(
                                "appointment_details",
                                cursor.getString(cursor
                                        .getColumnIndex(APPOINTMENT_DETAILS)));
                        jobj.put(
                                "date_of_appointment",
                                cursor.getString(cursor
                                        .getColumnIndex(DATE_OF_APPOINTMENT)));
                        jobj.put("time_of_appointment",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_APPOINTMENT)));
                        jobj.put(
                                "date_and_time_of_appointment_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS)));
                        jobj.put(
                                "time_of_reminder",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_REMINDER)));
                        jobj.put(
                                "time_of_reminder_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_REMINDER_IN_SECONDS)));
                        jobj.put(
                                "a_day_before_date_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(A_DAY_BEFORE_REMINDER_IN_SECONDS)));
                        jobj.put(
                                "voice_reminder_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(REMIND_A_DAY_BEFORE_FLAG)));
                        jobj.put(
                                "doctors_email",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_EMAIL)));
                        jobj.put(
                                "doctors_phone",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_PHONE)));
                        jobj.put(
                                "appointment_day_notify_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(APPOINTMENT_DAY_NOTFY_FLAG)));
                        jobj.put(
                                "previous_day_notify_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(PREVIOUS_DAY_NOTFY_FLAG)));
                        jobj.put("place_id", cursor.getString(cursor
                                .getColumnIndex(PLACE_ID)));
                        jsonArrayAppointments.put(jobj); // WRITE INTO ARRAY
                    } catch (JSONException e) {
                        cursor.close();
                        db.close();
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext()); // ITERATE TILL THE END OF TABLE
            }
            // An empty result returns the empty array, never null.
            cursor.close();
            db.close();
            return jsonArrayAppointments;
        }
    }

    // GET USER PREFERRED APPOINTMENTS
    public synchronized JSONArray getAllUsersPreferredAppointments(
            JSONArray jsonArrayAppointments) {
        // Results are appended to the caller's array, which is then returned, so an array that
        // already holds items comes back as a merged list. Rows are sorted by name, and each
        // object's type is set to the preferred_list_item_title resource. Only the first object
        // also carries item_title with that same text, marking the start of the section.
        synchronized (Lock) {

            JSONObject jobj;

            db = mOpenHelper.getReadableDatabase();

            // GET ENTIRE TABLE FOR SEARCH OK
            Cursor cursor = db.query(USER_PREFERRED_APPOINTMENTS_TABLE,
                    new String[]{KEY_ROWID, DOCTORS_OR_ESTABLISHMENT_NAME,
                            DOCTORS_OR_ESTABLISHMENT_CATEGORY,
                            HOSPITAL_ADDRESS, DOCTORS_EMAIL, DOCTORS_PHONE,
                            PLACE_ID}, null, null, null, null,
                    "DOCTORS_OR_ESTABLISHMENT_NAME ASC");

            // SECTION TITLE IS ADDED ONLY TO THE FIRST ITEM
            boolean addSectionTitle = true;

            // IF CURSOR IS ZERO THERE IS NO RECORDS
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    try {
                        jobj = new JSONObject(); // CREATE INSTANCE FOR JSONOBJECT

                        // addSectionTitle starts true and is cleared on the first row, so true
                        // means the title has not been added yet.
                        if (addSectionTitle) {
                            addSectionTitle = false;
                            jobj.put(
                                    "item_title",
                                    context.getResources().getString(
                                            R.string.preferred_list_item_title));
                        }

                        jobj.put("config_row_id",
                                cursor.getString(cursor
                                        .getColumnIndex(KEY_ROWID)));
                        // trim() needs the name, category, address, email and phone columns to be
                        // non-NULL in every row of this table.
                        jobj.put(
                                "doctors_name",
                                cursor.getString(
                                        cursor.getColumnIndex(
                                                DOCTORS_OR_ESTABLISHMENT_NAME))
                                        .trim());
                        jobj.put(
                                "doctors_or_establishment_category",
                                cursor.getString(
                                        cursor.getColumnIndex(
                                                DOCTORS_OR_ESTABLISHMENT_CATEGORY))
                                        .trim());
                        jobj.put(
                                "hospital_address",
                                cursor.getString(
                                        cursor.getColumnIndex(HOSPITAL_ADDRESS))
                                        .trim());
                        jobj.put(
                                "doctors_email",
                                cursor.getString(
                                        cursor.getColumnIndex(
                                                DOCTORS_EMAIL)).trim());
                        jobj.put(
                                "doctors_phone",
                                cursor.getString(
                                        cursor.getColumnIndex(
                                                DOCTORS_PHONE)).trim());
                        jobj.put(
                                "type",
                                context.getResources()
                                        .getString(
                                                R.string.preferred_list_item_title));

                        // place_id is not trimmed, and a NULL value leaves the key out of the
                        // object.
                        jobj.put("place_id",
                                cursor.getString(cursor.getColumnIndex(PLACE_ID)));
                        jsonArrayAppointments.put(jobj); // WRITE INTO ARRAY

                    } catch (JSONException e) {
                        cursor.close();
                        db.close();
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext()); // ITERATE TILL THE END OF TABLE

            }
            cursor.close();
            db.close();
            return jsonArrayAppointments;
        }
    }

    // READ TODAY'S APPOINTMENTS
    public synchronized JSONArray GetTodaysAppointmentList(
            long todaysDateInSeconds) {

        // TODAY
        long todaysDateInSeconds_GE = todaysDateInSeconds;
        // The window is half-open: from the given start up to, but not including, start plus
        // Utility.ONE_DAY_INSECONDS. With a start of 1,000,000,000, a row stored as 1,000,000,000
        // is included, while a row at exactly the upper bound falls in the next window.
        long todaysDateInSeconds_LE = todaysDateInSeconds
                + Utility.ONE_DAY_INSECONDS;

        JSONObject jobj;

        // CREATE INSTANCE FOR JSONARRAY
        JSONArray jsonArrayAppointments = new JSONArray();

        // The bounds and the array are built before taking the Lock, so only the database work
        // runs under it.
        synchronized (Lock) {
            db = mOpenHelper.getReadableDatabase();

            // QUERY : SELECT TODAY'S RECORDS
            String selectQuery = "SELECT * FROM "
                    + USER_APPOINTMENT_DETAILS_TABLE
                    + " WHERE CAST(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS AS LONG) >='"
                    + todaysDateInSeconds_GE
                    + "'"
                    + " AND CAST(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS AS LONG) <'"
                    + todaysDateInSeconds_LE + "'"; // TODAY

            // The bounds are quoted but still compare as numbers. The CAST gives the left side
            // NUMERIC affinity, and SQLite applies that affinity to the untyped string literal
            // before comparing. Stored text with non-digit characters casts to its leading number,
            // or to 0 if there is none.
            Cursor cursor = db.rawQuery(selectQuery, null);

            // IF CURSOR IS ZERO THERE IS NO RECORDS
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    try {
                        // Each object has the same keys as readOneAppointmentData, with the
                        // doctor's name trimmed.
                        jobj = new JSONObject(); // CREATE INSTANCE FOR JSONOBJECT
                        jobj.put("config_row_id",
                                cursor.getString(cursor
                                        .getColumnIndex(KEY_ROWID)));
                        String doctorsName = cursor.getString(cursor
                                .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_NAME)).trim();
                        if (doctorsName.contains("''")) {
                            doctorsName = doctorsName.replaceAll("'", "''");
                        }
                        jobj.put("doctors_name", doctorsName);
                        jobj.put("doctors_or_establishment_category",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_CATEGORY)));
                        jobj.put(
                                "hospital_address",
                                cursor.getString(cursor
                                        .getColumnIndex(HOSPITAL_ADDRESS)));
                        jobj.put(
                                "appointment_details",
                                cursor.getString(cursor
                                        .getColumnIndex(APPOINTMENT_DETAILS)));
                        jobj.put(
                                "date_of_appointment",
                                cursor.getString(cursor
                                        .getColumnIndex(DATE_OF_APPOINTMENT)));
                        jobj.put("time_of_appointment",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_APPOINTMENT)));
                        jobj.put(
                                "date_and_time_of_appointment_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS)));
                        jobj.put(
                                "time_of_reminder",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_REMINDER)));
                        jobj.put(
                                "time_of_reminder_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_REMINDER_IN_SECONDS)));
                        jobj.put(
                                "a_day_before_date_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(A_DAY_BEFORE_REMINDER_IN_SECONDS)));
                        jobj.put(
                                "voice_reminder_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(REMIND_A_DAY_BEFORE_FLAG)));
                        jobj.put(
                                "doctors_email",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_EMAIL)));
                        jobj.put(
                                "doctors_phone",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_PHONE)));
                        jobj.put(
                                "appointment_day_notify_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(APPOINTMENT_DAY_NOTFY_FLAG)));
                        jobj.put(
                                "previous_day_notify_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(PREVIOUS_DAY_NOTFY_FLAG)));

                        jobj.put("place_id", cursor.getString(cursor
                                .getColumnIndex(PLACE_ID)));
                        jsonArrayAppointments.put(jobj); // WRITE INTO ARRAY
                    } catch (JSONException e) {
                        e.printStackTrace();
                        db.close();
                        return null;
                    }

                } while (cursor.moveToNext()); // ITERATE TILL THE END OF TABLE

            } else {
                // No matching rows returns null rather than an empty array, so callers must check
                // for null. A JSON failure also returns null.
                cursor.close();
                db.close();

                // NO RECORDS
                return null;
            }
            cursor.close();
            db.close();
        }
        // A non-null result always holds at least one appointment.
        return jsonArrayAppointments;
    }

    // READ APPOINTMENTS WHOSE DAY BEFORE REMINDER IS DUE AND NOT YET NOTIFIED
    public synchronized JSONArray GetTomorrowsAppointmentList(
            long tomorrowsMidnightInSeconds) {

        // Selects appointments whose day-before reminder falls in the half-open window from
        // Utility.GetTodaysMidNightTimeInSeconds() up to the argument, and whose
        // PREVIOUS_DAY_NOTFY_FLAG is still 0. The argument is only the upper bound; the lower
        // bound is not taken from the caller.
        JSONObject jobj;

        // CREATE INSTANCE FOR JSONARRAY
        JSONArray jsonArrayAppointments = new JSONArray();

        // LOWER LIMIT OF THE DAY BEFORE REMINDER TIME
        long todaysMidnightInSeconds = Utility.GetTodaysMidNightTimeInSeconds();

        synchronized (Lock) {
            db = mOpenHelper.getReadableDatabase();

            String selectQuery = "SELECT * FROM "
                    + USER_APPOINTMENT_DETAILS_TABLE
                    + " WHERE (CAST(A_DAY_BEFORE_REMINDER_IN_SECONDS AS LONG) >='"
                    + todaysMidnightInSeconds + "'"
                    + " AND CAST(A_DAY_BEFORE_REMINDER_IN_SECONDS AS LONG) <'" +
                    tomorrowsMidnightInSeconds + "'" + ")"
                    + " AND CAST(PREVIOUS_DAY_NOTFY_FLAG AS INT) =='0'"; // TOMORROW

            // CAST(... AS INT) has INTEGER affinity, so the quoted '0' is compared as the number
            // 0. A stored "0" matches, while "1" or NULL do not.
            Cursor cursor = db.rawQuery(selectQuery, null);

            // IF CURSOR IS ZERO THERE IS NO RECORDS
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    try {
                        // The objects have the same key set and name trimming as
                        // GetTodaysAppointmentList.
                        jobj = new JSONObject(); // CREATE INSTANCE FOR JSONOBJECT
                        jobj.put("config_row_id",
                                cursor.getString(cursor
                                        .getColumnIndex(KEY_ROWID)));
                        String doctorsName = cursor.getString(cursor
                                .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_NAME)).trim();
                        if (doctorsName.contains("''")) {
                            doctorsName = doctorsName.replaceAll("'", "''");
                        }
                        jobj.put("doctors_name", doctorsName);
                        jobj.put("doctors_or_establishment_category",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_CATEGORY)));
                        jobj.put(
                                "hospital_address",
                                cursor.getString(cursor
                                        .getColumnIndex(HOSPITAL_ADDRESS)));
                        jobj.put(
                                "appointment_details",
                                cursor.getString(cursor
                                        .getColumnIndex(APPOINTMENT_DETAILS)));
                        jobj.put(
                                "date_of_appointment",
                                cursor.getString(cursor
                                        .getColumnIndex(DATE_OF_APPOINTMENT)));
                        jobj.put("time_of_appointment",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_APPOINTMENT)));
                        jobj.put(
                                "date_and_time_of_appointment_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS)));
                        jobj.put(
                                "time_of_reminder",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_REMINDER)));
                        jobj.put(
                                "time_of_reminder_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_REMINDER_IN_SECONDS)));
                        jobj.put(
                                "a_day_before_date_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(A_DAY_BEFORE_REMINDER_IN_SECONDS)));
                        jobj.put(
                                "voice_reminder_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(REMIND_A_DAY_BEFORE_FLAG)));
                        jobj.put(
                                "doctors_email",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_EMAIL)));
                        jobj.put(
                                "doctors_phone",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_PHONE)));
                        jobj.put(
                                "appointment_day_notify_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(APPOINTMENT_DAY_NOTFY_FLAG)));
                        jobj.put(
                                "previous_day_notify_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(PREVIOUS_DAY_NOTFY_FLAG)));

                        jobj.put("place_id", cursor.getString(cursor
                                .getColumnIndex(PLACE_ID)));
                        jsonArrayAppointments.put(jobj); // WRITE INTO ARRAY
                    } catch (JSONException e) {
                        e.printStackTrace();
                        db.close();
                        return null;
                    }

                } while (cursor.moveToNext()); // ITERATE TILL THE END OF TABLE

            } else {
                // No rows returns null here too, the same rule as GetTodaysAppointmentList.
                cursor.close();
                db.close();
                return null;
            }
            cursor.close();
            db.close();
        }
        return jsonArrayAppointments;
    }

    // UPDATE A RECORDS
    public synchronized boolean updateAppointmentData(
            Bundle updateAppointmentData) {
        // Builds a partial update: only keys whose bundle value is non-null are copied, so columns
        // for absent keys keep their stored values. saveAppointmentData, by contrast, writes every
        // column.
        synchronized (Lock) {

            // INITIALIZE DATABASE
            db = mOpenHelper.getWritableDatabase();

            // SET VALUES FOR CONTENT VALUE PAIR
            ContentValues dbWritings = new ContentValues();

            // PUT DATA FROM BUNDLE
            try {

                // SAVE TABLE PARAMETER VALUES
                if (updateAppointmentData.get("doctors_name") != null) {
                    dbWritings.put("DOCTORS_OR_ESTABLISHMENT_NAME",
                            (String) updateAppointmentData.get("doctors_name"));
                }

                if (updateAppointmentData
                        .get("doctors_or_establishment_category") != null) {
                    dbWritings.put("DOCTORS_OR_ESTABLISHMENT_CATEGORY",
                            (String) updateAppointmentData
                                    .get("doctors_or_establishment_category"));
                }

                if (updateAppointmentData.get("hospital_address") != null) {
                    dbWritings.put("HOSPITAL_ADDRESS",
                            (String) updateAppointmentData.get("hospital_address"));
                }

                if (updateAppointmentData.get("appointment_details") != null) {
                    dbWritings.put("APPOINTMENT_DETAILS",
                            (String) updateAppointmentData.get("appointment_details"));
                }

                if (updateAppointmentData.get("date_of_appointment") != null) {
                    dbWritings.put("DATE_OF_APPOINTMENT",
                            (String) updateAppointmentData.get("date_of_appointment"));
                }

                if (updateAppointmentData.get("time_of_appointment") != null) {
                    dbWritings.put("TIME_OF_APPOINTMENT",
                            (String) updateAppointmentData.get("time_of_appointment"));
                }

                // Each seconds field is written only when supplied. Changing the appointment
                // seconds here does not recompute the reminder or day-before values.
                if (updateAppointmentData.get("date_and_time_of_appointment_in_seconds") != null) {
                    dbWritings.put("DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS",
                            (String) updateAppointmentData
                                    .get("date_and_time_of_appointment_in_seconds"));
                }

                if (updateAppointmentData.get("time_of_reminder") != null) {
                    dbWritings.put("TIME_OF_REMINDER",
                            (String) updateAppointmentData.get("time_of_reminder"));
                }

                if (updateAppointmentData.get("time_of_reminder_in_seconds") != null) {
                    dbWritings.put("TIME_OF_REMINDER_IN_SECONDS",
                            (String) updateAppointmentData.get("time_of_reminder_in_seconds"));
                }

                if (updateAppointmentData.get("a_day_before_date_in_seconds") != null) {
                    dbWritings.put("A_DAY_BEFORE_REMINDER_IN_SECONDS",
                            (String) updateAppointmentData.get("a_day_before_date_in_seconds"));
                }

                if (updateAppointmentData.get("voice_reminder_flag") != null) {
                    dbWritings.put("REMIND_A_DAY_BEFORE_FLAG",
                            (String) updateAppointmentData.get("voice_reminder_flag"));
                }

                if (updateAppointmentData.get("doctors_email") != null) {
                    dbWritings.put("DOCTORS_EMAIL",
                            (String) updateAppointmentData.get("doctors_email"));
                }

                if (updateAppointmentData.get("doctors_phone") != null) {
                    dbWritings.put("DOCTORS_PHONE",
                            (String) updateAppointmentData.get("doctors_phone"));
                }

                if (updateAppointmentData.get("appointment_day_notify_flag") != null) {
                    dbWritings.put("APPOINTMENT_DAY_NOTFY_FLAG",
                            (String) updateAppointmentData.get("appointment_day_notify_flag"));
                }

                if (updateAppointmentData.get("previous_day_notify_flag") != null) {
                    dbWritings.put("PREVIOUS_DAY_NOTFY_FLAG",
                            (String) updateAppointmentData.get("previous_day_notify_flag"));
                }

                if (updateAppointmentData.get("place_id") != null) {
                    dbWritings.put("PLACE_ID",
                            (String) updateAppointmentData.get("place_id"));
                }

                // The update's row count is not checked, so true is returned even when no row has
                // that _id.
                String configRowId = (String) updateAppointmentData.get("config_row_id");

                // NOTHING TO UPDATE WITHOUT ROW ID OR VALUES
                if (configRowId == null || dbWritings.size() <= 0) {
                    return false;
                }

                // BUILD THE WHERE CLAUSE FROM THE ROW ID
                CONFIG_ROW_ID = KEY_ROWID + "="
                        + Integer.parseInt(configRowId);

                // UPDATE THE CURRENT RECORD
                db.update(USER_APPOINTMENT_DETAILS_TABLE, dbWritings,
                        CONFIG_ROW_ID, null);

            } catch (SQLException e) {
                e.printStackTrace();
                db.close();
                return false;
            }

            // CLOSE DATABASE
            db.close();
            return true;
        }
    }

    // DELETE A RECORD, OR ALL RECORDS WHEN ROW ID IS NULL
    public synchronized boolean DeleteUserAppointments(String rowId) {
        // Three cases: null deletes every appointment, an empty string deletes nothing but still
        // returns true, and a numeric string deletes that one row. A non-numeric string throws
        // NumberFormatException from Integer.parseInt, which the SQLException handler does not
        // catch.
        synchronized (Lock) {
            try {
                db = mOpenHelper.getWritableDatabase();
                if (rowId != null) {
                    if (rowId.length() > 0) {
                        db.delete(USER_APPOINTMENT_DETAILS_TABLE, KEY_ROWID + "="
                                + Integer.parseInt(rowId), null);
                    }
                } else {
                    db.delete(USER_APPOINTMENT_DETAILS_TABLE, null, null);
                }
                // CLOSE DATABASE
                db.close();
            } catch (SQLException e) {
                db.close();
                e.printStackTrace();
                db.close();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns autocomplete suggestions. fieldToGo picks the column by matching, ignoring case, one
     * of five string resources: doctor name, appointment details, address, mobile or email.
     * searchedString is matched anywhere in that column. At most ten rows are read, and their
     * values go into a HashSet, so duplicates collapse and the array order is not row order. null
     * is returned when nothing matches.
     */
    public synchronized String[] GetPreferredList(String fieldToGo,
                                                  String searchedString) throws JSONException {

        // HOLD INFORMATION IN A SET
        Set<String> suggestions = new HashSet<String>();
        synchronized (Lock) {
            // INITIALIZE DATABASE
            db = mOpenHelper.getReadableDatabase(); // FOR READING
            String selectPreferredQuery = null;

            // Single quotes are doubled because the search text goes inside a quoted SQL literal;
            // O'Neil becomes O''Neil, which SQLite reads back as O'Neil. The characters % and _
            // keep their LIKE wildcard meaning, and SQLite's LIKE ignores ASCII case.
            if (searchedString.contains("'")) {
                searchedString = searchedString.replaceAll("'", "''");
            }

            // GET INFORMATION BASED ON LIKE OPERATOR
            if (fieldToGo
                    .equalsIgnoreCase(context
                            .getResources()
                            .getString(
                                    R.string.doctor_name))) {
                selectPreferredQuery = "SELECT * FROM "
                        + USER_APPOINTMENT_DETAILS_TABLE
                        + " WHERE "
                        + DOCTORS_OR_ESTABLISHMENT_NAME + " like '%"
                        + searchedString + "%' LIMIT 10";

            } else if (fieldToGo
                    .equalsIgnoreCase(context
                            .getResources()
                            .getString(
                                    R.string.general_appointment_details))) {
                selectPreferredQuery = "SELECT * FROM "
                        + USER_APPOINTMENT_DETAILS_TABLE
                        + " WHERE "
                        + APPOINTMENT_DETAILS + " like '%"
                        + searchedString + "%' LIMIT 10";
            } else if (fieldToGo
                    .equalsIgnoreCase(context
                            .getResources()
                            .getString(
                                    R.string.general_address))) {
                selectPreferredQuery = "SELECT * FROM "
                        + USER_APPOINTMENT_DETAILS_TABLE
                        + " WHERE "
                        + HOSPITAL_ADDRESS + " like '%"
                        + searchedString + "%' LIMIT 10";
            } else if (fieldToGo
                    .equalsIgnoreCase(context
                            .getResources()
                            .getString(
                                    R.string.general_mobile))) {
                selectPreferredQuery = "SELECT * FROM "
                        + USER_APPOINTMENT_DETAILS_TABLE
                        + " WHERE "
                        + DOCTORS_PHONE + " like '%"
                        + searchedString + "%' LIMIT 10";
            } else if (fieldToGo.equalsIgnoreCase(context.getResources()
                    .getString(R.string.general_email))) {
                selectPreferredQuery = "SELECT * FROM "
                        + USER_APPOINTMENT_DETAILS_TABLE
                        + " WHERE "
                        + DOCTORS_EMAIL + " like '%"
                        + searchedString + "%' LIMIT 10";
            }

            // fieldToGo must match one of the five labels, because the query string is set only in
            // those branches.
            Cursor cursor = db.rawQuery(
                    selectPreferredQuery, null);

            // IF CURSOR IS ZERO THERE IS NO MATCHING RECORDS
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // The same label test picks which column's value is collected from each row.
                do {
                    if (fieldToGo.equalsIgnoreCase(context.getResources()
                            .getString(R.string.doctor_name))) {
                        suggestions
                                .add(cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_NAME)));
                    } else if (fieldToGo
                            .equalsIgnoreCase(context
                                    .getResources()
                                    .getString(
                                            R.string.general_appointment_details))) {
                        suggestions.add(cursor.getString(cursor
                                .getColumnIndex(APPOINTMENT_DETAILS)));
                    } else if (fieldToGo
                            .equalsIgnoreCase(context
                                    .getResources()
                                    .getString(
                                            R.string.general_address))) {
                        suggestions.add(cursor.getString(cursor
                                .getColumnIndex(HOSPITAL_ADDRESS)));
                    } else if (fieldToGo
                            .equalsIgnoreCase(context
                                    .getResources()
                                    .getString(
                                            R.string.general_mobile))) {
                        suggestions.add(cursor.getString(cursor
                                .getColumnIndex(DOCTORS_PHONE)));
                    } else if (fieldToGo.equalsIgnoreCase(context.getResources()
                            .getString(R.string.general_email))) {
                        suggestions.add(cursor.getString(cursor
                                .getColumnIndex(DOCTORS_EMAIL)));
                    }
                } while (cursor.moveToNext());
            } else {
                cursor.close();
                db.close();
                return null;
            }
            cursor.close();
            db.close();
        }
        // The set is copied into an array of exactly its size.
        return suggestions.toArray(new String[suggestions.size()]);

    }

    // WRITE APP CONFIG DETAILS
    public synchronized boolean UpdateAppConfig(Bundle configBundle) {
        // Updates the row named by config_row_id when service_start_state is also given; otherwise
        // inserts. SERVICE_START_STATE is UNIQUE ON CONFLICT REPLACE, so inserting a state that is
        // already stored replaces that row with a new _id, and repeated inserts of one value leave
        // one row.
        synchronized (Lock) {
            // INITIALIZE DATABASE
            db = mOpenHelper.getWritableDatabase();

            // SET VALUES FOR CONTENT VALUE PAIR
            ContentValues dbConfig = new ContentValues();
            try {

                if (configBundle.get("service_start_state") != null) {
                    dbConfig.put(SERVICE_START_STATE,
                            (String) configBundle.get("service_start_state"));
                }

                // UPDATE VALUES IS ROW ID GIVEN
                String configRowId = (String) configBundle.get("config_row_id");
                // A row id given without a state falls through to the insert branch.
                if (configRowId != null && dbConfig.size() > 0) {
                    CONFIG_ROW_ID = KEY_ROWID + "="
                            + Integer.parseInt(configRowId);
                    // The update writes only the state column. If that state already belongs to
                    // another row, the REPLACE rule deletes that other row.
                    db.update(APP_CONFIG_TABLE_NAME, dbConfig, CONFIG_ROW_ID, null);
                } else {
                    db.insertOrThrow(APP_CONFIG_TABLE_NAME, null, dbConfig);
                }

            } catch (SQLException e) {
                e.printStackTrace();
                db.close();
                return false;
            }

            // CLOSE DATABASE
            db.close();
            return true;
        }
    }

    // READ APP CONFIG DETAILS
    public synchronized Bundle ReadAppConfig() {

        // Every row is read in turn, and each one overwrites the same two bundle keys, so with
        // several rows the bundle ends up with the last row's values. An empty table or any
        // exception returns the bundle as filled so far, which is empty if nothing was read. null
        // is never returned.
        synchronized (Lock) {
            // CREATE TEMPORARY BUFFER TO READ
            Bundle configBuffer = new Bundle();
            try {
                // INITIALIZE DATABASE
                db = mOpenHelper.getReadableDatabase();

                Cursor cursor = db.rawQuery(
                        "select * from " + APP_CONFIG_TABLE_NAME, null);

                // IF CURSOR IS ZERO THERE IS NO RECORDS
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            configBuffer.putString("config_row_id",
                                    cursor.getString(cursor
                                            .getColumnIndex(KEY_ROWID)));
                            configBuffer.putString(
                                    "service_start_state",
                                    cursor.getString(cursor
                                            .getColumnIndex(SERVICE_START_STATE)));
                        } while (cursor.moveToNext()); // ITERATE TILL THE END OF TABLE
                    } else {
                        cursor.close();
                        db.close();
                        return configBuffer;
                    }

                    cursor.close();
                }

                // CLOSE DATABASE
                db.close();

            } catch (Exception e) {
                db.close();
                return configBuffer;
            }
            return configBuffer;
        }
    }

    // WRITE SUGGESTED NEAR BY DOCTORS
    public synchronized boolean setSuggestedNearByDoctors(
            JSONArray jsonArrayResults, String establishmentType) {
        // Stores one row per element of a place-search style array, all tagged with
        // establishmentType as their category. Each element must contain a geometry.location
        // object, or getJSONObject throws and the method returns false; other fields fall back to
        // N/A. Elements stored before a failure stay, because there is no transaction.
        synchronized (Lock) {
            // INITIALIZE DATABASE
            db = mOpenHelper.getWritableDatabase();

            // NUMBER FORMAT WITH TWO FRACTION DIGITS
            NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);

            for (int arrayElements = 0; arrayElements < jsonArrayResults
                    .length(); arrayElements++) {

                try {
                    // SET VALUES FOR CONTENT VALUE PAIR
                    ContentValues dbConfig = new ContentValues();

                    // The name is trimmed and its single quotes doubled before storing.
                    // getAllSuggestedNearByDoctors turns '' back into ', so both sides rely on
                    // this doubling as a storage encoding.
                    if (jsonArrayResults.getJSONObject(arrayElements).has("name")) {
                        dbConfig.put("DOCTORS_OR_ESTABLISHMENT_NAME",
                                jsonArrayResults.getJSONObject(arrayElements)
                                        .getString("name").trim()
                                        .replaceAll("'", "''"));
                    } else {
                        dbConfig.put("DOCTORS_OR_ESTABLISHMENT_NAME", "N/A");
                    }

                    // Every element gets the caller's establishmentType as its category. The
                    // address below is prefixed with the same type and an equals sign: type clinic
                    // and address x'y become clinic=x''y, which the reader strips back to x'y.
                    // Because the unique column holds the whole prefixed text, one address can be
                    // stored once per category.
                    dbConfig.put("DOCTORS_OR_ESTABLISHMENT_CATEGORY", establishmentType);

                    // ADDRESS IS STORED AS "CATEGORY=ADDRESS"
                    dbConfig.put("HOSPITAL_ADDRESS",
                            jsonArrayResults.getJSONObject(arrayElements).has("formatted_address")
                                    ? (establishmentType + "="
                                    + jsonArrayResults.getJSONObject(arrayElements)
                                    .getString("formatted_address")).replaceAll("'", "''")
                                    : (establishmentType + "=N/A").replaceAll("'", "''"));

                    String location_latitude = "N/A";
                    String location_longitude = "N/A";

                    // lat and lng are optional inside location and default to N/A. getString
                    // returns the numbers as their text form.
                    if (jsonArrayResults.getJSONObject(arrayElements)
                            .getJSONObject("geometry")
                            .getJSONObject("location").has("lat")) {
                        location_latitude = jsonArrayResults
                                .getJSONObject(arrayElements)
                                .getJSONObject("geometry")
                                .getJSONObject("location").getString("lat");
                    }
                    dbConfig.put("LOCATION_LATITUDE", location_latitude);

                    if (jsonArrayResults.getJSONObject(arrayElements).getJSONObject("geometry")
                            .getJSONObject("location").has("lng")) {

                        location_longitude = jsonArrayResults
                                .getJSONObject(arrayElements)
                                .getJSONObject("geometry")
                                .getJSONObject("location").getString("lng");
                    }
                    dbConfig.put("LOCATION_LONGITUDE", location_longitude);

                    // distance is stored only when present and non-empty; otherwise it is N/A.
                    String distance = "N/A";
                    if (jsonArrayResults.getJSONObject(arrayElements)
                            .has("distance")) {

                        String val = jsonArrayResults.getJSONObject(
                                arrayElements).getString("distance");

                        distance = val != null ? val.length() > 0 ? jsonArrayResults
                                .getJSONObject(arrayElements).getString(
                                        "distance") : "N/A" : "N/A";
                    }

                    dbConfig.put("DISTANCE", distance);

                    // id, place_id and rating are copied as text when present, otherwise N/A.
                    dbConfig.put("IDENTITY_ID",
                            jsonArrayResults.getJSONObject(arrayElements).has("id")
                                    ? jsonArrayResults.getJSONObject(arrayElements).getString("id")
                                    : "N/A");

                    dbConfig.put(PLACE_ID,
                            jsonArrayResults.getJSONObject(arrayElements).has("place_id")
                                    ? jsonArrayResults.getJSONObject(arrayElements).getString("place_id")
                                    : "N/A");

                    dbConfig.put(RATING,
                            jsonArrayResults.getJSONObject(arrayElements).has("rating")
                                    ? jsonArrayResults.getJSONObject(arrayElements).getString("rating")
                                    : "N/A");

                    // types is normally an array, and getString stores its JSON text, for example
                    // ["a","b"].
                    dbConfig.put(AVAILABLE_SERVICES,
                            jsonArrayResults.getJSONObject(arrayElements).has("types")
                                    ? jsonArrayResults.getJSONObject(arrayElements).getString("types")
                                    : "N/A");

                    // Timestamp in milliseconds. The insert below uses CONFLICT_IGNORE, which
                    // overrides the column's ON CONFLICT REPLACE. An address that is already
                    // stored therefore keeps its old row, distance and timestamp, and the new
                    // element is dropped without an error.
                    dbConfig.put(UPDATED_TIME, Long.toString(System.currentTimeMillis()));

                    // DO THE INSERTION SINGLE BY SINGLE BY ITERATING THE ARRAY
                    db.insertWithOnConflict(SUGGESTED_DOCTOR_DETAILS_TABLE, null, dbConfig,
                            SQLiteDatabase.CONFLICT_IGNORE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    db.close();
                    return false;
                } catch (SQLException e) {
                    e.printStackTrace();
                    db.close();
                    return false;
                }
            }

            // close db
            db.close();
            return true;
        }
    }

    // READ ALL SUGGESTED NEAR BY DOCTORS
    public synchronized JSONArray getAllSuggestedNearByDoctors(JSONArray jsonArrayResults) {

        // Appends to the caller's array and returns it, ordered by name. rowId counts positions 0,
        // 1, 2 within this call and is unrelated to config_row_id, which is the table's _id. Only
        // the first object gets item_title, and every object gets type; both come from the
        // suggested_list_item_title resource.
        synchronized (Lock) {
            // INITIALIZE SUGGESTED LIST ARRAY
            JSONObject jobj;

            db = mOpenHelper.getReadableDatabase();

            // GET ENTIRE TABLE FOR SEARCH OK
            Cursor cursor = db.query(
                    SUGGESTED_DOCTOR_DETAILS_TABLE,
                    new String[]{KEY_ROWID,
                            DOCTORS_OR_ESTABLISHMENT_NAME,
                            DOCTORS_OR_ESTABLISHMENT_CATEGORY, HOSPITAL_ADDRESS,
                            LOCATION_LATITUDE, LOCATION_LONGITUDE, DISTANCE,
                            IDENTITY_ID, PLACE_ID, RATING, AVAILABLE_SERVICES,
                            UPDATED_TIME}, null, null, null, null,
                    "DOCTORS_OR_ESTABLISHMENT_NAME ASC");

            // SECTION TITLE IS ADDED ONLY TO THE FIRST ITEM
            boolean addSectionTitle = true;
            // The position counter restarts at 0 on every call.
            int rowId = 0;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    try {
                        jobj = new JSONObject();
                        if (addSectionTitle) {
                            addSectionTitle = false;
                            jobj.put(
                                    "item_title",
                                    context.getResources().getString(
                                            R.string.suggested_list_item_title));
                        }

                        jobj.put("rowId", rowId++);

                        jobj.put("config_row_id",
                                cursor.getString(cursor.getColumnIndex(KEY_ROWID))
                                        .trim());
                        // Reverses the quote doubling done on write, turning '' back into '.
                        // trim() expects non-NULL columns, which holds for rows written by
                        // setSuggestedNearByDoctors because it fills every column, using N/A where
                        // data was missing.
                        jobj.put(
                                "doctors_name",
                                cursor.getString(
                                        cursor.getColumnIndex(
                                                DOCTORS_OR_ESTABLISHMENT_NAME))
                                        .trim().replaceAll("''", "'"));
                        jobj.put("doctors_or_establishment_category", cursor
                                .getString(cursor
                                        .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_CATEGORY)));

                        // STRIP THE "CATEGORY=" PREFIX FROM THE ADDRESS
                        String str = cursor.getString(
                                cursor.getColumnIndex(HOSPITAL_ADDRESS))
                                .trim();
                        // Drops everything up to and including the first '=', so clinic=x becomes
                        // x. With no '=', indexOf returns -1 and substring(0) keeps the whole
                        // string.
                        str = str.substring(str.indexOf('=') + 1, str.length());
                        jobj.put("hospital_address", str.replaceAll("''", "'"));
                        jobj.put(
                                "location_latitude",
                                cursor.getString(cursor.getColumnIndex(
                                        LOCATION_LATITUDE)).trim());
                        jobj.put(
                                "location_longitude",
                                cursor.getString(cursor.getColumnIndex(
                                        LOCATION_LONGITUDE)).trim());
                        jobj.put("distance", cursor.getString(cursor
                                .getColumnIndex(DISTANCE)).trim());
                        jobj.put("identity_id", cursor.getString(cursor
                                .getColumnIndex(IDENTITY_ID)).trim());
                        jobj.put(
                                "place_id",
                                cursor.getString(cursor.getColumnIndex(PLACE_ID))
                                        .trim().trim());
                        // rating and available_services are not trimmed. available_services holds
                        // the JSON text of the types array.
                        jobj.put("rating",
                                cursor.getString(cursor.getColumnIndex(RATING)));
                        jobj.put(
                                "available_services",
                                cursor.getString(cursor
                                        .getColumnIndex(AVAILABLE_SERVICES)));
                        jobj.put("updated_time", cursor.getString(cursor
                                .getColumnIndex(UPDATED_TIME)).trim());
                        jobj.put(
                                "type",
                                context.getResources()
                                        .getString(
                                                R.string.suggested_list_item_title));

                        // WRITE INTO ARRAY
                        jsonArrayResults.put(jobj);

                    } catch (JSONException e) {
                        cursor.close();
                        db.close();
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
            return jsonArrayResults;
        }
    }

    // UPDATE THE SUGGESTED NEAR BY DOCTORS
    public synchronized boolean updateSuggestedNearByDoctors(
            Bundle suggestedDataToStore) {
        // Only DISTANCE is updated, and a null or empty distance is stored as N/A. The values
        // always hold that one entry, so the size test never fails; only a missing config_row_id
        // returns false.
        synchronized (Lock) {
            // INITIALIZE DATABASE
            db = mOpenHelper.getWritableDatabase();

            // SET VALUES FOR CONTENT VALUE PAIR
            ContentValues suggestedDataToStore_Insert = new ContentValues();
            try {

                suggestedDataToStore_Insert
                        .put("DISTANCE",
                                suggestedDataToStore.get("distance") != null ?
                                        ((String) suggestedDataToStore.get("distance"))
                                                .length() > 0 ?
                                                (String) suggestedDataToStore.get("distance")
                                                : "N/A"
                                        : "N/A");

                // UPDATE VALUES IS ROW ID GIVEN
                String configRowId = (String) suggestedDataToStore
                        .get("config_row_id");
                if (configRowId == null || suggestedDataToStore_Insert.size() <= 0) {
                    return false;
                }
                CONFIG_ROW_ID = KEY_ROWID + "="
                        + Integer.parseInt(configRowId);
                // Returns true whether or not a row with that _id existed.
                db.update(SUGGESTED_DOCTOR_DETAILS_TABLE,
                        suggestedDataToStore_Insert, CONFIG_ROW_ID, null);

            } catch (SQLException e) {
                e.printStackTrace();
                db.close();
                return false;
            }

            // CLOSE DATABASE
            db.close();
            return true;
        }
    }

    // DELETE SUGGESTED NEAR BY DOCTORS ROWS, OR ALL ROWS WHEN ROW INDEX IS NULL
    public synchronized boolean DeleteSuggestedNearByDoctors(String rowIndex) {
        // Same rules as DeleteUserAppointments: null clears the table, an empty string deletes
        // nothing, and digits delete one row.
        synchronized (Lock) {
            try {
                db = mOpenHelper.getWritableDatabase();
                if (rowIndex != null) {
                    if (rowIndex.length() > 0) {
                        db.delete(SUGGESTED_DOCTOR_DETAILS_TABLE, KEY_ROWID + "="
                                + Integer.parseInt(rowIndex), null);
                    }
                } else {
                    db.delete(SUGGESTED_DOCTOR_DETAILS_TABLE, null, null);
                }
                // CLOSE DATABASE
                db.close();
            } catch (SQLException e) {
                db.close();
                e.printStackTrace();
                db.close();
                return false;
            }
            return true;
        }
    }

    // UPDATE THE USERS PREFERRED APPOINTMENTS
    public synchronized boolean updateUsersPreferredAppointments(
            Bundle preffApps) {
        // The unique key is the name and address joined by a colon: name A and address B give A:B,
        // and a missing value joins as the text null. Because the key is UNIQUE ON CONFLICT
        // REPLACE, inserting an existing pair replaces its row with a new _id, and an update that
        // produces another row's key deletes that other row.
        synchronized (Lock) {
            // INITIALIZE DATABASE
            db = mOpenHelper.getWritableDatabase();

            // SET VALUES FOR CONTENT VALUE PAIR
            ContentValues dbPrefferedApps = new ContentValues();
            try {

                // COMBINE THE DOCTORS NAME AND ADDRESS AND STORE AS KEY
                dbPrefferedApps.put(
                        PREFERRED_NAME_ADDRESS_KEY,
                        (String) preffApps.get("doctors_name") + ":"
                                + preffApps.get("hospital_address"));

                dbPrefferedApps.put("DOCTORS_OR_ESTABLISHMENT_NAME",
                        (String) preffApps.get("doctors_name"));
                dbPrefferedApps.put("DOCTORS_OR_ESTABLISHMENT_CATEGORY",
                        (String) preffApps
                                .get("doctors_or_establishment_category"));
                dbPrefferedApps.put("HOSPITAL_ADDRESS",
                        (String) preffApps.get("hospital_address"));
                dbPrefferedApps.put("DOCTORS_EMAIL",
                        (String) preffApps.get("doctors_email"));
                dbPrefferedApps.put("DOCTORS_PHONE",
                        (String) preffApps.get("doctors_phone"));
                // Seconds, unlike the milliseconds stored in the suggested table.
                dbPrefferedApps.put("UPDATED_TIME", Long.toString(System.currentTimeMillis() / 1000));
                dbPrefferedApps.put("PLACE_ID", (String) preffApps.get("place_id"));

                // UPDATE VALUES IS ROW ID GIVEN
                String configRowId = (String) preffApps.get("config_row_id");
                // With config_row_id the row is updated; without it a new row is inserted.
                if (configRowId != null) {
                    CONFIG_ROW_ID = KEY_ROWID + "="
                            + Integer.parseInt(configRowId);
                    db.update(USER_PREFERRED_APPOINTMENTS_TABLE, dbPrefferedApps,
                            CONFIG_ROW_ID, null);
                } else {
                    db.insertOrThrow(USER_PREFERRED_APPOINTMENTS_TABLE, null,
                            dbPrefferedApps);
                }

            } catch (SQLException e) {
                e.printStackTrace();
                db.close();
                return false;
            }

            // CLOSE DATABASE
            db.close();
            return true;
        }
    }

    // DELETE USERS PREFERRED APPOINTMENTS, OR ALL WHEN ROW INDEX IS NULL
    public synchronized boolean DeletePreferredDoctors(String rowIndex) {
        // Same null, empty and digits rules as the other delete helpers, applied to the preferred
        // table.
        synchronized (Lock) {
            try {
                db = mOpenHelper.getWritableDatabase();
                if (rowIndex != null) {
                    if (rowIndex.length() > 0) {
                        db.delete(USER_PREFERRED_APPOINTMENTS_TABLE, KEY_ROWID
                                + "=" + Integer.parseInt(rowIndex), null);
                    }
                } else {
                    db.delete(USER_PREFERRED_APPOINTMENTS_TABLE, null, null);
                }
                // CLOSE DATABASE
                db.close();
            } catch (SQLException e) {
                db.close();
                e.printStackTrace();
                db.close();
                return false;
            }
            return true;
        }
    }

    // STORE CURRENT LOCATION DETAILS
    public synchronized boolean setDeviceCurrentLocationDetails(
            Bundle currentLocationDetails) {

        // Every device column is written from the bundle, NULL for absent keys. config_row_id
        // decides the action: exactly N/A inserts a new row, and any other value is parsed as the
        // _id to update. A null row id is not N/A, so it reaches Integer.parseInt and throws
        // NumberFormatException. The first save therefore needs N/A, and later saves need the id
        // that getDeviceCurrentLocationDetails returns.
        synchronized (Lock) {
            // INITIALIZE DATABASE
            db = mOpenHelper.getWritableDatabase();

            // SET VALUES FOR CONTENT VALUE PAIR
            ContentValues dbCurrnetLocation = new ContentValues();
            try {

                dbCurrnetLocation.put(DEVICE_LATITUDE,
                        (String) currentLocationDetails.get("deviceLatitude"));
                dbCurrnetLocation.put(DEVICE_LONGITUDE,
                        (String) currentLocationDetails.get("deviceLongitude"));
                dbCurrnetLocation.put(DEVICE_ALTITUDE,
                        (String) currentLocationDetails.get("deviceAltitude"));
                dbCurrnetLocation
                        .put(DEVICE_LAST_UPDATED_TIME_IN_MILLI,
                                (String) currentLocationDetails
                                        .get("deviceLastUpdatedTimeInMilli"));
                dbCurrnetLocation.put(DEVICE_ACURACY,
                        (String) currentLocationDetails.get("deviceAccuracy"));
                dbCurrnetLocation.put(DEVICE_EXTRAS,
                        (String) currentLocationDetails.get("deviceExtras"));
                dbCurrnetLocation.put(DEVICE_PROVIDER,
                        (String) currentLocationDetails.get("deviceProvider"));
                dbCurrnetLocation.put(DEVICE_ADDRESS,
                        (String) currentLocationDetails.get("deviceAddress"));
                dbCurrnetLocation.put(DEVICE_LOCALITY,
                        (String) currentLocationDetails.get("deviceLocality"));
                dbCurrnetLocation
                        .put(DEVICE_THROUGH_FARE,
                                (String) currentLocationDetails
                                        .get("deviceThroughfare"));
                dbCurrnetLocation
                        .put(DEVICE_POSTAL_CODE,
                                (String) currentLocationDetails
                                        .get("devicePostalCode"));
                dbCurrnetLocation
                        .put(DEVICE_COUNTRY_CODE,
                                (String) currentLocationDetails
                                        .get("deviceCountryCode"));
                dbCurrnetLocation
                        .put(DEVICE_COUNTRY_NAME,
                                (String) currentLocationDetails
                                        .get("deviceCountryName"));
                dbCurrnetLocation.put(DEVICE_PHONE,
                        (String) currentLocationDetails.get("devicePhone"));
                dbCurrnetLocation.put(DEVICE_URL,
                        (String) currentLocationDetails.get("deviceUrl"));

                // UPDATE VALUES IS ROW ID GIVEN
                String configRowId = (String) currentLocationDetails
                        .get("config_row_id");
                if (!"N/A".equals(configRowId)) {
                    CONFIG_ROW_ID = KEY_ROWID + "="
                            + Integer.parseInt(configRowId);
                    db.update(DEVICE_CURRENT_DETAILS_TABLE, dbCurrnetLocation,
                            CONFIG_ROW_ID, null);
                } else {
                    // INSERT VALUES
                    db.insertOrThrow(DEVICE_CURRENT_DETAILS_TABLE, null,
                            dbCurrnetLocation);
                }

            } catch (SQLException e) {
                e.printStackTrace();
                db.close();
                return false;
            }

            // CLOSE DATABASE
            db.close();
            return true;
        }
    }

    // GET CURRENT LOCATION DETAILS
    public synchronized Bundle getDeviceCurrentLocationDetails() {
        // Returns null when the table is empty. Each row builds a fresh Bundle, so with several
        // rows the one returned comes from the last row the cursor yields. Its config_row_id is
        // what setDeviceCurrentLocationDetails needs to update that row.
        synchronized (Lock) {
            db = mOpenHelper.getReadableDatabase();
            Bundle currentloc = null;

            String query = "select * from " + DEVICE_CURRENT_DETAILS_TABLE;

            Cursor cursor = db.rawQuery(query, null);

            // IF CURSOR IS ZERO THERE IS NO RECORDS
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    currentloc = new Bundle();
                    // The keys match those setDeviceCurrentLocationDetails reads, so the bundle
                    // can be edited and passed straight back.
                    currentloc.putString("config_row_id", cursor.getString(cursor.getColumnIndex(KEY_ROWID)));
                    currentloc.putString("deviceLatitude", cursor.getString(cursor.getColumnIndex(DEVICE_LATITUDE)));
                    currentloc.putString("deviceLongitude", cursor.getString(cursor.getColumnIndex(DEVICE_LONGITUDE)));
                    currentloc.putString("deviceAltitude", cursor.getString(cursor.getColumnIndex(DEVICE_ALTITUDE)));
                    currentloc.putString("deviceLastUpdatedTimeInMilli", cursor.getString(cursor.getColumnIndex(DEVICE_LAST_UPDATED_TIME_IN_MILLI)));
                    currentloc.putString("deviceAccuracy", cursor.getString(cursor.getColumnIndex(DEVICE_ACURACY)));
                    currentloc.putString("deviceExtras", cursor.getString(cursor.getColumnIndex(DEVICE_EXTRAS)));
                    currentloc.putString("deviceProvider", cursor.getString(cursor.getColumnIndex(DEVICE_PROVIDER)));
                    currentloc.putString("deviceAddress", cursor.getString(cursor.getColumnIndex(DEVICE_ADDRESS)));
                    currentloc.putString("deviceLocality", cursor.getString(cursor.getColumnIndex(DEVICE_LOCALITY)));
                    currentloc.putString("deviceThroughfare", cursor.getString(cursor.getColumnIndex(DEVICE_THROUGH_FARE)));
                    currentloc.putString("devicePostalCode", cursor.getString(cursor.getColumnIndex(DEVICE_POSTAL_CODE)));
                    currentloc.putString("deviceCountryCode", cursor.getString(cursor.getColumnIndex(DEVICE_COUNTRY_CODE)));
                    currentloc.putString("deviceCountryName", cursor.getString(cursor.getColumnIndex(DEVICE_COUNTRY_NAME)));
                    currentloc.putString("devicePhone", cursor.getString(cursor.getColumnIndex(DEVICE_PHONE)));
                    currentloc.putString("deviceUrl", cursor.getString(cursor.getColumnIndex(DEVICE_URL)));

                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
            return currentloc;
        }
    }

    // DELETE DEVICE CURRENT LOCATION DETAILS, OR ALL WHEN ROW INDEX IS NULL
    protected synchronized boolean deleteDeviceCurrentLocationDetails(
            String rowIndex) {
        // Same null, empty and digits rules as the other delete helpers.
        synchronized (Lock) {
            try {
                db = mOpenHelper.getWritableDatabase();
                if (rowIndex != null) {
                    if (rowIndex.length() > 0) {
                        db.delete(DEVICE_CURRENT_DETAILS_TABLE, KEY_ROWID + "="
                                + Integer.parseInt(rowIndex), null);
                    }
                } else {
                    db.delete(DEVICE_CURRENT_DETAILS_TABLE, null, null);
                }
                // CLOSE DATABASE
                db.close();
            } catch (SQLException e) {
                db.close();
                e.printStackTrace();
                db.close();
                return false;
            }
            return true;
        }
    }

    // WRITE ALL THE MEDICAL NEWS LINKS
    public synchronized boolean writeMedicalNewsLinks(JSONArray jsonArrayLinks) {
        // Each element needs uid, news_category, news_source, news_link and news_language;
        // otherwise getString throws JSONException and the call returns false, keeping the
        // elements already written. An element with config_row_id updates that row. Otherwise it
        // is inserted, and an insert whose link is already stored replaces the old row through the
        // column's ON CONFLICT REPLACE.
        synchronized (Lock) {
            // INITIALIZE DATABASE
            db = mOpenHelper.getWritableDatabase();

            // ITERATE WHOLE OF JSON ARRAY ELEMENTS TO INSERT TABLE FIELDS
            for (int arrayElements = 0; arrayElements < jsonArrayLinks.length(); arrayElements++) {

                // SET VALUES FOR CONTENT VALUE PAIR
                ContentValues dbConfig = new ContentValues();

                try {
                    // INSERT INTO TABLE
                    dbConfig.put(SERVER_UID,
                            jsonArrayLinks.getJSONObject(arrayElements)
                                    .getString("uid").toString());

                    dbConfig.put(MEDICAL_NEWS_CATEGORY,
                            jsonArrayLinks.getJSONObject(arrayElements)
                                    .getString("news_category").toString());

                    dbConfig.put(MEDICAL_NEWS_SOURCE, jsonArrayLinks
                            .getJSONObject(arrayElements).getString(
                                    "news_source").toString());

                    dbConfig.put(MEDICAL_NEWS_LINK, jsonArrayLinks
                            .getJSONObject(arrayElements).getString("news_link")
                            .toString());

                    dbConfig.put(MEDICAL_NEWS_LANGUAGE, jsonArrayLinks
                            .getJSONObject(arrayElements).getString(
                                    "news_language").toString());

                    // has() only checks that the key is present; the id must still parse as an
                    // integer.
                    String configRowId = jsonArrayLinks.getJSONObject(arrayElements)
                            .has("config_row_id") ?
                            jsonArrayLinks.getJSONObject(arrayElements).getString(
                                    "config_row_id")
                            : null;

                    // UPDATE IF CONFIG ROW FOUND ELSE INSERT RECORDS
                    if (configRowId != null) {
                        try {

                            CONFIG_ROW_ID = KEY_ROWID + "="
                                    + Integer.parseInt(jsonArrayLinks.getJSONObject(arrayElements)
                                    .getString("config_row_id"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        db.update(MEDICAL_NEWS_LINKS_TABLE, dbConfig, CONFIG_ROW_ID, null);

                    } else {

                        // insertOrThrow uses the default conflict mode, so the table's REPLACE
                        // rule on the link applies, unlike the CONFLICT_IGNORE used for news
                        // contents.
                        db.insertOrThrow(MEDICAL_NEWS_LINKS_TABLE, null, dbConfig);
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                    db.close();
                    return false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    db.close();
                    return false;
                }
            }

            // CLOSE DATABASE
            db.close();
            return true;
        }
    }

    // DELETE MEDICAL NEWS LINKS, OR ALL WHEN ROW INDEX IS NULL
    protected synchronized boolean deleteMedicalNewsLinks(String rowIndex) {
        // Same null, empty and digits rules, applied to the news links table.
        synchronized (Lock) {
            try {
                db = mOpenHelper.getWritableDatabase();
                if (rowIndex != null) {
                    if (rowIndex.length() > 0) {
                        db.delete(MEDICAL_NEWS_LINKS_TABLE, KEY_ROWID + "="
                                + Integer.parseInt(rowIndex), null);
                    }
                } else {
                    db.delete(MEDICAL_NEWS_LINKS_TABLE, null, null);
                }
                // CLOSE DATABASE
                db.close();
            } catch (SQLException e) {
                db.close();
                e.printStackTrace();
                db.close();
                return false;
            }
            return true;
        }
    }

    // GET LIST OF MEDICAL NEWS CATEGORIES AND LINKS
    public synchronized JSONArray getAllMedicalNewsLinks() {
        // Reads every link ordered by the category text, returning an empty array when there are
        // none. Each object has the keys writeMedicalNewsLinks reads plus config_row_id, so
        // writing an object back updates its row in place.
        synchronized (Lock) {
            JSONArray jsonArrayLinks = new JSONArray();

            JSONObject jobj;

            db = mOpenHelper.getReadableDatabase();

            Cursor cursor = db.rawQuery("select * from "
                    + MEDICAL_NEWS_LINKS_TABLE + " ORDER BY "
                    + MEDICAL_NEWS_CATEGORY + " ASC", null);

            // IF CURSOR IS ZERO THERE IS NO RECORDS
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {

                    jobj = new JSONObject();

                    try {

                        jobj.put("config_row_id", cursor.getString(cursor
                                .getColumnIndex(KEY_ROWID)));

                        jobj.put("uid",
                                cursor.getString(cursor
                                        .getColumnIndex(SERVER_UID)));

                        jobj.put(
                                "news_category",
                                cursor.getString(cursor
                                        .getColumnIndex(MEDICAL_NEWS_CATEGORY)));

                        jobj.put("news_source",
                                cursor.getString(cursor
                                        .getColumnIndex(MEDICAL_NEWS_SOURCE)));

                        jobj.put("news_link",
                                cursor.getString(cursor
                                        .getColumnIndex(MEDICAL_NEWS_LINK)));

                        jobj.put(
                                "news_language",
                                cursor.getString(cursor
                                        .getColumnIndex(MEDICAL_NEWS_LANGUAGE)));

                        // WRITE INTO ARRAY
                        jsonArrayLinks.put(jobj);

                    } catch (JSONException e) {
                        cursor.close();
                        db.close();
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
            return jsonArrayLinks;
        }
    }

    // WRITE ALL THE MEDICAL PAPER CONTENTS
    public synchronized boolean writeMedicalNewsPaperContentsInToDB(
            JSONArray jsonArrayNewsContents) {
        // One ContentValues is reused for every element, but all ten keys are put again before
        // each insert, so no value carries over from one element to the next. dateOfUpdate is
        // taken once, so the whole batch shares one stamp for DeleteMedicalNewsPapersContents to
        // compare.
        synchronized (Lock) {
            // INITIALIZE DATABASE
            db = mOpenHelper.getWritableDatabase();

            // CONTENT VALUE TO HOLD SINGLE CONTENT
            ContentValues dbConfig = new ContentValues();

            // SAME UPDATE TIME FOR ALL THE CONTENTS OF THIS WRITE
            String dateOfUpdate = Long.toString(Utility.GetTodayInMilliSeconds());

            try {

                // ITERATE WHOLE OF JSON ARRAY ELEMENTS
                for (int arrayElements = 0; arrayElements < jsonArrayNewsContents
                        .length(); arrayElements++) {

                    // A JSON failure skips only that element. An SQLException stops the loop and
                    // returns false, keeping earlier inserts.
                    try {

                        // INSERT INTO TABLE
                        dbConfig.put(NEWS_HEADLINES, jsonArrayNewsContents.getJSONObject(arrayElements).getString("headlines").trim());

                        dbConfig.put(NEWS_LINK, jsonArrayNewsContents.getJSONObject(arrayElements).getString("link").trim());

                        dbConfig.put(NEWS_DESCRIPTION, jsonArrayNewsContents.getJSONObject(arrayElements).getString("description").trim());

                        dbConfig.put(NEWS_IMAGE_URL, jsonArrayNewsContents.getJSONObject(arrayElements).getString("imageUrl").trim());

                        dbConfig.put(NEWS_INSERT_TIME, jsonArrayNewsContents.getJSONObject(arrayElements).getString("newsInsertDateAndTime").trim());

                        dbConfig.put(NEWS_UID, jsonArrayNewsContents.getJSONObject(arrayElements).getString("uid").trim());

                        dbConfig.put(NEWS_SOURCE, jsonArrayNewsContents.getJSONObject(arrayElements).getString("news_source").trim());

                        dbConfig.put(NEWS_CATEGORY, jsonArrayNewsContents.getJSONObject(arrayElements).getString("news_category").trim());

                        dbConfig.put(NEWS_LANGUAGE, jsonArrayNewsContents.getJSONObject(arrayElements).getString("news_language").trim());

                        // The insert below uses CONFLICT_IGNORE, which overrides the headline
                        // column's REPLACE, so an already stored headline keeps its first row,
                        // including its older DATA_OF_UPDATE. Headlines are trimmed first, so two
                        // that differ only by outer spaces count as the same.
                        dbConfig.put(DATA_OF_UPDATE, dateOfUpdate);

                        // DO THE INSERTION SINGLE BY SINGLE BY ITERATING THE ARRAY
                        db.insertWithOnConflict(MEDICAL_NEWS_CONTENTS_TABLE, null, dbConfig,
                                SQLiteDatabase.CONFLICT_IGNORE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
                db.close();
                return false;
            }

            db.close();
            return true;
        }
    }

    // DELETE MEDICAL NEWS PAPER CONTENTS OLDER THAN THE DELETE DAYS
    public synchronized boolean DeleteMedicalNewsPapersContents() {

        // The cut-off is today's millisecond value minus LIVE_NEWS_DELETE_DAYS times one day in
        // milliseconds, and rows whose DATA_OF_UPDATE is at or below it are deleted. With a today
        // value T and a delete-days setting of 3, every batch stamped at T minus three day-lengths
        // or earlier goes. The quoted cut-off compares numerically because of the CAST's NUMERIC
        // affinity.
        String delete = "CAST(" + DATA_OF_UPDATE + " AS LONG)"
                + " <="
                + "'"
                + (Utility.GetTodayInMilliSeconds() - (Utility.ONE_DAY_IN_MILLI_SECONDS * Utility.LIVE_NEWS_DELETE_DAYS))
                + "'";

        // false is returned only when the static context is null. An SQLException is printed and
        // still reported as true.
        if (context == null) {
            return false;
        }

        synchronized (Lock) {
            try {

                // INITIALIZE
                db = mOpenHelper.getWritableDatabase();
                db.delete(MEDICAL_NEWS_CONTENTS_TABLE, delete, null);

                // CLOSE DATABASE
                db.close();
            } catch (SQLException e) {
                db.close();
                e.printStackTrace();
            }
            return true;
        }
    }

    // READ MEDICAL NEWS CONTENTS OF A CATEGORY, NEWEST FIRST
    public synchronized JSONArray ReadMedicalNewsPaperContentsFromDB(String category) {
        // category is bound as a query argument. Rows are ordered by NEWS_INSERT_TIME as text, so
        // the order is chronological only when the stored values sort lexically the same way.
        // null, not an empty array, is returned when the category has no rows or an object fails
        // to build.
        synchronized (Lock) {
            db = mOpenHelper.getReadableDatabase();

            // RETENTION VALUES, NOT APPLIED TO THE QUERY
            long liveNewsTimeInMilliToRetain = Utility.GetTodayInMilliSeconds();
            long liveNewsDaysToRetain = Utility.LIVE_NEWS_RETAIN_DAYS;
            long liveNewsDeleteTimeInMilliToRetain = Utility.ONE_DAY_IN_MILLI_SECONDS;

            // CREATE INSTANCE TO GET ALL NEWS PAPERS
            JSONArray jsonArrayLiveNewsContents = null;

            String selectQuery = "select * from "
                    + MEDICAL_NEWS_CONTENTS_TABLE + " WHERE " +
                    NEWS_CATEGORY + " =?" + " ORDER BY " + NEWS_INSERT_TIME + " DESC";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});

            // IF CURSOR IS ZERO THERE IS NO RECORDS
            if (cursor.getCount() > 0) {
                jsonArrayLiveNewsContents = new JSONArray();
                cursor.moveToFirst();

                do {
                    try {
                        // JSON OBJECT TO HOLD JSON VALUES PER NEWS WHICH IS ADDED TO ARRAY
                        JSONObject jsonObject = new JSONObject();

                        // Every column is trimmed, so each must be non-NULL; the writer fills all
                        // of them.
                        jsonObject.put(
                                "headlines",
                                cursor.getString(cursor.getColumnIndex(NEWS_HEADLINES))
                                        .trim()
                        );

                        jsonObject.put(
                                "link",
                                cursor.getString(cursor.getColumnIndex(NEWS_LINK))
                                        .trim()
                        );

                        jsonObject.put(
                                "description",
                                cursor.getString(cursor.getColumnIndex(NEWS_DESCRIPTION))
                                        .trim()
                        );

                        jsonObject.put(
                                "imageUrl",
                                cursor.getString(cursor.getColumnIndex(NEWS_IMAGE_URL))
                                        .trim()
                        );

                        jsonObject.put(
                                "newsInsertDateAndTime",
                                cursor.getString(cursor.getColumnIndex(NEWS_INSERT_TIME))
                                        .trim()
                        );

                        jsonObject.put(
                                "uid",
                                cursor.getString(cursor.getColumnIndex(NEWS_UID))
                                        .trim()
                        );

                        jsonObject.put(
                                "news_source",
                                cursor.getString(cursor.getColumnIndex(NEWS_SOURCE))
                                        .trim());

                        jsonObject.put(
                                "news_category",
                                cursor.getString(cursor.getColumnIndex(NEWS_CATEGORY))
                                        .trim());

                        jsonObject.put(
                                "news_language",
                                cursor.getString(cursor.getColumnIndex(NEWS_LANGUAGE))
                                        .trim());

                        // dateOfUpdate carries the batch stamp written by
                        // writeMedicalNewsPaperContentsInToDB.
                        jsonObject.put(
                                "dateOfUpdate",
                                cursor.getString(cursor.getColumnIndex(DATA_OF_UPDATE))
                                        .trim());

                        jsonArrayLiveNewsContents.put(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }

                } while (cursor.moveToNext());

            }

            cursor.close();
            db.close();

            return jsonArrayLiveNewsContents;
        }
    }

    // GET MEDICAL NEWS CATEGORIES
    public synchronized JSONArray getMedicalNewsCategory() {
        // Returns one object per distinct category text in the links table, each with the single
        // key news_category. An empty table gives an empty array.
        synchronized (Lock) {
            // CREATE JSONARRAY
            JSONArray jsonArrayNewsCategories = new JSONArray();

            // INIT DB
            db = mOpenHelper.getReadableDatabase();

            Cursor cursor = db.rawQuery("select DISTINCT "
                    + MEDICAL_NEWS_CATEGORY + " from "
                    + MEDICAL_NEWS_LINKS_TABLE + " ASC", null);

            // HOLDS ONE NEWS CATEGORY
            JSONObject jsonObjectNewsCategory;

            // IF CURSOR IS WITH RECORDS
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    jsonObjectNewsCategory = new JSONObject();

                    try {
                        // PUT THE MEDICAL NEWS CATEGORY
                        jsonObjectNewsCategory
                                .put("news_category",
                                        cursor.getString(cursor
                                                .getColumnIndex(MEDICAL_NEWS_CATEGORY)));

                        jsonArrayNewsCategories.put(jsonObjectNewsCategory);
                    } catch (JSONException e) {
                        cursor.close();
                        db.close();
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return jsonArrayNewsCategories;
        }
    }

    // DEGREES TO RADIANS
    private double deg2rad(double degrees) {
        // Multiplies by pi over 180, so 180 degrees gives pi.
        return degrees * Math.PI / 180.0;
    }

    // RADIANS TO DEGREES
    private double rad2deg(double radians) {
        // Inverse of deg2rad, so pi gives 180.
        return radians * 180.0 / Math.PI;
    }

    // GREAT CIRCLE DISTANCE BETWEEN TWO COORDINATES IN MILES
    private double getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        // Spherical law of cosines: acos gives the central angle, which is converted to degrees.
        // Each degree is 60 nautical miles, and 1.1515 converts those to statute miles. Two points
        // one degree of latitude apart on the same meridian give 60 × 1.1515 = 69.09 miles.
        return rad2deg(Math.acos(Math.sin(deg2rad(latitude1)) * Math.sin(deg2rad(latitude2))
                + Math.cos(deg2rad(latitude1)) * Math.cos(deg2rad(latitude2))
                * Math.cos(deg2rad(longitude1 - longitude2)))) * 60.0 * 1.1515;
    }

    // TODAY'S MIDNIGHT IN SECONDS
    private long getTodayInSecondsFromMidNight() {
        // GregorianCalendar starts at the current time in the default time zone. Zeroing hour,
        // minute, second and millisecond leaves today's local midnight.
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Dividing by 1000L gives whole seconds. At 15:30 local time the result is 55,800 seconds
        // below the current seconds, ignoring the fraction.
        return calendar.getTimeInMillis() / 1000L;
    }

    // TOMORROW'S MIDNIGHT IN SECONDS
    private long getTomorrowInSecondsFromTodaysMidnight() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adding one DAY_OF_MONTH rolls the month and year as needed and keeps local midnight.
        // Across a daylight-saving change, the gap to today's midnight is therefore 23 or 25 hours
        // rather than 86,400 seconds.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() / 1000L;
    }

    // CLASSIFY THE APPOINTMENT AS TODAY, TOMORROW OR LATER
    private Utility.EventDay getEventDay(String dateOfAppointmentInSeconds) {
        // Defaults to LATER, which also covers appointments before today.
        Utility.EventDay val = Utility.EventDay.LATER;
        // Long.parseLong accepts only an optionally signed integer; empty or null text throws
        // NumberFormatException.
        long appointmentDateInSeconds = Long.parseLong(dateOfAppointmentInSeconds);

        // Uses todayInSeconds and tomorrowInSeconds as set by the caller. With today at
        // 1,000,000,000 and tomorrow at 1,000,086,400, a value of 1,000,050,000 is TODAY. A value
        // of 1,000,090,000 is TOMORROW, provided it is below tomorrow plus
        // Utility.ONE_DAY_INSECONDS.
        if ((appointmentDateInSeconds >= todayInSeconds)
                && (appointmentDateInSeconds < tomorrowInSeconds)) {
            val = Utility.EventDay.TODAY;
        } else if ((appointmentDateInSeconds >= tomorrowInSeconds)
                && (appointmentDateInSeconds < tomorrowInSeconds
                + Utility.ONE_DAY_INSECONDS)) {
            val = Utility.EventDay.TOMORROW;
        }
        return val;
    }

    // GET ALL APPOINTMENTS WHEN HISTORY IS REQUIRED, ELSE THE ONES FROM TODAY ONWARDS
    public synchronized JSONArray getAppointments(boolean isHistoryRequired) {
        // History mode returns every appointment, latest first. Otherwise it returns only rows
        // whose seconds are strictly above today's local midnight, soonest first, so an
        // appointment at exactly midnight is left out. Either way, an empty table gives an empty
        // array.
        synchronized (Lock) {
            JSONArray jsonArrayAppointments = new JSONArray();

            // INITIALIZE THE TODAY AND TOMORROWS TIME
            todayInSeconds = getTodayInSecondsFromMidNight();
            // Both bounds must be set before the loop, because getEventDay reads them from these
            // fields.
            tomorrowInSeconds = getTomorrowInSecondsFromTodaysMidnight();

            JSONObject jobj;

            db = mOpenHelper.getReadableDatabase();

            String selectQuery;

            if (isHistoryRequired) {
                selectQuery = "select * from "
                        + USER_APPOINTMENT_DETAILS_TABLE
                        + " ORDER BY CAST(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS AS LONG) DESC";

            } else {
                selectQuery = "select * from "
                        + USER_APPOINTMENT_DETAILS_TABLE
                        + " WHERE CAST(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS AS LONG) > '" +
                        todayInSeconds
                        + "' ORDER BY CAST(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS AS LONG) ASC";
            }

            // ORDER BY CASTs the text seconds, so rows sort numerically rather than as strings.
            Cursor cursor = db.rawQuery(selectQuery, null);

            // EACH SECTION TITLE IS ADDED ONLY ONCE
            boolean addTodayTitle = true;
            // Each flag stays true until the first row of its section has been labelled.
            boolean addTomorrowTitle = true;
            boolean addLaterTitle = true;

            // IF CURSOR IS ZERO THERE IS NO RECORDS
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {
                    jobj = new JSONObject();
                    try {
                        // The key set matches readOneAppointmentData, and values are not trimmed
                        // here.
                        jobj.put("config_row_id",
                                cursor.getString(cursor
                                        .getColumnIndex(KEY_ROWID)));
                        jobj.put(
                                "doctors_name",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_NAME)));
                        jobj.put("doctors_or_establishment_category",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_CATEGORY)));
                        jobj.put(
                                "hospital_address",
                                cursor.getString(cursor
                                        .getColumnIndex(HOSPITAL_ADDRESS)));
                        jobj.put(
                                "appointment_details",
                                cursor.getString(cursor
                                        .getColumnIndex(APPOINTMENT_DETAILS)));
                        jobj.put(
                                "date_of_appointment",
                                cursor.getString(cursor
                                        .getColumnIndex(DATE_OF_APPOINTMENT)));
                        jobj.put(
                                "date_and_time_of_appointment_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS)));
                        jobj.put("time_of_appointment",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_APPOINTMENT)));
                        jobj.put(
                                "time_of_reminder",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_REMINDER)));
                        jobj.put(
                                "time_of_reminder_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_REMINDER_IN_SECONDS)));
                        jobj.put(
                                "a_day_before_date_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(A_DAY_BEFORE_REMINDER_IN_SECONDS)));
                        jobj.put(
                                "voice_reminder_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(REMIND_A_DAY_BEFORE_FLAG)));
                        jobj.put(
                                "doctors_email",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_EMAIL)));
                        jobj.put(
                                "doctors_phone",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_PHONE)));
                        jobj.put(
                                "appointment_day_notify_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(APPOINTMENT_DAY_NOTFY_FLAG)));
                        jobj.put(
                                "previous_day_notify_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(PREVIOUS_DAY_NOTFY_FLAG)));

                        jobj.put("place_id", cursor.getString(cursor
                                .getColumnIndex(PLACE_ID)));

                        // DECIDE THE EVENT TITLE
                        Utility.EventDay event = getEventDay(cursor.getString(cursor
                                .getColumnIndex(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS)));

                        // PUT THE EVENT TITLE

                        if ((event == Utility.EventDay.TODAY)
                                && addTodayTitle) {
                            // The first row of each day class gets the Utility.EventDay value
                            // itself as item_title, and every later row of that class gets an
                            // empty string. In ascending order, with rows at today 09:00, today
                            // 14:00, tomorrow and next week, the titles are TODAY, empty,
                            // TOMORROW, LATER.
                            addTodayTitle = false;
                            jobj.put("item_title", Utility.EventDay.TODAY);

                        } else if ((event == Utility.EventDay.TOMORROW)
                                && addTomorrowTitle) {
                            addTomorrowTitle = false;
                            jobj.put("item_title", Utility.EventDay.TOMORROW);
                        } else if ((event == Utility.EventDay.LATER)
                                && addLaterTitle) {
                            addLaterTitle = false;
                            jobj.put("item_title", Utility.EventDay.LATER);
                        } else {
                            jobj.put("item_title", "");
                        }

                        // PUT IN ARRAY
                        jsonArrayAppointments.put(jobj);

                    } catch (JSONException e) {
                        cursor.close();
                        db.close();
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
            return jsonArrayAppointments;
        }
    }

    // GET APPOINTMENT TO SAVE ON SERVER
    public synchronized JSONArray getAppointmentsToSaveInServer(long rowid) {
        // Same row shape as getAppointments, but limited to the row whose _id equals rowid, so the
        // array holds at most one object, and that object always has a non-empty item_title. The
        // flag is emitted as remind_a_day_before_flag, the key writeAllAppointmentData reads, so
        // exported objects can be imported by it.
        synchronized (Lock) {
            JSONArray jsonArrayAppointments = new JSONArray();

            // INITIALIZE THE TODAY AND TOMORROWS TIME
            todayInSeconds = getTodayInSecondsFromMidNight();
            tomorrowInSeconds = getTomorrowInSecondsFromTodaysMidnight();

            JSONObject jobj;

            db = mOpenHelper.getReadableDatabase();

            String selectQuery;

            selectQuery = "select * from "
                    + USER_APPOINTMENT_DETAILS_TABLE
                    + " WHERE CAST(" + KEY_ROWID + " AS LONG) " + "='"
                    + rowid + "'";

            // CAST(_id AS LONG) compares numerically with the quoted rowid, as in the other CAST
            // queries.
            Cursor cursor = db.rawQuery(selectQuery, null);

            // EACH SECTION TITLE IS ADDED ONLY ONCE
            boolean addTodayTitle = true;
            boolean addTomorrowTitle = true;
            boolean addLaterTitle = true;

            // IF CURSOR IS ZERO THERE IS NO RECORDS
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {
                    jobj = new JSONObject();
                    try {
                        jobj.put("config_row_id",
                                cursor.getString(cursor
                                        .getColumnIndex(KEY_ROWID)));
                        jobj.put(
                                "doctors_name",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_NAME)));
                        jobj.put("doctors_or_establishment_category",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_OR_ESTABLISHMENT_CATEGORY)));
                        jobj.put(
                                "hospital_address",
                                cursor.getString(cursor
                                        .getColumnIndex(HOSPITAL_ADDRESS)));
                        jobj.put(
                                "appointment_details",
                                cursor.getString(cursor
                                        .getColumnIndex(APPOINTMENT_DETAILS)));
                        jobj.put(
                                "date_of_appointment",
                                cursor.getString(cursor
                                        .getColumnIndex(DATE_OF_APPOINTMENT)));
                        jobj.put(
                                "date_and_time_of_appointment_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS)));
                        jobj.put("time_of_appointment",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_APPOINTMENT)));
                        jobj.put(
                                "time_of_reminder",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_REMINDER)));
                        jobj.put(
                                "time_of_reminder_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(TIME_OF_REMINDER_IN_SECONDS)));
                        jobj.put(
                                "a_day_before_date_in_seconds",
                                cursor.getString(cursor
                                        .getColumnIndex(A_DAY_BEFORE_REMINDER_IN_SECONDS)));
                        // This is the one reader that names the flag remind_a_day_before_flag
                        // instead of voice_reminder_flag.
                        jobj.put(
                                "remind_a_day_before_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(REMIND_A_DAY_BEFORE_FLAG)));
                        jobj.put(
                                "doctors_email",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_EMAIL)));
                        jobj.put(
                                "doctors_phone",
                                cursor.getString(cursor
                                        .getColumnIndex(DOCTORS_PHONE)));
                        jobj.put(
                                "appointment_day_notify_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(APPOINTMENT_DAY_NOTFY_FLAG)));
                        jobj.put(
                                "previous_day_notify_flag",
                                cursor.getString(cursor
                                        .getColumnIndex(PREVIOUS_DAY_NOTFY_FLAG)));

                        jobj.put("place_id", cursor.getString(cursor
                                .getColumnIndex(PLACE_ID)));

                        // DECIDE THE EVENT TITLE
                        Utility.EventDay event = getEventDay(cursor.getString(cursor
                                .getColumnIndex(DATE_AND_TIME_OF_APPOINTMENT_IN_SECONDS)));

                        // PUT THE EVENT TITLE
                        if ((event == Utility.EventDay.TODAY)
                                && addTodayTitle) {
                            addTodayTitle = false;
                            jobj.put("item_title", Utility.EventDay.TODAY);

                        } else if ((event == Utility.EventDay.TOMORROW)
                                && addTomorrowTitle) {
                            addTomorrowTitle = false;
                            jobj.put("item_title", Utility.EventDay.TOMORROW);
                        } else if ((event == Utility.EventDay.LATER)
                                && addLaterTitle) {
                            addLaterTitle = false;
                            jobj.put("item_title", Utility.EventDay.LATER);
                        } else {
                            jobj.put("item_title", "");
                        }

                        // PUT IN ARRAY
                        jsonArrayAppointments.put(jobj);

                    } catch (JSONException e) {
                        cursor.close();
                        db.close();
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
            return jsonArrayAppointments;
        }
    }


    // APPLICATION SETTING TABLE
    public synchronized long WriteAppSettings(Bundle saveSettings) {
        // All five settings are written even when their key is absent, in which case the column
        // becomes NULL, so an update must carry every setting it wants to keep. Returns the rows
        // changed for an update, the new _id for an insert, or -1 on SQLException.
        synchronized (Lock) {

            // INITIALIZE DATABASE
            db = mOpenHelper.getWritableDatabase();

            // SET VALUES FOR CONTENT VALUE PAIR
            ContentValues dbWritings = new ContentValues();

            long result;

            // PUT DATA FROM BUNDLE
            try {

                // COPY DATA TO TABLE
                dbWritings.put(UID, (String) saveSettings.get("uid"));
                dbWritings.put(APP_PLAY_STORE_VERSION, (String) saveSettings.get("app_play_store_version"));
                dbWritings.put(APP_PLAY_STORE_VERSION_LAST_CHECKED_DATE, (String) saveSettings.get("app_play_store_version_last_checked_date"));
                dbWritings.put(APP_RATINGS_DIALOG_DISPLAYED_TIME, (String) saveSettings.get("app_ratings_dialog_displayed_time"));

                dbWritings.put(DATA_RESTORED_STATE, (String) saveSettings.get("data_restored_state"));

                String configRowId = (String) saveSettings.get("config_row_id");

                // WRITE DATA TO TABLE IF ROW ID IS PRESENT

                if (configRowId != null) {

                    // BUILD THE WHERE CLAUSE FROM THE ROW ID
                    CONFIG_ROW_ID = KEY_ROWID + "="
                            + Integer.parseInt(configRowId);

                    // UPDATE THE CURRENT RECORD
                    result = db.update(APPLICATION_SETTING_TABLE, dbWritings,
                            CONFIG_ROW_ID, null);

                } else {

                    // INSERT THE RECORD
                    result = db.insertOrThrow(APPLICATION_SETTING_TABLE, null,
                            dbWritings);

                }

            } catch (SQLException e) {
                e.printStackTrace();
                db.close();
                return -1;
            }

            // CLOSE DATABASE
            db.close();
            return result;
        }
    }

    // READ THE APP SETTING DETAILS
    public synchronized Bundle ReadAppSettings() {
        // Reads only the first row. Returns null when there is no row; otherwise it returns a
        // bundle with the keys WriteAppSettings takes, including config_row_id for updating that
        // row. NULL columns come back as null strings.
        synchronized (Lock) {

            if (mOpenHelper == null) {
                // HELPER NOT INITIALIZED YET
                return null;
            }

            Bundle settingsBundle = null;

            if (mOpenHelper != null) {
                db = mOpenHelper.getReadableDatabase();

                if (db != null) {

                    Cursor cursor = db
                            .rawQuery("SELECT * FROM " + APPLICATION_SETTING_TABLE
                                    + " LIMIT 1", null);

                    try {

                        if (cursor.getCount() <= 0) {
                            cursor.close();
                            db.close();
                            return settingsBundle;
                        }

                        cursor.moveToFirst();

                        // INSTANTIATE SETTINGS BUNDLE
                        settingsBundle = new Bundle();

                        try {
                            // GET ROW ID OF FOUND RECORD
                            settingsBundle.putString("config_row_id", cursor
                                    .getString(cursor.getColumnIndex(KEY_ROWID)));

                            settingsBundle.putString("uid", cursor.getString(cursor.getColumnIndex(UID)));

                            settingsBundle
                                    .putString("app_play_store_version", cursor.getString(cursor.getColumnIndex(APP_PLAY_STORE_VERSION)));
                            settingsBundle
                                    .putString("app_play_store_version_last_checked_date", cursor.getString(cursor.getColumnIndex(APP_PLAY_STORE_VERSION_LAST_CHECKED_DATE)));
                            settingsBundle
                                    .putString("app_ratings_dialog_displayed_time", cursor.getString(cursor.getColumnIndex(APP_RATINGS_DIALOG_DISPLAYED_TIME)));
                            settingsBundle
                                    .putString("data_restored_state", cursor.getString(cursor.getColumnIndex(DATA_RESTORED_STATE)));
                        } catch (SQLiteException e) {
                            // IGNORED, PARTIAL BUNDLE IS RETURNED
                        }

                    } catch (SQLiteException e) {
                        // IGNORED
                    }
                    cursor.close();
                    db.close();
                }
            }
            return settingsBundle;
        }
    }

    // DELETE APPLICATION SETTINGS, OR ALL WHEN ROW INDEX IS NULL
    protected synchronized boolean DeleteSettings(String rowIndex) {
        // Same null, empty and digits rules, applied to the settings table.
        synchronized (Lock) {
            try {
                db = mOpenHelper.getWritableDatabase();
                if (rowIndex != null) {
                    if (rowIndex.length() > 0) {
                        db.delete(APPLICATION_SETTING_TABLE, KEY_ROWID + "="
                                + Integer.parseInt(rowIndex), null);
                    }
                } else {
                    db.delete(APPLICATION_SETTING_TABLE, null, null);
                }
                // CLOSE DATABASE
                db.close();
            } catch (SQLException e) {
                db.close();
                e.printStackTrace();
                db.close();
                return false;
            }
            return true;
        }
    }

    // PROFILE TABLE
    public synchronized long WriteProfile(Bundle saveProfile) {
        // Text fields are copied only when the bundle holds them, so an update leaves absent ones
        // unchanged. The two image columns are always written, as NULL when the byte array is
        // missing, so an update without image keys clears both stored images.
        synchronized (Lock) {

            // INITIALIZE DATABASE
            db = mOpenHelper.getWritableDatabase();

            // SET VALUES FOR CONTENT VALUE PAIR
            ContentValues dbWritings = new ContentValues();

            long result;

            // PUT DATA FROM BUNDLE
            try {

                // COPY DATA TO TABLE
                if (saveProfile.get("uid") != null) {
                    dbWritings.put("UID", (String) saveProfile.get("uid"));
                }
                if (saveProfile.get("profile_email_id") != null) {
                    dbWritings.put(PROFILE_EMAIL_ID, (String) saveProfile.get("profile_email_id"));
                }
                if (saveProfile.get("profile_name") != null) {
                    dbWritings.put(PROFILE_NAME, (String) saveProfile.get("profile_name"));
                }
                if (saveProfile.get("profile_suburb") != null) {
                    dbWritings.put(PROFILE_SUBURB, (String) saveProfile.get("profile_suburb"));
                }
                if (saveProfile.get("profile_private_health_insurance_number") != null) {
                    dbWritings.put(PROFILE_PRIVATE_HEALTH_INSURANCE_NUMBER, (String) saveProfile.get("profile_private_health_insurance_number"));
                }

                // getByteArray returns null for an absent key or for a key holding a different
                // type.
                if (saveProfile.getByteArray("profile_private_health_insurance_image") != null) {
                    dbWritings.put(PROFILE_PRIVATE_HEALTH_INSURANCE_IMAGE, saveProfile.getByteArray("profile_private_health_insurance_image"));
                } else {
                    dbWritings.put(PROFILE_PRIVATE_HEALTH_INSURANCE_IMAGE, (byte[]) null);
                }

                if (saveProfile.get("profile_public_health_care_number") != null) {
                    dbWritings.put(PROFILE_PUBLIC_HEALTH_CARE_NUMBER, (String) saveProfile.get("profile_public_health_care_number"));
                }

                if (saveProfile.getByteArray("profile_public_health_care_image") != null) {
                    dbWritings.put(PROFILE_PUBLIC_HEALTH_CARE_IMAGE, saveProfile.getByteArray("profile_public_health_care_image"));
                } else {
                    dbWritings.put(PROFILE_PUBLIC_HEALTH_CARE_IMAGE, (byte[]) null);
                }

                if (saveProfile.get("user_suburb_latitude") != null) {
                    dbWritings.put(PROFILE_SUBURB_LATITUDE, (String) saveProfile.get("user_suburb_latitude"));
                }

                if (saveProfile.get("user_suburb_longitude") != null) {
                    dbWritings.put(PROFILE_SUBURB_LONGITUDE, (String) saveProfile.get("user_suburb_longitude"));
                }

                if (saveProfile.get("direct_purchase_key") != null) {
                    dbWritings.put(DIRECT_PURCHASE_KEY, (String) saveProfile.get("direct_purchase_key"));
                }

                if (saveProfile.get("data_server_sync_time") != null) {
                    dbWritings.put(DATA_SERVER_SYNC_TIME, (String) saveProfile.get("data_server_sync_time"));
                }

                // Same row-id rule as the other writers: absent inserts a new row, and digits
                // update that row.
                String configRowId = (String) saveProfile.get("config_row_id");

                // WRITE DATA TO TABLE IF ROW ID IS PRESENT

                if (configRowId != null) {

                    // BUILD THE WHERE CLAUSE FROM THE ROW ID
                    CONFIG_ROW_ID = KEY_ROWID + "="
                            + Integer.parseInt(configRowId);

                    // UPDATE THE CURRENT RECORD
                    result = db.update(PROFILE_TABLE, dbWritings,
                            CONFIG_ROW_ID, null);

                } else {

                    // INSERT THE RECORD
                    result = db.insertOrThrow(PROFILE_TABLE, null,
                            dbWritings);

                }

            } catch (SQLException e) {
                e.printStackTrace();
                db.close();
                return -1;
            }

            // CLOSE DATABASE
            db.close();
            return result;
        }
    }

    // READ THE APP PROFILE DETAILS
    public synchronized Bundle ReadProfile() {
        // Reads the first profile row. Only non-NULL columns are copied, so a key missing from the
        // returned bundle means that column is NULL. The image columns come back as byte arrays
        // under the keys WriteProfile reads. Returns null when there is no row.
        synchronized (Lock) {

            if (mOpenHelper == null) {
                // HELPER NOT INITIALIZED YET
                return null;
            }

            Bundle profileBundle = null;

            if (mOpenHelper != null) {
                db = mOpenHelper.getReadableDatabase();

                if (db != null) {

                    Cursor cursor = db
                            .rawQuery("SELECT * FROM " + PROFILE_TABLE
                                    + " LIMIT 1", null);

                    try {

                        if (cursor.getCount() <= 0) {
                            cursor.close();
                            db.close();
                            return profileBundle;
                        }

                        cursor.moveToFirst();

                        // INSTANTIATE PROFILE BUNDLE
                        profileBundle = new Bundle();

                        try {
                            // GET ROW ID OF FOUND RECORD
                            if (!cursor.isNull(cursor.getColumnIndex(KEY_ROWID))) {
                                // Each check uses isNull, so a stored empty string is still
                                // copied, while NULL is left out.
                                profileBundle.putString("config_row_id", cursor.getString(cursor.getColumnIndex(KEY_ROWID)));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex("UID"))) {
                                profileBundle.putString("uid", cursor.getString(cursor.getColumnIndex("UID")));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex(PROFILE_EMAIL_ID))) {
                                profileBundle.putString("profile_email_id", cursor.getString(cursor.getColumnIndex(PROFILE_EMAIL_ID)));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex(PROFILE_NAME))) {
                                profileBundle.putString("profile_name", cursor.getString(cursor.getColumnIndex(PROFILE_NAME)));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex(PROFILE_SUBURB))) {
                                profileBundle.putString("profile_suburb", cursor.getString(cursor.getColumnIndex(PROFILE_SUBURB)));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex(PROFILE_PRIVATE_HEALTH_INSURANCE_NUMBER))) {
                                profileBundle.putString("profile_private_health_insurance_number", cursor.getString(cursor.getColumnIndex(PROFILE_PRIVATE_HEALTH_INSURANCE_NUMBER)));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex(PROFILE_PRIVATE_HEALTH_INSURANCE_IMAGE))) {
                                // getBlob returns the exact bytes stored, ready for
                                // ByteArrayToImage.
                                profileBundle.putByteArray("profile_private_health_insurance_image", cursor.getBlob(cursor.getColumnIndex(PROFILE_PRIVATE_HEALTH_INSURANCE_IMAGE)));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex(PROFILE_PUBLIC_HEALTH_CARE_NUMBER))) {
                                profileBundle.putString("profile_public_health_care_number", cursor.getString(cursor.getColumnIndex(PROFILE_PUBLIC_HEALTH_CARE_NUMBER)));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex(PROFILE_PUBLIC_HEALTH_CARE_IMAGE))) {
                                profileBundle.putByteArray("profile_public_health_care_image", cursor.getBlob(cursor.getColumnIndex(PROFILE_PUBLIC_HEALTH_CARE_IMAGE)));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex(PROFILE_SUBURB_LATITUDE))) {
                                profileBundle.putString("user_suburb_latitude", cursor.getString(cursor.getColumnIndex(PROFILE_SUBURB_LATITUDE)));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex(PROFILE_SUBURB_LONGITUDE))) {
                                profileBundle.putString("user_suburb_longitude", cursor.getString(cursor.getColumnIndex(PROFILE_SUBURB_LONGITUDE)));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex(DIRECT_PURCHASE_KEY))) {
                                profileBundle.putString("direct_purchase_key", cursor.getString(cursor.getColumnIndex(DIRECT_PURCHASE_KEY)));
                            }
                            if (!cursor.isNull(cursor.getColumnIndex(DATA_SERVER_SYNC_TIME))) {
                                profileBundle.putString("data_server_sync_time", cursor.getString(cursor.getColumnIndex(DATA_SERVER_SYNC_TIME)));
                            }
                        } catch (SQLiteException e) {
                            // IGNORED, PARTIAL BUNDLE IS RETURNED
                        }

                    } catch (SQLiteException e) {
                        // IGNORED
                    }
                    cursor.close();
                    db.close();
                }
            }
            return profileBundle;
        }
    }

    /**
     * PNG is lossless, so Bitmap.compress ignores the quality argument 0. A null bitmap returns
     * null, which WriteProfile stores as NULL.
     */
    public byte[] ImageToByteArray(Bitmap b) {
        byte[] imageArrayByte = null;
        if (b != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 0, bos);
            imageArrayByte = bos.toByteArray();
        }
        return imageArrayByte;
    }

    /**
     * Decodes bytes stored by ImageToByteArray. BitmapFactory returns null when the bytes are not
     * a decodable image, and a null array also returns null.
     */
    public Bitmap ByteArrayToImage(byte[] b) {
        if (b != null) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

}
