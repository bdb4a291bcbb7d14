/*
 * Shows and edits the user's stored profile: a read-only registered email, a name, private
 * insurance and public health care numbers, and a camera photo of each card. onCreateView inflates
 * the layout, binds views with ButterKnife, runs init to wire fonts, listeners and the
 * CPersistData store, then calls getProfile to fill the form from the stored profile. Tapping Save
 * hides the button and shows a progress dialog, and saveProfile then runs on the main thread.
 * saveProfile packs the form into a Bundle and starts three tasks: a local write, a server upload,
 * and a purchase-key lookup whose answer is written back into the stored profile. The local
 * write's result decides the toast, the move to the home fragment and the closing of the dialog.
 */
package com.melrenex.drappointmentlite.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrenex.drappointmentlite.CAppointmentsListViewFragment;
import com.melrenex.drappointmentlite.CCreateNewAppointmentFragment;
import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.utils.CHttpServer;
import com.melrenex.drappointmentlite.utils.CPersistData;
import com.melrenex.drappointmentlite.utils.IAsyncTaskServerConnection;
import com.melrenex.drappointmentlite.utils.Utility;
import com.melrenex.drappointmentlite.vendors.autocomp.AccountAutoCompleteEditText;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment whose view references are filled once per onCreateView and then shared by all the
 * listeners and tasks below, so none of them may run before init has completed.
 */
