/*
 * Decides when to ask the user to rate the app and shows that request in a dialog built in code.
 * AppLaunched counts launches and records the first launch time in SharedPreferences, then calls
 * showRateDialog once at least three launches and three days have passed, unless the do-not-show
 * flag is set. The rate and no-thanks buttons set that flag through the same Editor, and the rate
 * button also opens a link made from a string resource and the package name; remind-later only
 * dismisses the dialog.
 */
package com.melrenex.drappointmentlite.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrenex.drappointmentlite.R;

/**
 * Extends Activity, but its lifecycle overrides only call super; the work is done by
 * showRateDialog and AppLaunched with the Context passed to them.
 */
public class ApplicationRater extends Activity {
	/**
	 * Static, so the UI-thread runnable shows the dialog built last; each button dismisses its own.
	 */
	public static Dialog appRaterDialog;
	/**
	 * Set on each showRateDialog call and read when the rate button is clicked; if the lookup
	 * fails it keeps its last value, which starts as "".
	 */
	static String packageName = "";
	/**
	 * Days that must pass after the first recorded launch before the dialog can show.
	 */
	private final int DAYS_UNTIL_PROMPT = 3;
	/**
	 * Launches that must be counted before the dialog can show.
	 */
	private final int LAUNCHES_UNTIL_PROMPT = 3;

