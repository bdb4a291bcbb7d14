/*
 * Shows a feedback message and, as soon as its view is created, hands a prepared e-mail to
 * Utility.ComposeEmail. The recipient, subject and body all come from string resources.
 * onCreateView first stores the host activity in context, then styles the message view, then sends
 * the request, so context is set before both uses. onStart reports the screen view.
 */
package com.melrenex.drappointmentlite.settings;

import android.content.Context;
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

public class Feedback extends Fragment
{
    Context context = null;

    private TextView tvFeedbackMessage = null;

    private void init()
    {
        context = getActivity();
    }

    public static Fragment newInstance(Context context)
    {
        return new Feedback();
    }

    /**
     * The subject is formatted with the app name, while the recipient and body are taken as they
     * stand. It is called from onCreateView, so each time the view is created a new e-mail is
     * requested.
     */
    public void FeedbackRequest()
    {
        Bundle bundle = new Bundle();

        bundle.putString("email_to_send", getResources().getString(R.string.feedback_email_to_send));
        bundle.putString("email_subject", String.format(getResources().getString(R.string.feedback_email_subject), getResources().getString(R.string.app_name)));
        bundle.putString("email_body", getResources().getString(R.string.feedback_email_body));

        Utility.ComposeEmail(context, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must precede the styling and FeedbackRequest calls below, since both read context.
        init();

        View v = inflater.inflate(R.layout.general_fragment_feedback, container, false);

        tvFeedbackMessage = (TextView) v.findViewById(R.id.tvFeedbackMessage);
        // setLetterSpacing was added in API 21; the guard keeps older devices from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            tvFeedbackMessage.setLetterSpacing(-0.02f);
        }

        AssetsObject.regular(context, tvFeedbackMessage, Utility.APP_FONT_SIZE, Utility.TYPE_SERIF);

        FeedbackRequest();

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
        // Reports a view on every start of the fragment.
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
        Utility.trackScreen(getActivity(), "Feedback", "Feedback", bundle);
    }

}
