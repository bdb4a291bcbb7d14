/*
 * Callback for an asynchronous server call that delivers a String result.
 */
package com.melrenex.drappointmentlite.utils;

public interface IAsyncTaskServerConnection <Result> {

    void onTaskComplete(String result);
}
