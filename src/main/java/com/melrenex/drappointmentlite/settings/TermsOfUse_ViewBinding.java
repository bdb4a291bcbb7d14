/*
 * Assigns the two text views of a TermsOfUse fragment from the inflated layout and sets them back
 * to null on unbind.
 */
package com.melrenex.drappointmentlite.settings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.drappointmentlite.R;

public class TermsOfUse_ViewBinding implements Unbinder
{
    private TermsOfUse target;

    @UiThread
    public TermsOfUse_ViewBinding(TermsOfUse target, View source)
    {
        this.target = target;

        // Throws with the field name in the message if either id is missing or is not a TextView.
        target.mTvTermsOfUse = Utils.findRequiredViewAsType(source, R.id.tvTermsOfUseMessage, "field 'mTvTermsOfUse'", TextView.class);
        target.mTvApplicationVersion = Utils.findRequiredViewAsType(source, R.id.tvApplicationVersion, "field 'mTvApplicationVersion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        TermsOfUse target = this.target;
        // Unbinding twice throws, since the first call cleared target before nulling the fields.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTermsOfUse = null;
        target.mTvApplicationVersion = null;
    }
}
