/*
 * Robolectric tests of NetPhoneMainTab: the overlay that hides the tabs on first showing until it
 * is tapped, and tab touches that either reset the current tab's scroll or switch tabs. Each test
 * sets SplashActivity.firstLaunch itself, since that static flag and tabState carry over between
 * activities.
 */
package com.zalteza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetPhoneMainTabTest {

    static NetPhoneMainTab open() {
        // setup() runs create, start and resume, so the views exist before the asserts.
        return Robolectric.buildActivity(NetPhoneMainTab.class, new Intent().putExtra("isNormalFlow", false)).setup().get();
    }

    static int shownTabs(TabWidget tabs) {
        int shown = 0;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown += tabs.getChildTabViewAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void overlayHidesTabsOnFirstShowingUntilTapped() {
        SplashActivity.firstLaunch = true;
        NetPhoneMainTab first = open();
        assertEquals(4, first.tabWidget.getTabCount());
        assertEquals(0, shownTabs(first.tabWidget));
        assertEquals(View.VISIBLE, first.tabOverlay.getVisibility());
        assertEquals(0, NetPhoneMainTab.tabState);

        first.tabOverlay.performClick();
        assertEquals(4, shownTabs(first.tabWidget));
        assertEquals(View.GONE, first.tabOverlay.getVisibility());
        assertEquals(1, NetPhoneMainTab.tabState);

        // The first open cleared firstLaunch, so this one shows all four tabs and no overlay.
        NetPhoneMainTab again = open();
        assertEquals(4, shownTabs(again.tabWidget));
        assertEquals(View.GONE, again.tabOverlay.getVisibility());
    }

    static void touch(View tab) {
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP at (1,1) reads as a tap; idle() then runs anything the listeners
        // posted.
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void touchingCurrentTabScrollsItsContentToTopAndOtherTabSelectsIt() {
        SplashActivity.firstLaunch = false;
        NetPhoneMainTab tab = open();
        View content = tab.getTabHost().getCurrentView();
        // Scrolled 50 px off the top so that the reset to 0 can be seen.
        content.scrollTo(0, 50);

        // Tab 0 is already current, so this touch counts as a reselect.
        touch(tab.tabWidget.getChildTabViewAt(0));
        assertEquals(0, content.getScrollY());
        assertEquals(0, tab.getTabHost().getCurrentTab());

        touch(tab.tabWidget.getChildTabViewAt(2));
        assertEquals(2, tab.getTabHost().getCurrentTab());
    }
}
