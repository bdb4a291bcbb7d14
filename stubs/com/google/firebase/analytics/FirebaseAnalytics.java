/*
 * Stand-in for Firebase Analytics, an outside service that no package registry serves: it takes
 * what the app tracks and writes it to the log under the tag "FirebaseAnalytics", sending nothing.
 * Only the members that the app calls are here.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        log("screen " + screenName);
    }

    public void logEvent(String name, Bundle params) {
        log("event " + name + (params == null ? "" : " " + params));
    }

    public void setUserProperty(String name, String value) {
        log("user property " + name + "=" + value);
    }

    private void log(String message) {
        if (collectionEnabled) {
            Log.i(TAG, message);
        }
    }
}
