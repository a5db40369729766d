/*
 * Fetches the server's "update" JSON and starts DownloadService on its "url" only when result is 0
 * and its versionCode is strictly greater than the installed package's.
 */
package com.zalteza.android;

import android.content.Intent;

import com.zalteza.android.base.DownloadService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.util.NetworkUtil;

import org.json.JSONObject;

/**
 * Asks the server for the newest version and, when it is newer than the installed one, starts
 * DownloadService on its apk.
 */
class BackgroundInitTask implements Runnable {

    final SplashActivity activity;

    BackgroundInitTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            JSONObject json = NetworkUtil.getJson(AppConfig.uriPrefix + "update");
            int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // Equal numbers start nothing: ServerTest serves 100 and expects no download, while
            // 101 starts one.
            if (json.getInt("result") == 0 && json.getInt("versionCode") > installed) {
                Intent intent = new Intent(activity, DownloadService.class);
                intent.putExtra("url", json.getString("url"));
                activity.startService(intent);
            }
        } catch (Exception e) {
            // An unreachable server, bad JSON or a missing key all end here; nothing is retried.
            Logger.error(SplashActivity.TAG, e.getMessage(), e);
        }
    }
}
