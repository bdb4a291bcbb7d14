/*
 * Main screen. On creation it binds the views, opens the local store, builds the toolbar menu and
 * wires the click handlers. It then creates the notification channel, broadcasts to the scheduling
 * receiver and chooses the first fragment. Every screen change goes through showFragment, which
 * replaces whatever sits in the content frame, so one screen fragment is shown at a time.
 * mDatabase is created in onCreate and shared by the choice of first screen and by the
 * first-launch e-mail dialog. That dialog opens only while no profile is stored, and it closes
 * only after a valid address has been written as the profile.
 */
package com.melrenex.drappointmentlite;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrenex.drappointmentlite.service.SMainScheduledReceiver;
import com.melrenex.drappointmentlite.settings.ContactUs;
import com.melrenex.drappointmentlite.settings.Feedback;
import com.melrenex.drappointmentlite.settings.Profile;
import com.melrenex.drappointmentlite.settings.RateApplication;
import com.melrenex.drappointmentlite.settings.TermsOfUse;
import com.melrenex.drappointmentlite.utils.ApplicationRater;
import com.melrenex.drappointmentlite.utils.CPersistData;
import com.melrenex.drappointmentlite.utils.Utility;
import com.melrenex.drappointmentlite.vendors.autocomp.AccountAutoCompleteEditText;
import com.melrenex.drappointmentlite.vendors.components.MovableFloatingActionButton;

import org.json.JSONArray;

/**
 * The app's start: a toolbar with the menu of screens, the content frame the fragments replace,
 * the two bottom rows (Create New, Appointments) and the movable floating button.
 */
