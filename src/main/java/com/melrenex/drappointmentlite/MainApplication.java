/*
 * Application subclass that keeps static handles to the application context and to a
 * FirebaseAnalytics instance with collection turned on. onCreate stores the context before calling
 * init, because init asks FirebaseAnalytics for its instance using getContext().
 */
package com.melrenex.drappointmentlite;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MainApplication extends Application {

    private static MainApplication mApp = null;
    private static Context mContext = null;
    private static FirebaseAnalytics mFirebaseAnalytics = null;

    public static Context getContext() {
        return mContext;
    }

    public static MainApplication getInstance() {
        if (mApp == null) {
            // This creates an instance with its constructor, not the running Application; before
            // onCreate has run, mContext is still null when init is called.
            mApp = new MainApplication();
            init();
        }
        return mApp;
    }

    public static void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    public FirebaseAnalytics firebaseAnalytics(){
        return mFirebaseAnalytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context outlives activities, so keeping it in a static field does not
        // keep any activity alive.
        mContext = getApplicationContext();
        if (mApp == null) {
            mApp = new MainApplication();
        }
        init();
    }
}
