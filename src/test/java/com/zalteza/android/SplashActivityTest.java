/*
 * Robolectric tests of SplashActivity launches: first-launch defaults and guide, the guide's dots
 * and IntoButton, the balance hint and the screen chosen by registration, push codes 1 to 8, and
 * the call-log load through CoreService. The @Before clears the active network so every launch
 * runs offline. next() moves the main looper's clock past the 1.5 s splash delay before taking the
 * started activity.
 */
package com.zalteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hcsql.shengqiandianhua.R;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.service.KcFavourableActivity;
import com.zalteza.android.service.KcSearchBalanceActivity;
import com.zalteza.android.sildingscreen.KcWelcomeApnRegisterActivity;
import com.zalteza.android.sildingscreen.KcWelcomeNewRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    Application app;

    @Before
    public void noNetwork() {
        app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * -1 means no push code, so no "pushToActivity" extra is added.
     */
    static SplashActivity launch(int pushToActivity) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (pushToActivity != -1) {
            intent.putExtra("pushToActivity", pushToActivity);
        }
        // setup() drives create, start and resume, so views and first-launch saves are done on
        // return.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Lets the splash's 1.5 s pass and returns the screen it opened, or null. */
    Intent next() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Counts launcher-shortcut broadcasts, so tests can prove one is sent only once.
     */
    int shortcutRequests() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void firstLaunchShowsGuideAndSavesDefaultsOnce() {
        // Two contact rows, which the first launch must count into "ContactLocalNum".
        RowsProvider.serve(ContactsContract.AUTHORITY, new String[] { "_id" }, new Object[] { 1 }, new Object[] { 2 });
        SplashActivity first = launch(-1);

        assertNotNull(first.findViewById(R.id.guidePages));
        assertEquals(10, Prefs.getString(app, "InstallTime").length());
        // The default true would come back if the key were missing, so false proves it was saved.
        assertFalse(Prefs.getBoolean(app, "ShortCut", true));
        assertEquals("1.0.0", Prefs.getString(app, "DfineV"));
        assertEquals("5", Prefs.getString(app, "DfineInvite"));
        assertEquals("com.zalteza.android.show.calllog", Prefs.getString(app, "DfineACTION_SHOW_CALLLOG"));
        assertEquals("网络电话", Prefs.getString(app, "DfineProduct"));
        // Read as an int straight from the file, since Prefs has no getInt.
        assertEquals(2, app.getSharedPreferences(Prefs.NAME, 0).getInt("ContactLocalNum", -1));
        assertEquals(1, shortcutRequests());

        // A changed value shows that the second launch does not rewrite the defaults or send a
        // second shortcut request.
        Prefs.putString(app, "DfineInvite", "changed");
        SplashActivity second = launch(-1);
        assertNotNull(second.findViewById(R.id.splashScreen));
        assertEquals("changed", Prefs.getString(app, "DfineInvite"));
        assertEquals(1, shortcutRequests());
    }

    int dotShown(ViewGroup dots, int i) {
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    @Test
    public void guideDotFollowsPageAndIntoButtonLeadsOn() {
        SplashActivity activity = launch(-1);
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.viewGroup);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guidePages);
        assertEquals(3, dots.getChildCount());
        // The current page's dot uses page_indicator and every other dot uses
        // page_indicator_focused: on page 0 that is dot 0 plain and dot 2 focused, and on page 2
        // dots 0 and 1 are focused and dot 2 plain.
        assertEquals(R.drawable.page_indicator, dotShown(dots, 0));
        assertEquals(R.drawable.page_indicator_focused, dotShown(dots, 2));

        pager.setCurrentItem(2);
        assertEquals(R.drawable.page_indicator_focused, dotShown(dots, 0));
        assertEquals(R.drawable.page_indicator_focused, dotShown(dots, 1));
        assertEquals(R.drawable.page_indicator, dotShown(dots, 2));

        // IntoButton leads through the splash, which then opens the register screen.
        activity.findViewById(R.id.IntoButton).performClick();
        assertEquals(KcWelcomeApnRegisterActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * A null balance leaves any saved "BASICBALANCE" as it is; the result is the hint text if it
     * is visible, else null.
     */
    String hint(String balance) {
        if (balance != null) {
            Prefs.putString(app, "BASICBALANCE", balance);
        }
        TextView text = (TextView) launch(-1).findViewById(R.id.splashtext);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void splashShowsBalanceHintThenOpensScreenByRegistration() {
        Prefs.putString(app, "DfineV", "1.0.0");
        assertNull(hint(null));
        // 1.4 s is still inside the 1.5 s delay, so nothing has opened yet; next() then passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(KcWelcomeApnRegisterActivity.class.getName(), next().getComponent().getClassName());

        // "0" gives the zero-balance text, "0.5" the under-one text, and a non-number such as
        // "abc" gives no hint.
        assertEquals("您的基本账户余额为0元", hint("0"));
        assertEquals("您的基本账户余额不足1元", hint("0.5"));
        assertNull(hint("abc"));
        Prefs.putString(app, "KcId", "1001");
        // Lets the delays of the earlier hint launches run out first.
        next();
        hint(null);
        assertEquals(NetPhoneMainTab.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pushCodeOpensItsScreen() throws Exception {
        Prefs.putString(app, "DfineV", "1.0.0");
        // Index code - 1 holds the screen that push code opens; codes 1 and 6 both open
        // NetPhoneMainTab, and codes 3 and 4 both open KcHtmlActivity.
        Class<?>[] screens = { NetPhoneMainTab.class, KcFavourableActivity.class, KcHtmlActivity.class,
                KcHtmlActivity.class, KcSearchBalanceActivity.class, NetPhoneMainTab.class,
                KcWelcomeApnRegisterActivity.class, KcWelcomeNewRegisterActivity.class };
        Intent[] opened = new Intent[screens.length];
        for (int code = 1; code <= screens.length; code++) {
            SplashActivity activity = launch(code);
            opened[code - 1] = next();
            assertEquals(screens[code - 1].getName(), opened[code - 1].getComponent().getClassName());
            // Every known code finishes the splash once its screen is opened.
            assertTrue(activity.isFinishing());
        }
        // Extras per code: 1 marks the flow as not normal, 3 carries the help asset url, 4 a
        // title, 6 passes on pushToActivity 2, and 8 sets nocmwap to 0.
        assertFalse(opened[0].getBooleanExtra("isNormalFlow", true));
        assertEquals("file:///android_asset/help.html", opened[2].getStringExtra("url"));
        assertEquals("充值说明", opened[3].getStringExtra("title"));
        assertEquals(2, opened[5].getIntExtra("pushToActivity", -1));
        assertEquals(0, opened[7].getIntExtra("nocmwap", -1));
        // Opens each page intent in KcHtmlActivity and checks that the WebView loaded its url and
        // the window took its title.
        for (Intent page : new Intent[] { opened[2], opened[3] }) {
            KcHtmlActivity html = Robolectric.buildActivity(KcHtmlActivity.class, page).setup().get();
            WebView web = (WebView) ((ViewGroup) html.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
            assertEquals(page.getStringExtra("title"), html.getTitle());
            // Opening the asset throws if the page is not packaged, which fails the test.
            html.getAssets().open(page.getStringExtra("url").substring("file:///android_asset/".length())).close();
        }

        // Code 9 is unknown: nothing opens and the splash stays open.
        SplashActivity unknown = launch(9);
        assertNull(next());
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void callLogIsLoadedAndAnnouncedEvenWhenEmpty() {
        launch(-1);
        // The launch starts CoreService; its intent is reused to run the service by hand.
        Intent start = shadowOf(app).getNextStartedService();
        // No call-log provider is registered yet, so the load finds nothing.
        Robolectric.buildService(CoreService.class, start).create().startCommand(0, 0);
        assertEquals(0, CoreService.callLogs.size());
        // Index 0 is the first launch's shortcut request; index 1 is the announcement, which is
        // sent even for an empty log.
        assertEquals("com.zalteza.android.show.calllog", shadowOf(app).getBroadcastIntents().get(1).getAction());

        // Rows are given newest first, as DEFAULT_SORT_ORDER would return them; RowsProvider
        // ignores the sort and returns them in this order.
        RowsProvider.serve(CallLog.AUTHORITY, new String[] { Calls.NUMBER, Calls.CACHED_NAME, Calls.DATE, Calls.TYPE,
                Calls.DURATION }, new Object[] { "10086", "A", 2000L, Calls.INCOMING_TYPE, 30 },
                new Object[] { "10010", null, 1000L, Calls.MISSED_TYPE, 0 });
        Robolectric.buildService(CoreService.class, start).create().startCommand(0, 0);
        assertEquals(2, CoreService.callLogs.size());
        assertEquals("10086", CoreService.callLogs.get(0).getAsString(Calls.NUMBER));
        assertEquals(3, shadowOf(app).getBroadcastIntents().size());
    }
}
