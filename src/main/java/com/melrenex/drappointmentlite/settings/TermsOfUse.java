/*
 * Shows the terms-of-use text and the installed version name. onCreateView inflates the layout,
 * then ButterKnife.bind fills the two annotated fields through TermsOfUse_ViewBinding. init then
 * styles them, and setApplicationVersion formats and sets their texts, with each step reading what
 * the earlier one set. onStart reports the screen view.
 */
package com.melrenex.drappointmentlite.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.assets.AssetsObject;
import com.melrenex.drappointmentlite.utils.Utility;

import java.util.Calendar;

public class TermsOfUse extends Fragment
{
    private Context context = null;

    /**
     * Package-private rather than private so the binding class can assign it directly; null until
     * bind runs.
     */
    @BindView(R.id.tvTermsOfUseMessage)
    TextView mTvTermsOfUse;

    @BindView(R.id.tvApplicationVersion)
    TextView mTvApplicationVersion;

    private void init(View view)
    {
        context = getActivity();

        AssetsObject.regular(context, mTvTermsOfUse, Utility.APP_FONT_SIZE, Utility.TYPE_SERIF);
        // Bold at two above the base size, which sets the version line apart from the message.
        AssetsObject.bold(context, mTvApplicationVersion, Utility.APP_FONT_SIZE + 2, Utility.TYPE_SERIF);
    }

    public static Fragment newInstance(Context context)
    {
        return new TermsOfUse();
    }

    private void setApplicationVersion()
    {
        String sAppVersionText = null;
        String sTermsOfUseText = null;

        // If the package lookup throws, the terms text from the line before is kept and the
        // version text stays null.
        try
        {
            // Filled with the app name and the current year from the device calendar, with the
            // year passed as a decimal string.
            sTermsOfUseText = String.format(getString(R.string.terms_of_use), getResources().getString(R.string.app_name), Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));
            sAppVersionText = String.format(getString(R.string.application_version), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        mTvTermsOfUse.setText(sTermsOfUseText);
        mTvApplicationVersion.setText(sAppVersionText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup v = (ViewGroup)inflater.inflate(R.layout.general_fragment_terms_of_use, container, false);

        // Must run before init, whose styling calls would otherwise get null views.
        ButterKnife.bind(this, v);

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
        Utility.trackScreen(getActivity(), "Terms Of Use", "Terms Of Use", bundle);
    }
}