public class CMainActivity extends CBaseFragmentActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * The id given to NotificationChannel in createNotificationChannel. From Android O a
     * notification posted to a channel id that was never created is not shown, so whatever posts
     * the reminders must use this same string.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "DA_NOTIFICATION";

    /**
     * Item ids passed to Menu.add and matched in onMenuItemClick, so each must be unique. All
     * items share group 0 and order 0, so the menu shows them in the order addMenuItems adds them.
     */
    private static final int MENU_ALL_APPOINTMENTS = 1, MENU_PREFERRED_DOCTORS = 2, MENU_PROFILE = 3,
            MENU_CONTACT_US = 4, MENU_FEEDBACK = 5, MENU_RATE_APPLICATION = 6, MENU_TERMS_OF_USE = 7,
            MENU_SHARE_APP = 8, MENU_UPGRADE = 9;

    /**
     * ButterKnife fills these non-private fields in onCreate, and they stay null until then.
     * AppTestSupport.tapMenu reads mToolBar directly, so it must stay visible inside the package.
     */
    @BindView(R.id.fab)
    MovableFloatingActionButton mMovableFloatingActionButton;
    @BindView(R.id.idRlProgressBar)
    RelativeLayout mRlProgressBar;
    @BindView(R.id.idContentLoadingProgressBar)
    ContentLoadingProgressBar mProgressBar;
    @BindView(R.id.idLlCreateNew)
    LinearLayout mLlCreateNew;
    @BindView(R.id.idLlAppointments)
    LinearLayout mLlUpcomingAppointments;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    /**
     * Created in onCreate and kept for the e-mail dialog's click handler, which writes the profile
     * after onCreate has returned.
     */
    private CPersistData mDatabase = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because ButterKnife looks the ids up in the inflated layout;
        // bound before that, the fields would not be filled.
        ButterKnife.bind(this);

        mDatabase = new CPersistData(this);
        // Runs before getAppointments and ReadProfile below, which read from this store.
        mDatabase.CreateDataTable(this);

        mToolBar.setTitle(R.string.app_name);
        addMenuItems();
        mToolBar.setOnMenuItemClickListener(this);

        mLlCreateNew.setOnClickListener(this);
        mLlUpcomingAppointments.setOnClickListener(this);
        mMovableFloatingActionButton.setOnClickListener(this);

        createNotificationChannel();
        // SMainScheduledReceiver schedules the reminder alarm
        sendBroadcast(new Intent(this, SMainScheduledReceiver.class));

        // savedInstanceState is null only on a fresh start. After a rotation the fragment manager
        // restores the fragment in content_frame itself, and a second showFragment here would
        // throw that restored screen away.
        if (savedInstanceState == null) {
            // false asks for upcoming appointments only, while the tests' getAppointments(true)
            // counts past ones too. With only a past appointment stored, the start opens the
            // create form, which emptyListsShowTheNoDataCardAndUpcomingLeavesPastAppointmentsOut
            // relies on.
            JSONArray upcomingAppointments = mDatabase.getAppointments(false);
            if (upcomingAppointments != null && upcomingAppointments.length() > 0) {
                showFragment(CAppointmentsListViewFragment.newInstance(this));
            } else {
                showFragment(CCreateNewAppointmentFragment.newInstance(this));
            }
        }

        new ApplicationRater().AppLaunched(this);

        // A null profile marks the first launch. The tests store a profile first through
        // AppTestSupport.storeProfile, so this dialog stays closed for them.
        if (mDatabase.ReadProfile() == null) {
            askUserEmail();
        }
    }

    /**
     * Titles come from two string arrays by fixed index, so reordering either array changes the
     * labels. An array shorter than the highest index used (6 in settings) throws
     * ArrayIndexOutOfBoundsException here. The tests find the all-appointments entry by titles[2],
     * the same index used for it here.
     */
    private void addMenuItems() {
        String[] titles = getResources().getStringArray(R.array.navigation_drawer_menu_title_items);
        String[] settings = getResources().getStringArray(R.array.navigation_drawer_menu_settings_options);
        mToolBar.getMenu().add(0, MENU_ALL_APPOINTMENTS, 0, titles[2]);
        mToolBar.getMenu().add(0, MENU_PREFERRED_DOCTORS, 0, R.string.menu_preferred_doctors);
        mToolBar.getMenu().add(0, MENU_PROFILE, 0, settings[3]);
        mToolBar.getMenu().add(0, MENU_CONTACT_US, 0, settings[0]);
        mToolBar.getMenu().add(0, MENU_FEEDBACK, 0, settings[1]);
        mToolBar.getMenu().add(0, MENU_RATE_APPLICATION, 0, settings[4]);
        mToolBar.getMenu().add(0, MENU_TERMS_OF_USE, 0, settings[5]);
        mToolBar.getMenu().add(0, MENU_SHARE_APP, 0, R.string.menu_share_app);
        mToolBar.getMenu().add(0, MENU_UPGRADE, 0, settings[6]);
    }

    /**
     * replace removes the fragment currently in content_frame, and no back-stack entry is added,
     * so Back does not return to the previous screen. commit() runs later on the main looper,
     * which is why the tests idle the looper before reading the screen.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        // The Create New row and the floating button lead to the same form. The button's click
        // comes from MovableFloatingActionButton.performClick, called only when a touch barely
        // moves.
        switch (view.getId()) {
            case R.id.idLlCreateNew:
            case R.id.fab:
                showFragment(CCreateNewAppointmentFragment.newInstance(this));
                break;
            case R.id.idLlAppointments:
                showFragment(CAppointmentsListViewFragment.newInstance(this));
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each known id shows its screen or performs its action and returns true. An unknown id
        // returns false, so the menu system may handle it elsewhere.
        switch (item.getItemId()) {
            case MENU_ALL_APPOINTMENTS:
                showFragment(CAllAppointmentsListViewFragment.newInstance(this));
                return true;
            case MENU_PREFERRED_DOCTORS:
                showFragment(CPreferredDoctorsListViewFragment.newInstance(this));
                return true;
            case MENU_PROFILE:
                showFragment(Profile.newInstance(this));
                return true;
            case MENU_CONTACT_US:
                showFragment(ContactUs.newInstance(this));
                return true;
            case MENU_FEEDBACK:
                showFragment(Feedback.newInstance(this));
                return true;
            case MENU_RATE_APPLICATION:
                showFragment(RateApplication.newInstance(this));
                return true;
            case MENU_TERMS_OF_USE:
                showFragment(TermsOfUse.newInstance(this));
                return true;
            case MENU_SHARE_APP:
                Utility.ShareApplication(this, getResources().getString(R.string.app_name));
                return true;
            case MENU_UPGRADE:
                Utility.FeaturesNotPossible(this);
                return true;
        }
        return false;
    }

    /**
     * The channel that Utility.showStatusBarNotificationMessage posts the reminders to.
     */
    private void createNotificationChannel() {
        // NotificationChannel exists only from API 26, hence the version check. Creating a channel
        // whose id already exists keeps the existing channel, so running this on every onCreate
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    /**
     * First launch: asks for the user's e-mail until a valid one is given, and stores the profile
     * that Profile and the saved appointments read.
     */
    private void askUserEmail() {
        // Built in code with no attributes, and handed to the dialog as its only content view.
        final AccountAutoCompleteEditText emailField = new AccountAutoCompleteEditText(this, null);
        emailField.setHint(R.string.general_email);
        // The positive button gets a null listener here and its real one in onShow. The default
        // button handling closes the dialog on any click, so an invalid address would close it
        // too. setCancelable(false) keeps Back and outside taps from closing it.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.first_launch_email_title)
                .setView(emailField)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // getButton returns the button only once the dialog has been shown, so the click handler
        // is attached from onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimmed so that stray spaces around a typed address do not make it fail
                        // the check or end up in the stored profile.
                        String email = emailField.getText().toString().trim();
                        if (!Utility.isValidEmail(email)) {
                            Toast.makeText(CMainActivity.this, R.string.general_validation_email, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The same three keys AppTestSupport.storeProfile writes; a profile stored
                        // either way therefore stops the dialog from opening on the next launch.
                        Bundle profile = new Bundle();
                        profile.putString("uid", Integer.toString(Utility.DEFAULT_UID));
                        profile.putString("profile_email_id", email);
                        profile.putString("direct_purchase_key", "");
                        mDatabase.WriteProfile(profile);
                        dialog.dismiss();
                    }
                });
            }
        });
        // Showing the dialog fires onShow, which installs the validating click handler.
        dialog.show();
    }
}
