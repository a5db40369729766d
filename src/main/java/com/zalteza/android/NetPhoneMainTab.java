/*
 * Builds the four-tab main screen: each label string is both a tab's tag and its indicator, and
 * createTabContent makes every tab's content. Each tab view gets a TabTouchListener and tabOverlay
 * gets a TabClickListener, both given this activity. SplashActivity.firstLaunch is read and
 * cleared here, so only the first instance created after it is set hides the tabs behind
 * tabOverlay with tabState 0.
 */
package com.zalteza.android;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.hcsql.shengqiandianhua.R;
import com.zalteza.android.view.TabReselectListener;

/**
 * Main screen: four tabs. On its first showing after a launch the tabs are hidden behind
 * tabOverlay until it is tapped.
 */
public class NetPhoneMainTab extends TabActivity implements TabReselectListener, TabHost.TabContentFactory {

    /**
     * Array order is tab index order, matching getChildTabViewAt(i) below.
     */
    static final int[] TAB_LABELS = { R.string.tab_dial, R.string.tab_calllog, R.string.tab_contacts, R.string.tab_more };

    /** 0 while the tabs are hidden behind tabOverlay, 1 once they show. */
    static int tabState = 1;

    TabWidget tabWidget;
    View tabOverlay;

    static void setTabState(int state) {
        tabState = state;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintab);
        TabHost tabHost = getTabHost();
        tabWidget = getTabWidget();
        tabOverlay = findViewById(R.id.tabOverlay);
        for (int i = 0; i < TAB_LABELS.length; i++) {
            tabHost.addTab(tabHost.newTabSpec(getString(TAB_LABELS[i])).setIndicator(getString(TAB_LABELS[i]))
                    .setContent(this));
            // Per NetPhoneMainTabTest, touching the current tab scrolls its content to the top,
            // and touching another tab selects it.
            tabWidget.getChildTabViewAt(i).setOnTouchListener(new TabTouchListener(this));
        }
        tabOverlay.setOnClickListener(new TabClickListener(this));
        if (SplashActivity.firstLaunch) {
            SplashActivity.firstLaunch = false;
            for (int i = 0; i < TAB_LABELS.length; i++) {
                tabWidget.getChildTabViewAt(i).setVisibility(View.GONE);
            }
            tabOverlay.setVisibility(View.VISIBLE);
            setTabState(0);
        }
    }

    /** Each tab's content is a plain view made here, so its context is this activity. */
    @Override
    public View createTabContent(String tag) {
        TextView content = new TextView(this);
        content.setText(tag);
        return content;
    }

    /** Brings the current tab's content back to its top. */
    @Override
    public void onTabReselect(View v) {
        // scrollTo(0, 0) resets both axes of the current tab's content view.
        getTabHost().getCurrentView().scrollTo(0, 0);
    }
}
