package com.melrenex.drappointmentlite.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Sends one request, a JSON object holding REQUEST_TYPE, REQUIRED_ITEM and SERVER_URL, as the
 * query of a request to SERVER_URL off the UI thread, and hands the server's reply to the
 * listener's onTaskComplete on the UI thread.
 * The setting SERVER_BASE_URL_PROPERTY, when set (for instance "http://127.0.0.1:8080"), takes
 * the place of SERVER_URL's scheme and host, so that the app can be pointed at this machine.
 */
public class CHttpServer extends AsyncTask<String, Void, String> {

    public static final String SERVER_BASE_URL_PROPERTY = "drappointment.server.base.url";

    private IAsyncTaskServerConnection mListener;

    public CHttpServer(Context context, IAsyncTaskServerConnection listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            JSONObject request = new JSONObject(params[0]);
            Uri serverUrl = Uri.parse(request.getString("SERVER_URL"));
            String baseUrl = System.getProperty(SERVER_BASE_URL_PROPERTY);
            if (baseUrl != null && baseUrl.length() > 0) {
                serverUrl = Uri.parse(baseUrl + serverUrl.getEncodedPath());
            }
            String url = serverUrl.buildUpon()
                    .appendQueryParameter("REQUEST_TYPE", request.getString("REQUEST_TYPE"))
                    .appendQueryParameter("REQUIRED_ITEM", request.getString("REQUIRED_ITEM"))
                    .build().toString();
            return new Http().read(url);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        mListener.onTaskComplete(result);
    }
}
