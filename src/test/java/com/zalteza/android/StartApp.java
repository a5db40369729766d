/*
 * Starts a local HTTP server on a free port, records its address under UriPrefix, then for each
 * launch builds SplashActivity from a launcher intent, prints its visible view tree, taps through
 * the guide pages if they are shown, lets time pass and prints the activity and services the app
 * asked to start. The system properties serve, offer, launches and push tune the run.
 */
package com.zalteza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hcsql.shengqiandianhua.R;
import com.sun.net.httpserver.HttpServer;
import com.zalteza.android.base.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubs.AppServerStub;

/**
 * The start, not a test: launches the app as the launcher would, against the server stand-in in
 * stubs/, and prints what each screen shows and which screen opens next. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Walks the tree depth first, indenting two more spaces per level. A view that is not VISIBLE
     * is skipped along with all its children. Buttons are TextViews, so their labels print too.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view.getBackground() instanceof BitmapDrawable) {
            Bitmap image = ((BitmapDrawable) view.getBackground()).getBitmap();
            text += " on an image " + image.getWidth() + "x" + image.getHeight();
        }
        System.out.println(indent + view.getClass().getSimpleName() + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back below. The serve property
        // names the folder (default stubs) and offer sets the versionCode (default 100).
        HttpServer server = AppServerStub.start(0, new File(System.getProperty("serve", "stubs")),
                Integer.getInteger("offer", 100));
        Prefs.putString(app, "UriPrefix", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // All launches share one application, so prefs and the queues of started activities and
        // services carry over from one launch to the next.
        for (int launch = 1; launch <= Integer.getInteger("launches", 1); launch++) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .putExtra("pushToActivity", Integer.getInteger("push", -1));
            Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            System.out.println("== launch " + launch + ": " + activity.getLocalClassName());
            print(activity.getWindow().getDecorView(), "  ");
            ViewPager guide = (ViewPager) activity.findViewById(R.id.guidePages);
            if (guide != null) {
                System.out.println("-- swipe to the last guide page and tap IntoButton");
                guide.setCurrentItem(2);
                activity.findViewById(R.id.IntoButton).performClick();
            }
            // The sleep gives work off the main thread real time to run, while idleFor moves the
            // main looper's clock on by 1.5 s so that posted and delayed tasks run.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            // Only the first started activity is taken off the queue. Any further one stays queued
            // and is reported after the next launch, if there is one.
            Intent next = shadowOf(app).getNextStartedActivity();
            System.out.println("-- next: " + (next == null ? "none, the splash stays" : next + " " + next.getExtras()));
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
                System.out.println("-- service: " + service + " " + service.getExtras());
            }
        }
        server.stop(0);
    }
}
