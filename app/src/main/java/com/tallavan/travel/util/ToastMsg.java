package com.tallavan.travel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts; callable from any thread (Ice and upload callbacks run off the main thread).
 */
public final class ToastMsg {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastMsg() {
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, 0);
    }

    public static void showToastMsg(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, 0);
    }

    /**
     * @param gravity where the toast shows, e.g. Gravity.CENTER
     */
    public static void showToastMsg(Context context, String msg, int gravity) {
        show(context, msg, Toast.LENGTH_SHORT, gravity);
    }

    static void show(Context context, final String msg, final int duration, final int gravity) {
        final Context appContext = context.getApplicationContext();
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast t = Toast.makeText(appContext, msg, duration);
                if (gravity != 0) {
                    t.setGravity(gravity, 0, 0);
                }
                t.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            sHandler.post(toast);
        }
    }
}