public class Profile extends Fragment {
    /**
     * Request codes given to startActivityForResult; onActivityResult compares against them to
     * decide which card a returned photo belongs to, so the two values must differ.
     */
    private static final int CAMERA_REQUEST_PRIVATE = 8888;
    private static final int CAMERA_REQUEST_PUBLIC = 8889;
    private Context context = null;
    /**
     * These three views are filled by ButterKnife.bind in onCreateView; all other view fields are
     * filled by findViewById inside init.
     */
    @BindView(R.id.scrollViewProfile)
    ScrollView mScrollViewProfile;
    @BindView(R.id.textViewTitleAddPublicHealthCare)
    TextView mTitleAddPublicHealthCare;
    @BindView(R.id.textViewTitleAddPrivateInsurance)
    TextView mTvTitleAddPrivateInsurance;
    private String TAG = "Profile";
    /**
     * Taken from the stored profile in getProfile and put back unchanged in saveProfile, so a save
     * carries the id of the row that was loaded; it stays null when no profile was read.
     */
    private String profile_config_row_id = null;
    private RelativeLayout mRLSavePrivateInsurance = null, mRLSavePublicHealthCare = null;
    private CPersistData mDatabase = null;
    private TextView tvRegisteredEmail = null, tvRegisteredName = null,
            tvPrivateHealthInsuranceNumber = null, tvPublicHealthCareNumber = null,
            tvFreeOrPaidVersionDetails = null;
    private AccountAutoCompleteEditText etRegisteredEmail = null, etRegisteredName = null,
            etPrivateHealthInsuranceNumber = null,
            etPublicHealthCareNumber = null;
    private ImageView ivPrivateInsurance = null, ivPublicHealthCare = null;
    private Button buttonSavePrivateInsurance = null, buttonPrivateHealthInsuranceClear = null,
            buttonSavePublicHealthCare = null, buttonPublicHealthCareClear = null, buttonSave = null,
            buttonCancel = null;
    private LinearLayout linearLayoutPrivateHealthInsuranceClear = null,
            LinearLayoutPublicHealthCareClear = null;
    private ProgressDialog mShowProgressDlg = null;
    /**
     * Direct purchase key read from the stored profile; together with the store key it picks the
     * paid or free label in getProfile.
     */
    private String mPurchaseKey = "";
    private Handler suburbResponseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });
    /**
     * Hides the soft keyboard when an Enter key event arrives; returning false lets the edit text
     * still handle the key itself.
     */
    View.OnKeyListener editorKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Utility.HideKeyBoardGeneral(context, getActivity());
            }
            return false;
        }
    };

    /**
     * Makes a new ARGB_8888 bitmap of the same size, paints a rounded rectangle with corner radius
     * pixels, then draws the source over it. The input bitmap is not drawn on. For example, pixels
     * 2 gives corners cut on a 2-pixel radius and transparent outside them.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle was already painted, which
        // is what clips the corners away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Fills the form from the stored profile. When ReadProfile returns null the form keeps the
     * state init gave it: empty fields, hidden images and clear rows. A label gets its field's
     * hint only when the stored value is non-empty. This matches what AllTextWatcher does while
     * typing, since these setText calls happen here and the labels are set directly.
     */
    private void getProfile() {
        Bundle mBundle = mDatabase.ReadProfile();
        if (mBundle != null) {
            profile_config_row_id = mBundle.getString("config_row_id");
            etRegisteredEmail.setText(mBundle.getString("profile_email_id"));

            if (etRegisteredName != null) {
                etRegisteredName.setText(mBundle.getString("profile_name"));
                if (mBundle.getString("profile_name") != null && (mBundle.getString("profile_name").length() > 0)) {
                    tvRegisteredName.setText(etRegisteredName.getHint());
                }
            }
            if ((mBundle.getString("profile_private_health_insurance_number") != null) && (mBundle.getString("profile_private_health_insurance_number").length() > 0)) {
                etPrivateHealthInsuranceNumber.setText(mBundle.getString("profile_private_health_insurance_number"));
                tvPrivateHealthInsuranceNumber.setText(etPrivateHealthInsuranceNumber.getHint());
            }

            if ((mBundle.getString("profile_public_health_care_number") != null) && (mBundle.getString("profile_public_health_care_number").length() > 0)) {
                etPublicHealthCareNumber.setText(mBundle.getString("profile_public_health_care_number"));
                tvPublicHealthCareNumber.setText(etPublicHealthCareNumber.getHint());
            }

            // Each stored image drives the same trio of views as onActivityResult and the clear
            // listeners. A decoded bitmap shows the image and its clear row and hides the capture
            // area, and a null result does the reverse.
            Bitmap bImagePrivate = mDatabase.ByteArrayToImage(mBundle.getByteArray("profile_private_health_insurance_image"));
            Bitmap bImagePublic = mDatabase.ByteArrayToImage(mBundle.getByteArray("profile_public_health_care_image"));

            if (bImagePrivate != null) {
                ivPrivateInsurance.setImageBitmap(bImagePrivate);
                mRLSavePrivateInsurance.setVisibility(View.GONE);
                ivPrivateInsurance.setVisibility(View.VISIBLE);
                linearLayoutPrivateHealthInsuranceClear.setVisibility(View.VISIBLE);
            } else {
                ivPrivateInsurance.setImageBitmap(null);
                mRLSavePrivateInsurance.setVisibility(View.VISIBLE);
                ivPrivateInsurance.setVisibility(View.GONE);
                linearLayoutPrivateHealthInsuranceClear.setVisibility(View.GONE);
            }

            if (bImagePublic != null) {
                ivPublicHealthCare.setImageBitmap(bImagePublic);
                mRLSavePublicHealthCare.setVisibility(View.GONE);
                ivPublicHealthCare.setVisibility(View.VISIBLE);
                LinearLayoutPublicHealthCareClear.setVisibility(View.VISIBLE);
            } else {
                ivPublicHealthCare.setImageBitmap(null);
                mRLSavePublicHealthCare.setVisibility(View.VISIBLE);
                ivPublicHealthCare.setVisibility(View.GONE);
                LinearLayoutPublicHealthCareClear.setVisibility(View.GONE);
            }

            // The label reads paid when either key is longer than 10 characters. A 12-character
            // direct purchase key gives paid even with an empty store key; two keys of 10
            // characters or fewer give free.
            String key = Utility.getConsumerkey(context, "PLAY_STORE_PURCHASE_KEY");
            mPurchaseKey = mBundle.getString("direct_purchase_key");

            if (key.length() > 10 || mPurchaseKey.length() > 10) {
                tvFreeOrPaidVersionDetails.setText(getResources().getString(R.string.paid_version));
            } else {
                tvFreeOrPaidVersionDetails.setText(getResources().getString(R.string.free_version));
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at a quality picked from its in-memory size, decodes it back,
     * then scales it so that its longer side is 1280 pixels. The result carries the JPEG loss and
     * is always a new bitmap.
     */
    public static Bitmap getScaledImage(Context c, Bitmap bitmap) {

        int screenSize = c.getResources().getConfiguration().screenLayout & android
                .content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);


        byte[] byteArray = null;
        ByteArrayOutputStream stream = null;
        int percent;

        // Quality bands by getByteCount: under 1,000,000 bytes gives 100, under 5,000,000 gives
        // 70, under 10,000,000 gives 40, and anything larger gives 20. For example, a 1000 by 1000
        // ARGB_8888 bitmap is 4,000,000 bytes, so it is compressed at 70.
        if (bitmap.getByteCount() < 1000000) {
            percent = 100;
        } else if (bitmap.getByteCount() < 5000000) {
            percent = 70;
        } else if (bitmap.getByteCount() < 10000000) {
            percent = 40;
        } else {
            percent = 20;
        }

        if (bitmap != null) {

            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, percent, stream);
            byteArray = stream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            // The longer side becomes 1280 pixels and the shorter keeps the picture's proportions.
            int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Integer arithmetic, multiplied before dividing. A 320 by 240 bitmap gives
            // 320*1280/320 = 1280 and 240*1280/320 = 960, and a 240 by 320 one gives 960 by 1280.
            // Small camera thumbnails are therefore scaled up.
            return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 1280 / longerSide, bitmap.getHeight() * 1280 / longerSide, true);
        }

        return null;
    }

    /**
     * Replaces content_frame with the appointment list when getAppointments(false) has any
     * entries, and otherwise with the new-appointment form. In the second case it also sets the
     * title to the upper-cased second entry of the navigation menu titles. It needs an attached
     * activity, which is why the save path checks isAdded before calling it.
     */
    private void gotoHomePage() {

        // Used both by Cancel and after a successful local save, so leaving the screen always goes
        // through this same choice.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);

        if (mDatabase.getAppointments(false).length() > 0) {
            fragmentTransaction.replace(R.id.content_frame, new CAppointmentsListViewFragment());
        } else {
            fragmentTransaction.replace(R.id.content_frame, new CCreateNewAppointmentFragment());
            getActivity().setTitle(getResources().getStringArray(R.array.navigation_drawer_menu_title_items)[1].toUpperCase());
        }
        fragmentTransaction.commit();
    }

    /**
     * It must run after ButterKnife.bind, because it styles mTvTitleAddPrivateInsurance and
     * mTitleAddPublicHealthCare and sets a listener on mScrollViewProfile. It creates mDatabase,
     * so getProfile can only be called after it.
     */
    private void init(View v) {
        context = getActivity();

        // Labels use the app font size minus 4, the two add titles minus 2, and the edit fields
        // and main buttons the full size.
        float fontSize = Utility.APP_FONT_SIZE;
        mRLSavePrivateInsurance = (RelativeLayout) v.findViewById(R.id.RLSavePrivateInsurance);
        mRLSavePublicHealthCare = (RelativeLayout) v.findViewById(R.id.RLSavePublicHealthCare);
        tvRegisteredEmail = (TextView) v.findViewById(R.id.textViewRegisteredEmail);
        tvRegisteredName = (TextView) v.findViewById(R.id.textViewRegisteredName);
        tvPrivateHealthInsuranceNumber = (TextView) v.findViewById(R.id.textViewPrivateHealthInsuranceNumber);
        tvPublicHealthCareNumber = (TextView) v.findViewById(R.id.textViewPublicHealthCareNumber);
        tvFreeOrPaidVersionDetails = (TextView) v.findViewById(R.id.tvFreeOrPaid);

        etRegisteredEmail = (AccountAutoCompleteEditText) v.findViewById(R.id.autoCompleteEditTextRegisteredEmail);
        etRegisteredName = (AccountAutoCompleteEditText) v.findViewById(R.id.autoCompleteEditTextRegisteredName);
        etPrivateHealthInsuranceNumber = (AccountAutoCompleteEditText) v.findViewById(R.id.autoCompleteEditTextPrivateHealthInsuranceNumber);
        etPublicHealthCareNumber = (AccountAutoCompleteEditText) v.findViewById(R.id.autoCompleteEditTextPublicHealthCareNumber);

        AssetsObject.regular(context, tvRegisteredEmail, fontSize - 4f, Utility.TYPE_LIGHT);
        AssetsObject.regular(context, tvRegisteredName, fontSize - 4f, Utility.TYPE_LIGHT);
        AssetsObject.regular(context, tvPrivateHealthInsuranceNumber, fontSize - 4f, Utility.TYPE_LIGHT);
        AssetsObject.regular(context, tvPublicHealthCareNumber, fontSize - 4f, Utility.TYPE_LIGHT);
        AssetsObject.bold(context, tvFreeOrPaidVersionDetails, fontSize - 4f, Utility.TYPE_SERIF);

        AssetsObject.regular(context, etRegisteredEmail, fontSize, Utility.TYPE_SERIF);
        AssetsObject.regular(context, etRegisteredName, fontSize, Utility.TYPE_SERIF);
        AssetsObject.regular(context, etPrivateHealthInsuranceNumber, fontSize, Utility.TYPE_SERIF);
        AssetsObject.regular(context, etPublicHealthCareNumber, fontSize, Utility.TYPE_SERIF);

        AssetsObject.regular(context, mTvTitleAddPrivateInsurance, fontSize - 2f, Utility.TYPE_SERIF);
        AssetsObject.regular(context, mTitleAddPublicHealthCare, fontSize - 2f, Utility.TYPE_SERIF);

        // The email cannot be edited here; saveProfile stores whatever getProfile loaded into this
        // field.
        etRegisteredEmail.setEnabled(false);

        // The email label always shows the hint, unlike the other labels, which follow their
        // field's content.
        tvRegisteredEmail.setText(etRegisteredEmail.getHint());

        // Each field gets its own watcher instance, but all of them use the same class, which uses
        // focus to tell which label to update.
        etRegisteredName.addTextChangedListener(new AllTextWatcher());
        etPrivateHealthInsuranceNumber.addTextChangedListener(new AllTextWatcher());
        etPublicHealthCareNumber.addTextChangedListener(new AllTextWatcher());

        etRegisteredName.setOnKeyListener(editorKeyListener);
        etPrivateHealthInsuranceNumber.setOnKeyListener(editorKeyListener);
        etPublicHealthCareNumber.setOnKeyListener(editorKeyListener);

        // The card images and their clear rows start hidden; only getProfile or a camera result
        // reveals them.
        ivPrivateInsurance = (ImageView) v.findViewById(R.id.imageViewPrivateInsurance);
        ivPrivateInsurance.setVisibility(View.GONE);
        ivPublicHealthCare = (ImageView) v.findViewById(R.id.imageViewPublicHealthCare);
        ivPublicHealthCare.setVisibility(View.GONE);

        linearLayoutPrivateHealthInsuranceClear = (LinearLayout) v.findViewById(R.id.linearLayoutPrivateHealthInsuranceClear);
        linearLayoutPrivateHealthInsuranceClear.setVisibility(View.GONE);
        LinearLayoutPublicHealthCareClear = (LinearLayout) v.findViewById(R.id.LinearLayoutPublicHealthCareClear);
        LinearLayoutPublicHealthCareClear.setVisibility(View.GONE);

        buttonSavePrivateInsurance = (Button) v.findViewById(R.id.buttonSavePrivateInsurance);
        buttonSavePrivateInsurance.setOnClickListener(privateInsuranceCaptureListener);
        // The touch listener returns false, so the click listener set just above still receives
        // the tap.
        buttonSavePrivateInsurance.setOnTouchListener(noOpTouchListener);
        AssetsObject.bold(context, buttonSavePrivateInsurance, fontSize, Utility.TYPE_LIGHT);

        buttonSavePublicHealthCare = (Button) v.findViewById(R.id.buttonSavePublicHealthCare);
        buttonSavePublicHealthCare.setOnClickListener(publicHealthCareCaptureListener);
        AssetsObject.bold(context, buttonSavePublicHealthCare, fontSize, Utility.TYPE_LIGHT);

        buttonPrivateHealthInsuranceClear = (Button) v.findViewById(R.id.buttonPrivateHealthInsuranceClear);
        buttonPrivateHealthInsuranceClear.setOnClickListener(clearPrivateInsuranceListener);
        AssetsObject.regular(context, buttonPrivateHealthInsuranceClear, fontSize - 4f, Utility.TYPE_SERIF);

        buttonPublicHealthCareClear = (Button) v.findViewById(R.id.buttonPublicHealthCareClear);
        buttonPublicHealthCareClear.setOnClickListener(clearPublicHealthCareListener);
        AssetsObject.regular(context, buttonPublicHealthCareClear, fontSize - 4f, Utility.TYPE_SERIF);

        buttonSave = (Button) v.findViewById(R.id.buttonProfileSave);
        buttonSave.setOnClickListener(saveClickListener);
        AssetsObject.medium(context, buttonSave, fontSize, Utility.TYPE_SERIF);

        buttonCancel = (Button) v.findViewById(R.id.buttonProfileCancel);
        buttonCancel.setOnClickListener(cancelClickListener);
        AssetsObject.medium(context, buttonCancel, fontSize, Utility.TYPE_SERIF);

        mDatabase = new CPersistData(context);
        // Returning false lets the scroll view keep scrolling after the keyboard is hidden.
        mScrollViewProfile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                //hide the keyboard when the form is touched
                Utility.hideKeyBoard(context, v);
                return false;
            }
        });
    }

    /**
     * The context argument is not used; every call returns a new, empty Profile.
     */
    public static Fragment newInstance(Context context) {
        return new Profile();
    }

    View.OnTouchListener noOpTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionevent) {

            return false;
        }
    };

    /**
     * On large or xlarge screens it only shows a toast; otherwise it starts the camera with
     * CAMERA_REQUEST_PRIVATE, and the photo arrives in onActivityResult.
     */
    View.OnClickListener privateInsuranceCaptureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isTablet(context)) {
                Toast.makeText(context, getResources().getString(R.string.feature_not_available), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_REQUEST_PRIVATE);
            }

        }
    };
    /**
     * Only the views change here. The stored image is removed at the next save, because
     * saveProfile writes a null image whenever the image view is not shown.
     */
    View.OnClickListener clearPrivateInsuranceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ivPrivateInsurance.setImageBitmap(null);
            mRLSavePrivateInsurance.setVisibility(View.VISIBLE);
            ivPrivateInsurance.setVisibility(View.GONE);
            linearLayoutPrivateHealthInsuranceClear.setVisibility(View.GONE);

        }
    };

    /**
     * Same as the private clear above: the public card image is dropped from storage at the next
     * save through the isShown check in saveProfile.
     */
    View.OnClickListener clearPublicHealthCareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ivPublicHealthCare.setImageBitmap(null);
            mRLSavePublicHealthCare.setVisibility(View.VISIBLE);
            ivPublicHealthCare.setVisibility(View.GONE);
            LinearLayoutPublicHealthCareClear.setVisibility(View.GONE);

        }
    };


    /**
     * Mirrors the private capture listener, but uses CAMERA_REQUEST_PUBLIC so that
     * onActivityResult fills the public card views.
     */
    View.OnClickListener publicHealthCareCaptureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isTablet(context)) {
                Toast.makeText(context, getResources().getString(R.string.feature_not_available), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_REQUEST_PUBLIC);
            }

        }
    };

    /**
     * Hides Save while the progress dialog is up so a second tap can't start another save;
     * saveProfile makes it visible again.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            buttonSave.setVisibility(View.INVISIBLE);
            ShowPopUp();
            // The task does nothing in the background; saveProfile runs later, from its
            // onPostExecute on the main thread, rather than inside this click.
            new saveProfileAsyncTask().execute();
        }
    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Cancel discards the form and navigates away without writing anything.
            gotoHomePage();
        }
    };

    /**
     * Packs the form into a Bundle under the same keys getProfile reads. Text is trimmed, and the
     * name and number keys are added only when getText is non-null. Fixed values are also added:
     * uid "1000", an empty suburb and coordinates of "0.0". The Bundle then gets the app language,
     * install and update dates, and device fields.
     */
    private void saveProfile() {
        Bundle mBundle = new Bundle();
        String emailId = etRegisteredEmail.getText().toString().trim();
        mBundle.putString("config_row_id", profile_config_row_id);
        mBundle.putString("uid", "1000");
        mBundle.putString("profile_email_id", emailId);
        if (etRegisteredName.getText() != null) {
            mBundle.putString("profile_name",
                    etRegisteredName.getText().toString().trim());
        }
        mBundle.putString("profile_suburb", "");
        if (etPrivateHealthInsuranceNumber.getText() != null) {
            mBundle.putString("profile_private_health_insurance_number",
                    etPrivateHealthInsuranceNumber.getText().toString().trim());
        }
        if (etPublicHealthCareNumber.getText() != null) {
            mBundle.putString("profile_public_health_care_number",
                    etPublicHealthCareNumber.getText().toString().trim());
        }
        // isShown is true only when the view and all its ancestors are visible, so a hidden image
        // view stores null for that card.
        if (ivPrivateInsurance.isShown()) {
            if (ivPrivateInsurance != null) {
                // The cast relies on the drawable having been set through setImageBitmap in
                // getProfile or onActivityResult, which installs a BitmapDrawable.
                Bitmap mBitmap = ((BitmapDrawable) ivPrivateInsurance.getDrawable())
                        .getBitmap();
                mBundle.putByteArray("profile_private_health_insurance_image",
                        mDatabase.ImageToByteArray(mBitmap));
            }
        } else {
            mBundle.putByteArray("profile_private_health_insurance_image", null);
        }

        if (ivPublicHealthCare.isShown()) {
            if (ivPublicHealthCare != null) {
                Bitmap mBitmap = ((BitmapDrawable) ivPublicHealthCare.getDrawable())
                        .getBitmap();
                mBundle.putByteArray("profile_public_health_care_image",
                        mDatabase.ImageToByteArray(mBitmap));
            }
        } else {
            mBundle.putByteArray("profile_public_health_care_image", null);
        }

        // SaveToDataBaseTask passes these strings to Double.parseDouble, so they must stay numeric
        // text.
        mBundle.putString("user_suburb_latitude", "0.0");
        mBundle.putString("user_suburb_longitude", "0.0");

        Bundle mBundleApplicationLanguage = Utility.getApplicationLanguge(context);
        mBundle.putString("app_language", mBundleApplicationLanguage.getString("app_language"));
        mBundle.putString("country", mBundleApplicationLanguage.getString("country"));
        mBundle.putString("app_language_iso_code", mBundleApplicationLanguage.getString("app_language_iso_code"));

        // If the package lookup throws, installed stays 0 and the install date is recorded as
        // "N/A".
        long installed = 0;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mBundle.putString("app_installed_date", (installed != 0 ? Utility.getDateAndTimeFromMilliSeconds(installed) : "N/A"));
        mBundle.putString("profile_updated_date", Utility.getToday(new Date()));
        mBundle.putString("manufacturer", Build.MANUFACTURER);
        mBundle.putString("model", Build.MODEL);
        mBundle.putString("brand", Build.BRAND);
        mBundle.putString("display", Build.DISPLAY);
        mBundle.putString("product", Build.PRODUCT);
        mBundle.putString("device", Build.DEVICE);

        // The local write, the server upload and the key lookup start one after another. Only the
        // local write's result controls the toast, the navigation and the dialog.
        SaveToDataBaseTask saveToDataBaseTask = new SaveToDataBaseTask();
        saveToDataBaseTask.execute(mBundle);

        //The profile is also saved to the server.
        new SaveProfileInServerAsyncTask().execute(mBundle);

        // The key lookup uses the trimmed email from the read-only field.
        new GetUserPurchasedKeyAsyncTask().execute(emailId);

        // Save reappears as soon as the tasks are started, not when they finish.
        buttonSave.setVisibility(View.VISIBLE);

        // The analytics event is sent only while the fragment still has an activity.
        if (getActivity() != null) {

            Bundle bundleTemp = new Bundle();
            bundleTemp.putString("app_name", "Doctor Appointment Lite");
            bundleTemp.putString("language", getResources().getString(R.string.application_language));
            bundleTemp.putString("action", "Profile Modified");
            Utility.trackScreen(getActivity(), "Profile", "Profile", bundleTemp);
        }
    }

    /**
     * Does nothing when no dialog was ever created or when it is no longer showing, so it may be
     * called on every outcome.
     */
    protected void DismissPopUp() {
        if (mShowProgressDlg != null) {
            if (mShowProgressDlg.isShowing()) {
                mShowProgressDlg.dismiss();
            }
        }
    }

    /**
     * Each call builds a fresh, cancelable ProgressDialog in mShowProgressDlg with a Stop button.
     * Stop and cancel only close the dialog; the save tasks keep running.
     */
    protected void ShowPopUp() {

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                mShowProgressDlg = new ProgressDialog(context);
                mShowProgressDlg.setTitle(getResources().getString(R.string.app_name));
                mShowProgressDlg.setMessage(getResources().getString(R.string.please_wait_saving_data));
                mShowProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mShowProgressDlg.setIcon(R.mipmap.ic_launcher);
                mShowProgressDlg.setCancelable(true);
                mShowProgressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.stop), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.cancel();
                            mShowProgressDlg.dismiss();
                        } catch (Exception e) {

                        }
                    }
                });
                mShowProgressDlg.show();
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * It returns true when the screen size class is large or xlarge. A normal-size phone gives
     * false, so the camera buttons are enabled there.
     */
    public boolean isTablet(Context context) {

        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * For each request code with RESULT_OK, it takes the bitmap from the "data" extra, scales it
     * and rounds its corners with radius 2. It then shows the bitmap, hides the capture area and
     * sends an analytics event. A cancelled capture leaves the views unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ((requestCode == CAMERA_REQUEST_PRIVATE) && (resultCode == Activity.RESULT_OK)) {

            // With no output location set on the capture intent, the camera returns only a small
            // bitmap in this extra, and getScaledImage then scales it up to 1280 pixels on its
            // longer side.
            Bitmap bp = (Bitmap) data.getExtras().get("data");
            bp = getScaledImage(context, bp);
            bp = getRoundedCornerBitmap(bp, 2);
            ivPrivateInsurance.setImageBitmap(bp);
            mRLSavePrivateInsurance.setVisibility(View.GONE);
            ivPrivateInsurance.setVisibility(View.VISIBLE);
            linearLayoutPrivateHealthInsuranceClear.setVisibility(View.VISIBLE);

            Bundle mBundle = new Bundle();
            mBundle.putString("app_name", "Doctor Appointment Lite");
            mBundle.putString("language", getResources().getString(R.string.application_language));
            mBundle.putString("category", "Private Health Insurance");
            mBundle.putString("action", "Updated");
            Utility.trackScreen(getActivity(), "Profile", "Profile", mBundle);
        }

        if ((requestCode == CAMERA_REQUEST_PUBLIC) && (resultCode == Activity.RESULT_OK)) {

            Bitmap bp = (Bitmap) data.getExtras().get("data");
            bp = getScaledImage(context, bp);
            bp = getRoundedCornerBitmap(bp, 2);
            ivPublicHealthCare.setImageBitmap(bp);
            mRLSavePublicHealthCare.setVisibility(View.GONE);
            ivPublicHealthCare.setVisibility(View.VISIBLE);
            LinearLayoutPublicHealthCareClear.setVisibility(View.VISIBLE);

            Bundle mBundle = new Bundle();
            mBundle.putString("app_name", "Doctor Appointment Lite");
            mBundle.putString("language", getResources().getString(R.string.application_language));
            mBundle.putString("category", "Public Health Insurance");
            mBundle.putString("action", "Updated");
            Utility.trackScreen(getActivity(), "Profile", "Profile", mBundle);
        }
        // The base handler is called after both branches, whichever code arrived.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.general_fragment_profile, container,
                false);
        // The order is fixed: bind first, then init, which uses the bound views, and then
        // getProfile, which needs mDatabase from init.
        ButterKnife.bind(this, view);
        init(view);
        //Show the profile data in this.
        getProfile();
        return view;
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

    /**
     * A screen view is reported every time the fragment starts, including on return from the
     * camera.
     */
    @Override
    public void onStart() {
        super.onStart();

        trackProfileScreen();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reports a "Profile" screen view to Utility.trackScreen with the app name and the language
     * string.
     */
    void trackProfileScreen() {
        //report the screen view
        Bundle mBundle = new Bundle();
        mBundle.putString("app_name", "Doctor Appointment Lite");
        mBundle.putString("language", getResources().getString(R.string.application_language));

        Utility.trackScreen(getActivity(), "Profile", "Profile", mBundle);
    }

    /**
     * One watcher class serves three fields, so afterTextChanged picks the label from whichever
     * field has focus. A non-empty field shows its hint above it in the hint colour, and an
     * emptied field clears the label. Text changes on a field without focus leave labels
     * unchanged.
     */
    private class AllTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {

            if (etRegisteredName.isFocused()) {
                if (editable.length() == 0) {
                    tvRegisteredName.setText("");
                } else {
                    tvRegisteredName.setText(etRegisteredName.getHint());
                    tvRegisteredName.setTextColor(ContextCompat.getColor(context, R.color.hint_text_label_color));

                }
            } else if (etPrivateHealthInsuranceNumber.isFocused()) {
                if (editable.length() == 0) {
                    tvPrivateHealthInsuranceNumber.setText("");
                } else {
                    tvPrivateHealthInsuranceNumber.setText(etPrivateHealthInsuranceNumber.getHint());
                    tvPrivateHealthInsuranceNumber.setTextColor(ContextCompat.getColor(context, R.color.hint_text_label_color));
                }
            } else if (etPublicHealthCareNumber.isFocused()) {
                if (editable.length() == 0) {
                    tvPublicHealthCareNumber.setText("");
                } else {
                    tvPublicHealthCareNumber.setText(etPublicHealthCareNumber.getHint());
                    tvPublicHealthCareNumber.setTextColor(getResources().getColor(R.color.hint_text_label_color));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }

    /**
     * It exists only to move the call to saveProfile onto onPostExecute; it uses no background
     * work or result.
     */
    private class saveProfileAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            saveProfile();
        }
    }

    /**
     * Writes the Bundle through WriteProfile in the background and returns its row id, or -1 when
     * mDatabase is null. Any id other than -1 counts as success: the task shows a toast and
     * returns to the home fragment. On -1 it shows a failure toast instead.
     */
    private class SaveToDataBaseTask extends AsyncTask<Bundle, Void, Long> {

        @Override
        protected Long doInBackground(Bundle... params) {

            long rowid = -1;
            double user_suburb_latitude, user_suburb_longitude;
            if (mDatabase != null) {
                String suburbs = params[0].getString("profile_suburb");

                // Double.parseDouble throws NumberFormatException on non-numeric text; saveProfile
                // always supplies "0.0".
                if (params[0].getString("user_suburb_latitude") != null) {
                    user_suburb_latitude = Double.parseDouble(params[0].getString("user_suburb_latitude"));
                }
                if (params[0].getString("user_suburb_longitude") != null) {
                    user_suburb_longitude = Double.parseDouble(params[0].getString("user_suburb_longitude"));
                }
                rowid = mDatabase.WriteProfile(params[0]);
            }

            return rowid;
        }

        @Override
        protected void onPostExecute(Long rowId) {
            super.onPostExecute(rowId);
            if (rowId != -1) {
                // isAdded guards getResources and gotoHomePage, which both need an attached
                // activity; a detached fragment skips the toast and the navigation.
                if (isAdded()) {
                    Toast.makeText(context, getResources().getString(R.string.profile_saved_successfully), Toast.LENGTH_SHORT).show();
                    gotoHomePage();
                }
            } else {
                // The failure path reads the string from context rather than from the fragment's
                // resources.
                Toast.makeText(context, context.getResources().getString(R.string.unable_to_save_profile), Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed on both outcomes.
            DismissPopUp();
        }
    }

    /**
     * Async task to store user edited profile to server.
     */
    private class SaveProfileInServerAsyncTask extends AsyncTask<Bundle, Void, JSONObject> implements IAsyncTaskServerConnection {

        /**
         * Filled from the stored profile in the background step; it stays "" when ReadProfile
         * returns null.
         */
        String directPurchaseKey = "";

        @Override
        protected JSONObject doInBackground(Bundle... params) {

            // Builds the upload JSON from the saved Bundle plus the stored purchase key. Any
            // exception is printed and yields null, and then onPostExecute sends nothing.
            JSONObject mJsonObject = null;
            try {

                Bundle mBundle = mDatabase.ReadProfile();

                if (mBundle != null) {
                    directPurchaseKey = mBundle.getString("direct_purchase_key");
                }

                mJsonObject = Utility.getProfileJSONObject(context, params[0], directPurchaseKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mJsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                // Without network nothing is sent and nothing is queued for later; the profile
                // reaches the server only on a later save.
                if (Utility.isNetworkAvailable(context)) {
                    CHttpServer cHttpServer = new CHttpServer(context, this);
                    cHttpServer.execute(jsonObject.toString());
                }
            }
        }

        @Override
        public void onTaskComplete(String result) {
        }
    }

    /**
     * Async task to get the generated purchase key for the email registered and update
     * purchase key to the local database.
     */
    private class GetUserPurchasedKeyAsyncTask extends AsyncTask<String, Void, JSONObject> implements IAsyncTaskServerConnection {

        @Override
        protected JSONObject doInBackground(String... params) {

            // Utility.getApplicationPurchasedKey builds the request JSON for this email; an empty
            // object or null stops onPostExecute from sending anything.
            String emailId = params[0];
            return Utility.getApplicationPurchasedKey(context, emailId);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            //If server response is proper
            if (jsonObject != null) {
                //If request parameter is proper
                if (jsonObject.length() > 0) {
                    // As with the profile upload, the request is dropped when there is no network.
                    if (Utility.isNetworkAvailable(context)) {
                        CHttpServer cHttpServer = new CHttpServer(context, this);
                        cHttpServer.execute(jsonObject.toString());
                    }
                }
            }
        }

        @Override
        public void onTaskComplete(String result) {

            //If the server response contains some string
            if (result != null && result.contains("{")) {

                try {
                    JSONArray jsonArray = new JSONArray(result.trim());

                    if (jsonArray.length() > 0) {
                        if (mDatabase != null) {
                            //Get profile data
                            Bundle mBundle = mDatabase.ReadProfile();

                            if (mBundle != null) {
                                //If bundle object size is greater than 5
                                if (mBundle.size() > 5) {

                                    //If there is no email id in the server, then use the default email
                                    //in the local profile
                                    if (jsonArray.getJSONObject(0).getString("profile_email_id") == null) {
                                        mBundle.putString("profile_email_id", "default.user@mail.example");
                                    }

                                    //If the email id in bundle profile matches with email id from server
                                    if (mBundle.getString("profile_email_id").equalsIgnoreCase(jsonArray.getJSONObject(0).getString("profile_email_id"))) {
                                        //Update direct purchased key from the server.
                                        mBundle.putString("direct_purchase_key", jsonArray.getJSONObject(0).getString("direct_purchase_key"));
                                        //Save the above bundle to database, to update the purchase key.
                                        mDatabase.WriteProfile(mBundle);

                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed is only logged, and the stored profile is
                    // left as it was.
                    e.printStackTrace();
                }
            }
        }
    }
}
