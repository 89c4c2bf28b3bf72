// Stand-in for Tencent XG push's XGPushBaseReceiver: the app's receiver (declared in the manifest
// with the actions ACTION_PUSH_MESSAGE and ACTION_FEEDBACK) gets what XGPushManager delivers and
// hands it to the matching callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    static final String OPERATION = "operation";
    static final String REGISTER = "register";
    static final String UNREGISTER = "unregister";
    static final String SET_TAG = "setTag";
    static final String DELETE_TAG = "deleteTag";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
            return;
        }
        String operation = intent.getStringExtra(OPERATION);
        int code = intent.getIntExtra("code", SUCCESS);
        String data = intent.getStringExtra("data");
        if (REGISTER.equals(operation)) {
            onRegisterResult(context, code, new XGPushRegisterResult(data));
        } else if (UNREGISTER.equals(operation)) {
            onUnregisterResult(context, code);
        } else if (SET_TAG.equals(operation)) {
            onSetTagResult(context, code, data);
        } else if (DELETE_TAG.equals(operation)) {
            onDeleteTagResult(context, code, data);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
