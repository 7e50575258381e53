/*
 * Static helpers around SharedPreferences. Every write uses apply, which updates the in-memory
 * values at once and stores them to disk in the background.
 */
package com.cydefen.zhibodi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes settings: the plain methods use the app's default preferences, the ...From and
 * ...To ones a named preferences file.
 */
public class PrefsHelper {

    /**
     * The app-wide default preferences file behind the plain getters and setters.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply does not report failure. A following getBoolean already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * MODE_PRIVATE keeps the named file readable only by this app. A missing key returns defValue.
     */
    public static String getStringFrom(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putStringTo(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
