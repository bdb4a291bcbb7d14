/*
 * Shows a contact screen. onCreateView inflates the layout, then init looks up the two text views
 * and styles them, then setApplicationVersion fills them with the contact text (formatted with the
 * app name) and the installed version name. init has to run first because it sets the context and
 * view fields that the fill step reads. onStart reports a screen view through Utility.trackScreen
 * each time the fragment starts.
 */
package com.melrenex.drappointmentlite.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.utils.Utility;

public class ContactUs extends Fragment
{
    /**
     * Host activity, set in init; it stays null until onCreateView runs.
     */
    private Context context = null;

    private TextView tvContactUs = null;
    private TextView tvApplicationVersion = null;

    private void init(View view)
    {
        context = getActivity();

        tvContactUs = (TextView) view.findViewById(R.id.tvContactUsMessage);
        tvApplicationVersion = (TextView) view.findViewById(R.id.tvApplicationVersion);

        AssetsObject.regular(context, tvContactUs, Utility.APP_FONT_SIZE, Utility.TYPE_SERIF);
        // The version line is bold at two above the base size used for the message, which sets it
        // apart.
        AssetsObject.bold(context, tvApplicationVersion, Utility.APP_FONT_SIZE + 2, Utility.TYPE_SERIF);
    }

    public static Fragment newInstance(Context context)
    {
        return new ContactUs();
    }

    private void setApplicationVersion()
    {
        String sAppVersionText = null;
        String sContactUsText = null;

        // Both strings are built in one try. If the package lookup throws, the contact text from
        // the line before is already set, but the version text stays null.
        try
        {
            sContactUsText = String.format(getString(R.string.contact_us_details), getResources().getString(R.string.app_name));
            sAppVersionText = String.format(getString(R.string.application_version), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        tvContactUs.setText(sContactUsText);

        // setLetterSpacing exists only from API 21, so older devices skip the slight negative
        // tightening.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            tvContactUs.setLetterSpacing(-0.02f);
        }

        tvApplicationVersion.setText(sAppVersionText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.general_fragment_contact_us, container, false);

        init(v);

        setApplicationVersion();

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
        // Runs on every start, so returning to this screen reports another view.
        trackScreen();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Sends the screen name and the current resource language to Utility.trackScreen; getResources
     * needs the fragment attached, which holds during onStart.
     */
    void trackScreen()
    {
        Bundle bundle = new Bundle();
        bundle.putString("app_name", "Doctor Appointment Lite");
        bundle.putString("language", getResources().getString(R.string.application_language));
        Utility.trackScreen(getActivity(), "Contact Us", "Contact Us", bundle);
    }
}
