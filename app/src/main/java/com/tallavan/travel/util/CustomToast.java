package com.tallavan.travel.util;

import android.content.Context;

public class CustomToast {
    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToast(Context context, String msg, int duration) {
        ToastMsg.show(context, msg, duration, 0);
    }
}
