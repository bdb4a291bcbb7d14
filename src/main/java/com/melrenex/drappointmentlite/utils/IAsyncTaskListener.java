/*
 * Callback for an asynchronous task that delivers a JSONArray result.
 */
package com.melrenex.drappointmentlite.utils;

import org.json.JSONArray;

public interface IAsyncTaskListener <Result> {

    void onTaskComplete(JSONArray result);
}
