/*
 * Refreshes the shared call-log copy. On the "com.kc.logic.loadcalllog" action it refills the
 * static callLogs list from the system call log. It then broadcasts the action saved under
 * "DfineACTION_SHOW_CALLLOG", which tells receivers to read callLogs. It returns no binder and
 * START_NOT_STICKY, so the system does not recreate it after killing it.
 */
package com.zalteza.android.base;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.IBinder;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Background work, picked by the "action" extra.
 */
public class CoreService extends Service {

    /** The phone's call log, newest first, as loaded by the last "com.kc.logic.loadcalllog". */
    public static final List<ContentValues> callLogs = new ArrayList<ContentValues>();

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action does nothing.
        if (intent != null && "com.kc.logic.loadcalllog".equals(intent.getStringExtra("action"))) {
            loadCallLog();
        }
        return Service.START_NOT_STICKY;
    }

    private void loadCallLog() {
        // Cleared first, so an empty log or a failed query leaves callLogs empty rather than
        // stale.
        callLogs.clear();
        try {
            Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,
                            CallLog.Calls.TYPE, CallLog.Calls.DURATION },
                    null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            while (cursor != null && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                // Copies every projected column of the row under its column name, e.g. NUMBER
                // "10086" and DURATION 30.
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                callLogs.add(values);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error("CoreService", e.getMessage(), e);
        }
        // Sent even after an empty or failed load; SplashActivityTest expects the first launch to
        // save this action.
        sendBroadcast(new Intent(Prefs.getString(this, "DfineACTION_SHOW_CALLLOG")));
    }
}
