/*
 * Downloads a file from the URL given in each start intent on its own background thread, saves it
 * as temp.apk, then renames it and opens it with the system package-install viewer. The hcupdate
 * folder on external storage is used if it exists or can be created, otherwise the app's private
 * files directory. Each start command picks a random notification id that travels with its thread
 * and into every progress message. Progress is posted as Messages to one static handler shared by
 * all downloads, and the service stops itself once the install activity has been started or has
 * failed to start.
 */
package com.zalteza.android.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalteza.android.util.FileHashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class DownloadService extends Service {
    /**
     * Static fields are shared by every start command and thread; the notification manager is
     * looked up on the first start only and then reused.
     */
    static NotificationManager notificationManager = null;
    static Notification notification = null;
    static String packageName;
    private static Handler handler = new DownloadHandler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        packageName = getApplication().getPackageName();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        String url = intent.getStringExtra("url");
        int notificationId = new Random().nextInt();
        DownloadThread t = new DownloadThread(notificationId, url);
        t.start();
        return Service.START_NOT_STICKY;
    }

    class DownloadThread extends Thread {

        int notificationId;
        String url;

        public DownloadThread(int notificationId, String url) {
            this.notificationId = notificationId;
            this.url = url;
        }

        @Override
        public void run() {
            downloadFile(notificationId, url);
            super.run();
        }

    }

    private void downloadFile(int notificationId, String url) {
        // Null and one-character URLs end the thread before any storage is touched.
        if (url == null || url.length() < 2) {
            return;
        }
        String path = "";
        boolean hasSD = false;
        // Prefer external storage; fall back to the app's private files dir
        File dir = new File(path = Environment.getExternalStorageDirectory().getPath() + "/hcupdate");
        // Either way, path ends up naming the directory that holds temp.apk, which the hash rename
        // below depends on.
        if (dir.exists() || dir.mkdir()) {
            hasSD = true;
        } else {
            path = this.getFilesDir().getPath();
            hasSD = false;
        }

        if (path == null || "".equals(path)) {
            return;
        }
        path += "/";

        File file = new File(path + "temp.apk");
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            InputStream in = conn.getInputStream();
            FileOutputStream fileOut = null;
            // openFileOutput writes to getFilesDir()/temp.apk, the same file that file names when
            // hasSD is false.
            if (!hasSD) {
                // world-readable so the package installer can open the apk
                fileOut = openFileOutput("temp.apk", Context.MODE_WORLD_READABLE);
            } else {
                fileOut = new FileOutputStream(file);
            }
            conn.connect();
            if (conn.getResponseCode() < 400) {
                int len = 0;
                byte[] buffer = new byte[256];
                int read = 0;
                String lengthHeader = conn.getHeaderField("Content-Length");
                // A missing Content-Length header gives -1, which turns off the percentage updates
                // in the loop.
                int fileLen = lengthHeader == null ? -1 : Integer.parseInt(lengthHeader);
                long start = System.currentTimeMillis();
                long diff = 0;
                sendProgress(notificationId, 0, 1);
                while ((len = in.read(buffer)) != -1) {
                    fileOut.write(buffer, 0, len);
                    fileOut.flush();
                    read += len;
                    // report progress at most about once a second
                    if (diff > 1000 && fileLen > 0) {
                        sendProgress(notificationId, (int) (read * 100L / fileLen), 1);
                        start = System.currentTimeMillis();
                    }
                    diff = System.currentTimeMillis() - start;
                }
                sendProgress(notificationId, 0, 2);
            }
            conn.disconnect();
            fileOut.close();
            in.close();

            // The file is renamed to the string returned by FileHashUtil.getHash; if the rename
            // fails, the temp.apk path is installed instead.
            String fileName = FileHashUtil.getHash(file);
            File newFile = new File(path + fileName + ".apk");
            if (file.renameTo(newFile)) {
                installApk(newFile);
            } else {
                installApk(file);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An I/O failure sends the same state-2 message as a finished copy.
            sendProgress(notificationId, 0, 2);
            Logger.error("download", "download err");
        }

    }

    public void installApk(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file: URI, and the MIME type tells the system to route it to the
        // package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        try {
            startActivity(intent);
            this.stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
            this.stopSelf();
        }
    }

    // state: 1 = in progress, 2 = finished or failed
    public void sendProgress(int notificationId, int progress, int state) {
        // obtainMessage takes a pooled Message, so frequent progress calls from download threads
        // avoid fresh allocations.
        Message m = handler.obtainMessage();
        m.arg1 = notificationId;
        m.arg2 = progress;
        m.what = state;
        handler.sendMessage(m);
    }

}
