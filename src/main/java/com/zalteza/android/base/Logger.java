/*
 * Wraps android.util.Log; only debug checks the static switch that KcBaseLibActivity.initBaseLib
 * sets, while info and error always write.
 */
package com.zalteza.android.base;

import android.util.Log;

/**
 * The base library's log. Debug lines are written only while debug logging is on.
 */
public class Logger {

    /**
     * Off until setDebug(true), so debug lines are dropped by default.
     */
    private static boolean debug = false;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
