package com.tallavan.travel.util;

import android.os.Build;

public class VersionUtils {
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
