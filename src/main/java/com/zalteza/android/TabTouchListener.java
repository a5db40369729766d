/*
 * Touch handler that turns a finger lift on the already selected tab into a reselect call, made on
 * the current tab content's context when that context implements TabReselectListener.
 */
package com.zalteza.android;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zalteza.android.view.TabReselectListener;

/**
 * 
 * 
 * 当前选中TabTouch监听
 * 
 */
class TabTouchListener implements View.OnTouchListener {

    final NetPhoneMainTab tab;

    /**
     * 构造方法，获取NetPhoneMainTab变量
     */
    TabTouchListener(NetPhoneMainTab tab) {
        this.tab = tab;
    }

    /**
     *  触屏事件
     */ 
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        // Other touch phases return false, so the tab still receives them.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }

        if (v.equals(tab.getTabHost().getCurrentTabView())) {
            
            Context context = tab.getTabHost().getCurrentView().getContext();

            if (context instanceof TabReselectListener) {
                ((TabReselectListener) context).onTabReselect(v);
            }
            // Consumes the event so the tab host does not handle the reselect itself; taps on
            // other tabs return false and switch tabs normally.
            return true;
        }
        
        return false;
    }     
}
