// Stand-in for Tencent XG push's XGPushManager (no registry serves XG push). Registration and tags
// succeed locally and are reported to the app's XGPushBaseReceiver, as the push service reports
// them; deliverTextMessage hands a pass-through message to that receiver the way the push
// service delivers one to a registered device.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    private static String token;
    private static String account;
    private static final Set<String> TAGS = new HashSet<>();

    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        String registered;
        synchronized (XGPushManager.class) {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            XGPushManager.account = account;
            registered = token;
        }
        if (callback != null) {
            callback.onSuccess(registered, 0);
        }
        feedback(context, XGPushBaseReceiver.REGISTER, registered);
    }

    public static void unregisterPush(Context context) {
        synchronized (XGPushManager.class) {
            token = null;
            account = null;
            TAGS.clear();
        }
        feedback(context, XGPushBaseReceiver.UNREGISTER, null);
    }

    public static void setTag(Context context, String tagName) {
        synchronized (XGPushManager.class) {
            TAGS.add(tagName);
        }
        feedback(context, XGPushBaseReceiver.SET_TAG, tagName);
    }

    public static void deleteTag(Context context, String tagName) {
        synchronized (XGPushManager.class) {
            TAGS.remove(tagName);
        }
        feedback(context, XGPushBaseReceiver.DELETE_TAG, tagName);
    }

    /**
     * Delivers a pass-through message to this app's receiver, as the push service does: only to a
     * registered device, and, when target is not null, only if it is the account or a tag the
     * device registered. False when the message does not reach this device.
     */
    public static boolean deliverTextMessage(Context context, String target, String title, String content,
                                             String customContent) {
        synchronized (XGPushManager.class) {
            if (token == null || target != null && !target.equals(account) && !TAGS.contains(target)) {
                return false;
            }
        }
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("content", content).putExtra("custom_content", customContent));
        return true;
    }

    private static void feedback(Context context, String operation, String data) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.OPERATION, operation).putExtra("code", XGPushBaseReceiver.SUCCESS)
                .putExtra("data", data));
    }
}
