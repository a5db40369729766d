/*
 * Runs the splash-image, update-check and apk-download paths against a local HttpServer from
 * AppServerStub, which serves files from a per-test TemporaryFolder. launchAgainst points the
 * saved "UriPrefix" at that server and launches SplashActivity. await polls for results that are
 * produced on other threads.
 */
package com.zalteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.hcsql.shengqiandianhua.R;
import com.sun.net.httpserver.HttpServer;
import com.zalteza.android.base.DownloadService;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.sildingscreen.KcWelcomeApnRegisterActivity;
import com.zalteza.android.util.FileHashUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import stubs.AppServerStub;

/** Splash image, update check and apk download against the server stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    String prefix;

    SplashActivity launchAgainst(int versionCode) throws Exception {
        // The real port is read back from the server's address, so prefix matches whatever port it
        // bound.
        server = AppServerStub.start(0, served.getRoot(), versionCode);
        prefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Prefs.putString(app, "UriPrefix", prefix);
        // As in SplashActivityTest, a saved "DfineV" makes the launch show the splash rather than
        // the guide.
        Prefs.putString(app, "DfineV", "1.0.0");
        return SplashActivityTest.launch(-1);
    }

    /**
     * Null until the update check has started DownloadService, which lets await keep polling.
     */
    Intent downloadStarted() {
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            if (service.getComponent().getClassName().equals(DownloadService.class.getName())) {
                return service;
            }
        }
        return null;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls up to 100 times, 100 ms apart, so about 10 s, before giving up and returning null.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        T got = value.get();
        for (int i = 0; i < 100 && got == null; i++) {
            Thread.sleep(100);
            got = value.get();
        }
        return got;
    }

    int splashBackground(SplashActivity activity) {
        // The resource id the splash background was made from; a downloaded image gives a value
        // other than R.drawable.first_screen_fir.
        return shadowOf(activity.findViewById(R.id.splashScreen).getBackground()).getCreatedFromResId();
    }

    @Test
    public void splashImageIsSavedWithItsWindowAndShownNextLaunch() throws Exception {
        File image = new File(served.getRoot(), "splash.png");
        // The app icon is served as splash.png, so the downloaded file is a real PNG.
        Files.copy(Paths.get("src/main/res/drawable/icon.png"), image.toPath());
        // 100 is not newer, so no download starts alongside.
        launchAgainst(100);
        // The lambda maps 0 to null, so await keeps polling until the window is saved.
        long end = await(() -> Prefs.getLong(app, "imageEnd", 0L) == 0 ? null : Prefs.getLong(app, "imageEnd", 0L));
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Prefs.getLong(app, "imageStart", 0L) <= now && now <= end);
        File saved = new File(Environment.getExternalStorageDirectory(), "hcupdate/temp.png");
        assertEquals(FileHashUtil.getChecksum(image), FileHashUtil.getChecksum(saved));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no network, the relaunch can use only the saved image, whose window covers now.
        assertNotEquals(R.drawable.first_screen_fir, splashBackground(SplashActivityTest.launch(-1)));

        // Resetting the end to 0 puts now outside the window.
        Prefs.putLong(app, "imageEnd", 0L);
        Files.copy(image.toPath(), new File(served.getRoot(), "icon.png").toPath());
        server.createContext("/splash", exchange -> {
            // "0" can never equal a 32-character hex MD5, so verification fails even though the
            // window would cover now.
            byte[] body = ("{\"result\":0,\"url\":\"" + prefix + "icon.png\",\"checksum\":\"0\",\"start\":0,\"end\":"
                    + Integer.MAX_VALUE + "}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        SplashActivity outside = SplashActivityTest.launch(-1);
        // Outside its window, the default splash background shows.
        assertEquals(R.drawable.first_screen_fir, splashBackground(outside));
        new SplashImageTask(outside).run();
        // The failed checksum saved nothing, so "imageEnd" stays 0.
        assertEquals(0L, Prefs.getLong(app, "imageEnd", 0L));
    }

    @Test
    public void newerVersionIsDownloadedRenamedToItsHashAndInstalled() throws Exception {
        File apk = new File(served.getRoot(), "update.apk");
        Files.write(apk.toPath(), new byte[3000]);
        // 101 is newer than the installed 100, so the update check starts DownloadService.
        launchAgainst(101);
        Intent download = await(this::downloadStarted);
        assertEquals(prefix + "update.apk", download.getStringExtra("url"));

        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent's file is named after the apk's MD5, i.e. "<hash>.apk".
        assertEquals(FileHashUtil.getHash(apk) + ".apk", new File(install.getData().getPath()).getName());
        assertTrue(new File(install.getData().getPath()).isFile());

        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The first queued main-looper message is a progress update, which posts a notification
        // with the download layout.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(R.layout.download_notification, notifications.getAllNotifications().get(0).contentView.getLayoutId());
        // The remaining messages include the cancel, which leaves no notification.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void progressOfADownloadOverTwentyOneMegabytesStaysAPercent() throws Exception {
        server = AppServerStub.start(0, served.getRoot(), 100);
        server.createContext("/large.apk", exchange -> {
            // Declares 22,000,000 bytes but sends 21,500,000 bytes, pauses 1.5 s, then sends the
            // last 500,000, so progress is reported past 21.5 MB. At 21,500,000 bytes, bytes times
            // 100 is 2,150,000,000, which is above Integer.MAX_VALUE 2,147,483,647, so a percent
            // worked out in int arithmetic would wrap; every reported percent must stay within 0
            // to 100.
            exchange.sendResponseHeaders(200, 22_000_000);
            exchange.getResponseBody().write(new byte[21_500_000]);
            exchange.getResponseBody().flush();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.getResponseBody().write(new byte[500_000]);
            exchange.close();
        });
        List<Integer> percents = new CopyOnWriteArrayList<>();
        Intent download = new Intent().putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/large.apk");
        // The override only records each percent in the list.
        ServiceController.of(new DownloadService() {
            @Override
            public void sendProgress(int notificationId, int progress, int state) {
                percents.add(progress);
            }
        }, download).create().startCommand(0, 1);
        // An install activity marks the end of the download.
        assertNotNull(await(() -> shadowOf(app).getNextStartedActivity()));
        // More than two reports show that progress arrived in steps, not just at the start and
        // end.
        assertTrue(percents.size() > 2);
        for (int percent : percents) {
            assertTrue(percents.toString(), percent >= 0 && percent <= 100);
        }
    }

    @Test
    public void equalVersionOrNoServerChangesNothingAndLaunchGoesOn() throws Exception {
        Files.write(new File(served.getRoot(), "update.apk").toPath(), new byte[10]);
        SplashActivity activity = launchAgainst(100);
        new BackgroundInitTask(activity).run();
        assertNull(downloadStarted());

        // With the server down, both tasks fail, log and change nothing.
        server.stop(0);
        new BackgroundInitTask(activity).run();
        new SplashImageTask(activity).run();
        assertNull(downloadStarted());
        assertEquals(0L, Prefs.getLong(app, "imageEnd", 0L));
        // After the 1.5 s splash, an unregistered user still gets the register screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertEquals(KcWelcomeApnRegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
