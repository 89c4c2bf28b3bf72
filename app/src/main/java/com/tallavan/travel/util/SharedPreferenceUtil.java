package com.tallavan.travel.util;

import android.content.SharedPreferences;

import com.tallavan.travel.AppApplication;

/**
 * Record preferences of the application context: insurance drafts, share date, first-run flags.
 */
public class SharedPreferenceUtil {
    private static SharedPreferences prefs() {
        return PreferencesUtils.prefs(AppApplication.getAppContext());
    }

    public static String getRecordString(String key) {
        return prefs().getString(key, "");
    }

    public static void setRecordString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getRecordBoolean(String key) {
        return getRecordBoolean(key, false);
    }

    public static boolean getRecordBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setRecordBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getRecordInteger(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setRecordInteger(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
