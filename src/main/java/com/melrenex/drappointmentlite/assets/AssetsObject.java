/*
 * Applies one of the Aileron font faces and a text size to a text widget. Each public overload
 * asks the private helper of the same name for a Typeface, sets it on the widget, then sets the
 * size. Every helper returns the light face when the type name equals Utility.TYPE_LIGHT ignoring
 * case, and otherwise its own face, so a light type name overrides the weight the method name asks
 * for. The class holds no state, and each call fetches the font again through ResourcesCompat.
 */
package com.melrenex.drappointmentlite.assets;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melrenex.drappointmentlite.R;
import com.melrenex.drappointmentlite.utils.Utility;
import com.melrenex.drappointmentlite.vendors.autocomp.AccountAutoCompleteEditText;

/**
 * The overloads differ only in the widget's declared type. Java binds a call to the most specific
 * match, and since each body in a group does the same two steps, that choice never changes the
 * result.
 */
public class AssetsObject {

	 /**
	  * fTypeName must not be null. equalsIgnoreCase is invoked on it, so null throws
	  * NullPointerException before any font is loaded. A value matching TYPE_LIGHT in any letter
	  * case gives R.font.aileron_light, and anything else gives R.font.aileron_bold.
	  */
	 private static Typeface bold(Context context, String fTypeName) 
	 {
		 return ResourcesCompat.getFont(context, (fTypeName.equalsIgnoreCase(Utility.TYPE_LIGHT) ? R.font.aileron_light : R.font.aileron_bold));
	 }
	 
	public static void bold(Context context, AutoCompleteTextView obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(bold(context, fTypeName));
		 // setTextSize(float) takes scaled pixels, so an fSize of 14 means 14sp and follows the
		 // user's font-size setting.
		 obj.setTextSize(fSize);
	 }
	 
	public static void bold(Context context, Button obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(bold(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void bold(Context context, CheckBox obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(bold(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void bold(Context context, EditText obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(bold(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void bold(Context context, RadioButton obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(bold(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void bold(Context context, TextView obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(bold(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void bold(Context context, AccountAutoCompleteEditText obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(bold(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	 /**
	  * Chooses R.font.aileron_italic for any non-light type name, which is the same face the
	  * italic helper returns, so boldItalic and italic render alike.
	  */
	 private static Typeface boldItalic(Context context, String fTypeName) 
	 {
		 return ResourcesCompat.getFont(context, (fTypeName.equalsIgnoreCase(Utility.TYPE_LIGHT) ? R.font.aileron_light : R.font.aileron_italic));
	 }
	 
	/**
	 * This group has no CheckBox overload. A CheckBox argument binds to the Button overload,
	 * because CheckBox extends Button through CompoundButton, and it gets the same typeface and
	 * size.
	 */
	public static void boldItalic(Context context, AutoCompleteTextView obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(boldItalic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void boldItalic(Context context, Button obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(boldItalic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void boldItalic(Context context, EditText obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(boldItalic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void boldItalic(Context context, RadioButton obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(boldItalic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void boldItalic(Context context, TextView obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(boldItalic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void boldItalic(Context context, AccountAutoCompleteEditText obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(boldItalic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	 /**
	  * Non-light type names give R.font.aileron_italic. The light check comes first, so a light
	  * type name yields aileron_light and no italic face.
	  */
	 private static Typeface italic(Context context, String fTypeName) 
	 {
		 return ResourcesCompat.getFont(context, (fTypeName.equalsIgnoreCase(Utility.TYPE_LIGHT) ? R.font.aileron_light : R.font.aileron_italic));
	 }
	 
	public static void italic(Context context, AutoCompleteTextView obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(italic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void italic(Context context, Button obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(italic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void italic(Context context, CheckBox obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(italic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void italic(Context context, EditText obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(italic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void italic(Context context, RadioButton obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(italic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void italic(Context context, TextView obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(italic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void italic(Context context, AccountAutoCompleteEditText obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(italic(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	 /**
	  * Non-light type names give R.font.aileron_medium. The resource id is picked before the
	  * single getFont call, so one lookup is made per widget styled.
	  */
	 private static Typeface medium(Context context, String fTypeName) 
	 {
		 return ResourcesCompat.getFont(context, (fTypeName.equalsIgnoreCase(Utility.TYPE_LIGHT) ? R.font.aileron_light : R.font.aileron_medium));
	 }
	 
	/**
	 * With a light type name this gives the same result as regular, italic or bold with that name,
	 * because each helper tests TYPE_LIGHT before its own face.
	 */
	public static void medium(Context context, AutoCompleteTextView obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(medium(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void medium(Context context, Button obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(medium(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void medium(Context context, CheckBox obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(medium(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void medium(Context context, EditText obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(medium(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void medium(Context context, RadioButton obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(medium(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void medium(Context context, TextView obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(medium(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void medium(Context context, AccountAutoCompleteEditText obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(medium(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	 /**
	  * Non-light type names give R.font.aileron_regular. ResourcesCompat.getFont loads the font on
	  * the calling thread and throws Resources.NotFoundException if the id cannot be resolved,
	  * which would reach the caller of the public overload.
	  */
	 private static Typeface regular(Context context, String fTypeName) 
	 {
		 return ResourcesCompat.getFont(context, (fTypeName.equalsIgnoreCase(Utility.TYPE_LIGHT) ? R.font.aileron_light : R.font.aileron_regular));
	 }
	 
	public static void regular(Context context, AutoCompleteTextView obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(regular(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void regular(Context context, Button obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(regular(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void regular(Context context, CheckBox obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(regular(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void regular(Context context, EditText obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(regular(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void regular(Context context, RadioButton obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(regular(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void regular(Context context, TextView obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(regular(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	 
	public static void regular(Context context, AccountAutoCompleteEditText obj, float fSize, String fTypeName)
	 {
		 obj.setTypeface(regular(context, fTypeName));
		 obj.setTextSize(fSize);
	 }
	}
