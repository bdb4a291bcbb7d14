package com.melrenex.drappointmentlite.vendors.autocomp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The app's auto-complete text field: the create and profile forms put their suggestion adapters
 * on it and open its drop-down.
 */
public class AccountAutoCompleteEditText extends AutoCompleteTextView {

    public AccountAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