	/*************************************************************************************************/
	/* Show the rate app dialog */
	/*************************************************************************************************/
	public static void showRateDialog(final Context context,
									  final Editor editor) {
		/***********************************/
		/* Create the scroll view */
		/***********************************/
		final ScrollView scrollView = new ScrollView(context);
		// The context must be an Activity, since the dialog is shown through a cast to Activity at
		// the end; the width of 240 is in pixels.
		LayoutParams layout = new LayoutParams(240, LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(layout);
		scrollView.setBackgroundColor(0xff212121);

		final LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(0xff212121);

		String appName = context.getResources().getString(R.string.app_name);
		/*********************************************/
		/* Get the package name */
		/*********************************************/
		try {
			// Package name is read from PackageManager; on NameNotFoundException the previous
			// value is kept.
			packageName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		/***********************************/
		/* Dialog box - high light dialog box */
		/***********************************/
		final Dialog dialog = new Dialog(context);
		// Stored in the static field that the UI-thread runnable later shows.
		appRaterDialog = dialog;
		appRaterDialog.setTitle(String.format(context.getString(R.string.app_rater_rate_app), appName));
		/***********************************/
		/* Info text view */
		/***********************************/
		TextView infoTextView = new TextView(context);
		infoTextView.setBackgroundColor(0xff212121);
		infoTextView.setTextColor(Color.WHITE);
		infoTextView.setText(String.format(context.getString(R.string.app_rater_message), appName));
		infoTextView.setWidth(240);
		infoTextView.setTextSize(18);

		// Set layout
		RadioGroup.LayoutParams param5 = new RadioGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param5.setMargins(2, 2, 2, 2);
		infoTextView.setLayoutParams(param5);
		infoTextView.setPadding(4, 10, 4, 10);
		linearLayout.addView(infoTextView);

		/***********************************/
		/* Rate app button */
		/***********************************/
		Button button = new Button(context);
		button.setText(String.format(context.getString(R.string.app_rater_rate_app), appName));
		button.setTextSize(24);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(0xff424242);
		button.setPadding(0, 8, 0, 8);
		// The drawable replaces the background colour set just before it.
		button.setBackgroundResource(R.drawable.gradient_for_button_background);
		RadioGroup.LayoutParams param1 = new RadioGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param1.setMargins(0, 8, 0, 8);
		button.setLayoutParams(param1);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only this button clears the static reference; the other two just dismiss.
				appRaterDialog = null;
				// Once rated, the dialog is not shown again, as after "no thanks".
				if (editor != null) {
					editor.putBoolean(context.getResources().getString(R.string.app_rater_do_not_show_again), true);
					// This editor is the one AppLaunched filled, so committing here also saves the
					// launch count and first-launch time.
					editor.commit();
				}
				// The link is the market string resource followed by packageName; startActivity
				// throws ActivityNotFoundException when no app can open it, and nothing here
				// catches that.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(context.getResources().getString(R.string.app_market_id) + packageName)));
			}
		});
		linearLayout.addView(button);
		/***********************************/
		/* Remind later button */
		/***********************************/
		Button remindMeLater = new Button(context);
		remindMeLater.setText(context.getResources().getString(R.string.app_rater_remind_me_rater));
		remindMeLater.setTextSize(24);
		remindMeLater.setTextColor(Color.WHITE);
		remindMeLater.setPadding(0, 8, 0, 8);
		remindMeLater.setBackgroundResource(R.drawable.gradient_for_button_background);
		RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param.setMargins(0, 8, 0, 8);
		remindMeLater.setLayoutParams(param);
		// Set listener
		remindMeLater.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag stays unset and the launch count is already at least three, so
				// AppLaunched shows the dialog again on the next launch.
				dialog.dismiss();
			}
		});
		linearLayout.addView(remindMeLater);

		/***********************************/
		/* No Thanks button */
		/***********************************/
		Button neverShowAgain = new Button(context);
		neverShowAgain.setText(context.getResources().getString(R.string.app_rater_no_thanks));
		neverShowAgain.setTextSize(24);
		neverShowAgain.setTextColor(Color.WHITE);
		neverShowAgain.setPadding(0, 8, 0, 20);
		neverShowAgain.setBackgroundResource(R.drawable.gradient_for_button_background);
		param = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		param.setMargins(0, 8, 0, 20);
		neverShowAgain.setLayoutParams(param);
		// Set Listener
		neverShowAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null editor the choice is not saved and the dialog may appear again.
				if (editor != null) {
					editor.putBoolean(context.getResources().getString(R.string.app_rater_do_not_show_again), true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		linearLayout.addView(neverShowAgain);
		/***********************************/
		/* Add Layout to scrollview */
		/***********************************/
		scrollView.addView(linearLayout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		/***********************************/
		/* Set the scroll view */
		/***********************************/
		appRaterDialog.setContentView(scrollView);
		/***********************************/
		/* Show the dialog box */
		/***********************************/
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread, as Dialog.show requires.
				appRaterDialog.show();
			}
		});
	}

	/*************************************************************************************************/
	/* Check whether to show the dialog box again after some more launches */
	/*************************************************************************************************/
	public void AppLaunched(final Context context) {

		// Counter, first-launch time and do-not-show flag all live in this private preferences
		// file, keyed by string resources.
		SharedPreferences prefs = context.getSharedPreferences(
				context.getResources().getString(R.string.app_rater_shared_pref_string),
				Context.MODE_PRIVATE);
		// Once the flag is set, launches are no longer counted.
		if (prefs.getBoolean(context.getResources().getString(R.string.app_rater_do_not_show_again), false)) {
			return;
		}

		// Increment launch counter
		Editor editor = prefs.edit();
		// The first call finds no stored count, so it stores 1.
		long launch_count = prefs.getLong(context.getResources().getString(R.string.app_rater_app_launch_counter), 0) + 1;
		editor.putLong(context.getResources().getString(R.string.app_rater_app_launch_counter), launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong(context.getResources().getString(R.string.app_rater_date_of_first_launch), 0);
		// A stored 0 means no launch was recorded yet, so the current time becomes the first
		// launch time.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong(context.getResources().getString(R.string.app_rater_date_of_first_launch), date_firstLaunch);
		}
		/*********************************************************************************************/
		/* Show the dialog once LAUNCHES_UNTIL_PROMPT launches and */
		/* DAYS_UNTIL_PROMPT days have passed */
		/*********************************************************************************************/
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// Three days is 3*24*60*60*1000 = 259,200,000 ms, within int range. With a first
			// launch at time t, a third launch at t plus four days passes both tests and shows the
			// dialog.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(context, editor);
			}
		}
		// Commit comes after the dialog so the counter and first launch time are saved together.
		editor.commit();
	}

	/***************************************************************/
	/* Override necessary function */
	/***************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These lifecycle overrides only delegate to Activity.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
