/*
 * Click handler for NetPhoneMainTab that restores the tab bar: it shows the first four tab views,
 * hides the overlay and records tab state 1.
 */
package com.zalteza.android;

import android.view.View;

/**
 * 
 * 当前Tab点击监听
 * 
 */
class TabClickListener implements View.OnClickListener {

    final NetPhoneMainTab tab;

    /**
     * 构造方法
     */
    TabClickListener(NetPhoneMainTab tab) {
        this.tab = tab;
    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        // Expects at least four tabs; getChildTabViewAt returns null for a missing index, which
        // would throw here.
        tab.tabWidget.getChildTabViewAt(0).setVisibility(View.VISIBLE);
        tab.tabWidget.getChildTabViewAt(1).setVisibility(View.VISIBLE);
        tab.tabWidget.getChildTabViewAt(2).setVisibility(View.VISIBLE);
        tab.tabWidget.getChildTabViewAt(3).setVisibility(View.VISIBLE);
        
        tab.tabOverlay.setVisibility(View.GONE);
        
        NetPhoneMainTab.setTabState(1);
    }
}
