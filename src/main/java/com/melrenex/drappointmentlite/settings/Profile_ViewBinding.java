/*
 * Binds three views of a Profile fragment to its fields by resource id and clears them again on
 * unbind. The constructor assigns the fields directly, so they must be reachable from this
 * package.
 */
package com.melrenex.drappointmentlite.settings;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.drappointmentlite.R;

public class Profile_ViewBinding implements Unbinder
{
    private Profile target;

    @UiThread
    public Profile_ViewBinding(Profile target, View source)
    {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field if the id is absent or
        // the view has another type.
        target.mScrollViewProfile = Utils.findRequiredViewAsType(source, R.id.scrollViewProfile, "field 'mScrollViewProfile'", ScrollView.class);
        target.mTvTitleAddPrivateInsurance = Utils.findRequiredViewAsType(source, R.id.textViewTitleAddPrivateInsurance, "field 'mTvTitleAddPrivateInsurance'", TextView.class);
        target.mTitleAddPublicHealthCare = Utils.findRequiredViewAsType(source, R.id.textViewTitleAddPublicHealthCare, "field 'mTitleAddPublicHealthCare'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        Profile target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mScrollViewProfile = null;
        target.mTvTitleAddPrivateInsurance = null;
        target.mTitleAddPublicHealthCare = null;
    }
}
