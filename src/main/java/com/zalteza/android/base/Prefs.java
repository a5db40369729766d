/*
 * Every call opens the private SharedPreferences file named by NAME. Each put commits
 * synchronously, so the value is stored before the call returns and a following get sees it. Tests
 * read the same file directly through getSharedPreferences(Prefs.NAME, 0), so NAME and the key
 * names are shared with them.
 */
package com.zalteza.android.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class Prefs {

    public static final String NAME = "kc_prefs";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Returns "" when the key is unset. */
    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    /**
     * defValue comes back only when the key is absent; SplashActivityTest passes true to show that
     * "ShortCut" was really saved as false.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return get(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).commit();
    }

    /** Registered users have a non-empty "KcId". */
    public static boolean isRegistered(Context context) {
        // Any saved id, e.g. "1001", counts; SplashActivityTest then expects NetPhoneMainTab
        // rather than the register screen.
        return getString(context, "KcId").length() > 0;
    }
}
