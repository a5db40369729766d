/*
 * Base activity whose initBaseLib ties Logger's debug switch to FLAG_DEBUGGABLE in the app's own
 * ApplicationInfo, so non-debuggable builds drop Logger.debug lines once it runs.
 */
package com.zalteza.android;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.zalteza.android.base.Logger;

/**
 * Base of the app's activities.
 */
public class KcBaseLibActivity extends Activity {

    /**
     * Turns the base library's debug logging on only in a debuggable build.
     */
    protected void initBaseLib() {
        Logger.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
