package com.melrenex.drappointmentlite;

import androidx.fragment.app.Fragment;

/**
 * Empty base class for the app's fragments; it adds no behaviour.
 */
public class CBaseFragment extends Fragment 
{

}
