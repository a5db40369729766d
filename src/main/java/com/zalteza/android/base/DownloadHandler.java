/*
 * Bound to the main looper, so messages from any thread are handled on the UI thread. A what 1
 * message lazily creates the single Notification kept in DownloadService.notification with the app
 * icon, then replaces its RemoteViews each time; a what 2 message cancels that id.
 */
package com.zalteza.android.base;

import android.app.Notification;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.hcsql.shengqiandianhua.R;

/**
 * Shows DownloadService's progress: what 1 shows or updates notification arg1 at arg2 percent,
 * what 2 cancels it.
 */
class DownloadHandler extends Handler {

    DownloadHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (DownloadService.notification == null) {
                DownloadService.notification = new Notification();
                DownloadService.notification.icon = R.drawable.icon;
            }
            RemoteViews views = new RemoteViews(DownloadService.packageName, R.layout.download_notification);
            // The bar's maximum is 100, so arg2 is expected as a percent; e.g. 42 fills the bar to
            // 42 and shows "42%".
            views.setProgressBar(R.id.downloadProgress, 100, msg.arg2, false);
            views.setTextViewText(R.id.downloadText, msg.arg2 + "%");
            DownloadService.notification.contentView = views;
            DownloadService.notificationManager.notify(msg.arg1, DownloadService.notification);
        } else if (msg.what == 2) {
            DownloadService.notificationManager.cancel(msg.arg1);
        }
    }
}
