/*
 * NetPhoneMainTab implements this to scroll the current tab's content back to the top.
 */
package com.zalteza.android.view;

import android.view.View;

/**
 * Told when the tab that is already current is touched again.
 */
public interface TabReselectListener {

    void onTabReselect(View v);
}
