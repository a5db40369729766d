/*
 * Fetches the "splash" JSON and, only when result is 0 and activity.downloadAndVerify accepts the
 * file at "url" against "checksum", saves "start" and "end" as "imageStart" and "imageEnd".
 */
package com.zalteza.android;

import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.util.NetworkUtil;

import org.json.JSONObject;

/**
 * Asks the server for the splash image; when it downloads and verifies, saves the window (in
 * seconds) in which the next splash shows it.
 */
class SplashImageTask implements Runnable {

    final SplashActivity activity;

    SplashImageTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            JSONObject json = NetworkUtil.getJson(AppConfig.uriPrefix + "splash");
            if (json.getInt("result") == 0
                    && activity.downloadAndVerify(json.getString("url"), json.getString("checksum"))) {
                // Stored only after a verified download, so a failed one leaves the earlier window
                // untouched.
                Prefs.putLong(activity, "imageStart", json.getLong("start"));
                Prefs.putLong(activity, "imageEnd", json.getLong("end"));
            }
        } catch (Exception e) {
            // Network, JSON and download errors are logged and dropped.
            Logger.error(SplashActivity.TAG, e.getMessage(), e);
        }
    }
}
