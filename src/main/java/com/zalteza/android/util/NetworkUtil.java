/*
 * Two helpers. isNetworkAvailable is true only for an active, connected network, so no active
 * network (as the tests force) reads as false. getJson reads a whole response body as UTF-8 and
 * parses it as one JSON object.
 */
package com.zalteza.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** GETs url and reads the answer as a JSON object. */
    public static JSONObject getJson(String url) throws IOException, JSONException {
        InputStream in = new URL(url).openStream();
        try {
            // The \A delimiter makes next() return the whole stream as one token; an empty body
            // throws NoSuchElementException.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            in.close();
        }
    }
}
