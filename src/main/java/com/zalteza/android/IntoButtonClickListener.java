/*
 * Sends the click on the guide's last page to SplashActivity.showSplash, so the guide ends in the
 * same splash that opens the next screen.
 */
package com.zalteza.android;

import android.view.View;

/**
 * IntoButton on the last guide page: leads on through the splash screen.
 */
class IntoButtonClickListener implements View.OnClickListener {

    final SplashActivity activity;

    IntoButtonClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSplash();
    }
}
