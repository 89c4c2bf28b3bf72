package com.tallavan.travel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's record preferences (file "record"), shared with SharedPreferenceUtil.
 */
public class PreferencesUtils {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("record", Context.MODE_PRIVATE);
    }

    /** The stored text, or null when the key was never written. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
