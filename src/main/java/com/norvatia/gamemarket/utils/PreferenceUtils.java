/*
 * Typed put and get helpers over the app's default SharedPreferences, fetched anew on each call.
 * Puts use apply, which updates the in-memory values at once and writes to disk in the background
 * without reporting failure.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and small state, kept in the default SharedPreferences.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        // getDefaultSharedPreferences returns one shared instance per file, so repeated calls are
        // cheap and every caller sees the same store.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Passing null removes the key, so getString2 then returns null.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** False when the key was never set. */
    public static boolean getBoolean2(Context context, String key) {
        // Reading a key stored under another type throws ClassCastException instead of returning
        // the default.
        return prefs(context).getBoolean(key, false);
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /** 0 when the key was never set. */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static int getIntWithDefault(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    /** Null when the key was never set. */
    public static String getString2(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static String getStringWithDefault(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
