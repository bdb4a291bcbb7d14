package com.melrenex.drappointmentlite;

import androidx.fragment.app.FragmentActivity;

/**
 * Empty base class for the app's activities; it adds no behaviour.
 */
public class CBaseFragmentActivity extends FragmentActivity 
{

}
