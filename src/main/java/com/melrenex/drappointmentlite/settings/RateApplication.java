/*
 * Asks the user to rate the app with two buttons. One opens the app's store page; the other
 * replaces this screen in content_frame with either the appointment list or the new-appointment
 * form. onCreateView runs init, which stores the host activity, styles the views, wires the
 * listeners and reads the package name; it then opens the local data store and sets the texts.
 * Both listeners rely on that setup having finished: rating needs the package name, and declining
 * needs the data store and a FragmentActivity host.
 */
package com.melrenex.drappointmentlite.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melrenex.drappointmentlite.CAppointmentsListViewFragment;
import com.melrenex.drappointmentlite.CCreateNewAppointmentFragment;
import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.utils.CPersistData;
import com.melrenex.drappointmentlite.utils.Utility;

public class RateApplication extends Fragment
{
    private Context context = null;

    private TextView tvApplicationRatingMessage = null;
    private Button buttonRateApplication = null;
    private Button buttonNoThanks = null;

    /**
     * Installed package name appended to the store links; it stays empty if the lookup in init
     * fails.
     */
    private String APP_PACKAGE_NAME = "";

    /**
     * Opened in InitializeDataBase and read only by the decline listener.
     */
    private CPersistData                            mDatabase  = null;

    /**
     * Needs context from init, so it must run after init.
     */
    private void InitializeDataBase()
    {
        mDatabase  = new CPersistData(context);
        mDatabase.CreateDataTable(context);
    }

    View.OnClickListener rateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // getResources throws when the fragment is detached, so clicks arriving after
            // detachment are ignored.
            if (isAdded())
            {
                try
                {
                    // Tries the market link built from the app_market_id string plus the package
                    // name. If no installed app can open it, the catch retries with the store's
                    // web page, which a browser can handle.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_market_id) + APP_PACKAGE_NAME)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME)));
                }
            }
        }
    };

    View.OnClickListener noThanksClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The cast assumes the host activity is a FragmentActivity.
            FragmentTransaction mFragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);

            // Go to the appointment list if any exist, otherwise to creating a new one
            mFragmentTransaction.replace(R.id.content_frame, mDatabase.getAppointments(false).length() > 0 ? new CAppointmentsListViewFragment() : new CCreateNewAppointmentFragment());

            // There is no addToBackStack call, so Back does not bring this screen back after the
            // swap.
            mFragmentTransaction.commit();
        }
    };

    private void init(View view)
    {
        context = getActivity();

        tvApplicationRatingMessage = (TextView) view.findViewById(R.id.tvApplicationRatingMessage);
        buttonRateApplication = (Button) view.findViewById(R.id.buttonRateApplication);
        buttonNoThanks = (Button) view.findViewById(R.id.buttonNoThanks);

        AssetsObject.regular(context, tvApplicationRatingMessage, Utility.APP_FONT_SIZE, Utility.TYPE_SERIF);
        AssetsObject.medium(context, buttonRateApplication, Utility.APP_FONT_SIZE, Utility.TYPE_SERIF);
        AssetsObject.medium(context, buttonNoThanks, Utility.APP_FONT_SIZE, Utility.TYPE_SERIF);

        buttonRateApplication.setOnClickListener(rateClickListener);
        buttonNoThanks.setOnClickListener(noThanksClickListener);

        try
        {
            // NameNotFoundException is checked; when it is caught, APP_PACKAGE_NAME keeps its
            // empty default and only the stack trace is printed.
            APP_PACKAGE_NAME = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public static Fragment newInstance(Context context)
    {
        return new RateApplication();
    }

    /**
     * Both texts are format strings filled with the app name, one for the message and one for the
     * rate button label.
     */
    private void setApplicationRating()
    {
        String sRateNewText = String.format(getResources().getString(R.string.app_rater_new_message), getResources().getString(R.string.app_name));
        String sRateItText = String.format(getResources().getString(R.string.app_rater_rate_app), getResources().getString(R.string.app_name));

        tvApplicationRatingMessage.setText(sRateNewText);
        buttonRateApplication.setText(sRateItText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.general_fragment_rate_application, container, false);

        init(v);

        InitializeDataBase();

        setApplicationRating();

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
        super.onStart();
        // Reports a view on every start.
        trackScreen();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    void trackScreen()
    {
        Bundle bundle = new Bundle();
        bundle.putString("app_name", "Doctor Appointment Lite");
        bundle.putString("language", getResources().getString(R.string.application_language));
        Utility.trackScreen(getActivity(), "Rate Application", "Rate Application", bundle);
    }
}
