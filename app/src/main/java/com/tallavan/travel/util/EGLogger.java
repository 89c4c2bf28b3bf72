package com.tallavan.travel.util;

import android.util.Log;

/**
 * Shared debug logger of the contact and SIM helpers.
 */
public class EGLogger {
    private static final String TAG = "EGLogger";
    private static final EGLogger sLogger = new EGLogger();

    public static EGLogger getLogger() {
        return sLogger;
    }

    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
