/*
 * Fetches a URL with HttpURLConnection and returns the response body as one string.
 */
package com.melrenex.drappointmentlite.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {

    // Read a complete page content into a string and sent it back.
    public String read(String url) throws IOException
    {
        // Stays empty when any step fails, since the catch below only logs.
        String result = "";
        InputStream is = null;
        HttpURLConnection httpsUrlConnection = null;
        try {
            URL requestURL = new URL(url);
            httpsUrlConnection = (HttpURLConnection) requestURL.openConnection();
            httpsUrlConnection.connect();
            is = httpsUrlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = null;
            // readLine drops line breaks, so the lines are joined without separators.
            while ((line = reader.readLine()) != null)
                sb.append(line);
            result = sb.toString();
            reader.close();
        }
        catch (Exception e) {
            // Every failure while connecting or reading is logged and swallowed; only the close in
            // finally can throw IOException.
            Log.d("Exception - reading Http url", e.toString());
        } finally {
            if (is != null) {
                is.close();
            }
            if (httpsUrlConnection != null) {
                // Disconnect runs whether or not the read succeeded.
                httpsUrlConnection.disconnect();
            }
        }

        return result;
    }

}
