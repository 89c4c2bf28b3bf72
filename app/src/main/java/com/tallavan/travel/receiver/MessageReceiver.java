/*
 * Receives callbacks from the XG push SDK through its base receiver. Registration, unregistration
 * and tag callbacks only write their outcome to the log. Text messages carry custom JSON whose
 * data.type picks one of two paths. Type "1" is a private message: it may be spoken aloud, then
 * either posts a sticky red-dot event when the app is in front or shows notification 12 with badge
 * 1. Any other type reads data.dot and, only while the app is not in front, shows notification 11
 * with a badge of dot plus the read count. onTextMessage stores the context field that both
 * message helpers then read.
 */
package com.tallavan.travel.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import badger.BadgeUtil;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.RedCountEvent;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.util.BdSpeekManager;
import com.tallavan.travel.util.Utils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送
 */

public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    /**
     * Set at the start of onTextMessage and read by doUserAccountMsg and doUserAliasMsg, so the
     * helpers depend on that assignment happening first.
     */
    private Context context;
    private int id = 11;
    private int count = 0;

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult message) {
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        String text = "";

        // A null context or result returns early, and nothing is logged.
        if (context == null || message == null) {
            return;
        }
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            // The result object is turned into text through its toString.
            text = message + "注册成功";
            // 获取token
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.w(LogTag, text);
    }


    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.w(LogTag, text);
    }


    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.w(LogTag, text);
    }


    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";

        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.w(LogTag, text);
    }


    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Both helpers read the context field, so it is stored before they run.
        System.out.println("xgPushTextMessage:::::" + message);
        this.context = context;
        Log.w(LogTag, message.toString());
        String customContent = message.getCustomContent();// 获取自定义key-value

        // Null or empty custom content skips all handling; the message is not shown or spoken.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                Log.w("yang", customContent + "  json......");
                // A missing "data", "type" or "dot" key throws JSONException, which is caught
                // below, so the message is dropped. For example, {"data":{"type":"1"}} takes the
                // private path, and {"data":{"type":"2","dot":3}} takes the alias path with dot 3.
                JSONObject ob = obj.getJSONObject("data");
                if (ob.getString("type").equals("1")) {//1.私信推送
                    // The "PushJSON" setting defaults to false, so private messages are ignored
                    // until it is stored as true.
                    boolean isPush = Utils.getBooleanJson(context, "PushJSON", false);
                    if (isPush) {
                        doUserAccountMsg(message);
                    }
                } else {
                    int dot = ob.getInt("dot");
                    doUserAliasMsg(message, dot);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用户私信消息
     */
    private void doUserAccountMsg(XGPushTextMessage message) {
        // Speech needs the "PushYuYin" setting (default true) and an AppApplication.getSystem()
        // value other than "sys_miui" or "sys_emui".
        if (Utils.getBooleanJson(context, "PushYuYin", true) && !"sys_miui".equals(AppApplication.getSystem()) && !"sys_emui".equals(AppApplication.getSystem())) {
            AppApplication.getInstance();
            AppApplication.setVolume();
            String text = message.getContent();
            if (!TextUtils.isEmpty(text)) {
                // The split uses the full-width comma "，", and only the first piece is spoken:
                // "A，B" speaks "A". A non-empty string always splits into at least one element.
                String[] arr = text.split("，");
                if (arr.length > 0) {
                    BdSpeekManager.getInstance().speech(arr[0] + "");
                }
            }
        }
        // The app counts as in front when the top package equals this package. In that case it
        // vibrates and raises the red dot in place of a notification.
        if (Utils.getTopAppInfoPackageName(context).equals(context.getPackageName())) {
            Utils.vibrator();
            EventBusManager.getInstace().getEventBus().postSticky(new RedCountEvent()); //红点
        } else {
            MainActivity.priceCount = 1;
            // "2" is saved with "PushTag" and sent as the pushPos extra. The notification uses id
            // 12 and badge count 1.
            initNotification(context, message.getTitle(), message.getContent(), "2", 12, 1);
        }
    }


    /**
     * 系统消息
     */
    private void doUserAliasMsg(XGPushTextMessage message, int dot) {
        // When the app is in front, this type does nothing at all.
        if (!Utils.getTopAppInfoPackageName(context).equals(context.getPackageName())) {
            Utils.vibrator();
            // The badge count is the pushed dot plus MainActivity's read count; for example, dot 3
            // with read count 2 gives 5.
            int i = dot + MainActivity.getReadCount();
            Log.w("yang", i + "       dot");
            initNotification(context, message.getTitle(), message.getContent(), "3", 11, i);
        }
    }


    /**
     * Builds the same notification as the six-argument overload, but with request code 0 and flags
     * 0 and without a badge. With flags 0, an existing matching PendingIntent keeps its earlier
     * extras.
     */
    private void initNotification(Context context, String title, String content, String i, int notifyId) {
        Utils.saveJson(AppApplication.getAppContext(), i, "PushTag");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon_app); // 设置状态栏中的小图片，尺寸一般建议在24×24，这个图片同样也是在下拉状态栏中所显示，如果在那里需要更换更大的图片，可以使用setLargeIcon(Bitmap
        builder.setWhen(System.currentTimeMillis());
        // 设置为true，点击之后就会消失
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setPriority(Notification.PRIORITY_HIGH);
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // DEFAULT_ALL adds the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        Intent intent = new Intent(context, MainActivity.class);
        String packageName = Utils.getTopAppInfoPackageName(context);
        intent.putExtra("pushPos", i);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setFullScreenIntent(PendingIntent.getActivity(context, 0, new Intent().putExtra("pushPos", i), 0), false);
        builder.setContentIntent(pendingintent);
        builder.build();
        mNotificationManager.notify(notifyId, builder.build()); // 发起通知
    }

    /**
     * 发布通知
     */
    private void initNotification(Context context, String title, String content, String i, int notifyId, int dot) {
        // The pushPos value is saved with "PushTag" before the notification is posted, so it is
        // also available outside the Intent.
        Utils.saveJson(AppApplication.getAppContext(), i, "PushTag");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon_app); // 设置状态栏中的小图片，尺寸一般建议在24×24，这个图片同样也是在下拉状态栏中所显示，如果在那里需要更换更大的图片，可以使用setLargeIcon(Bitmap
        builder.setWhen(System.currentTimeMillis());
        // 设置为true，点击之后就会消失
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setPriority(Notification.PRIORITY_HIGH);
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        builder.setDefaults(Notification.DEFAULT_ALL);
        Intent intent = new Intent(context, MainActivity.class);
        String packageName = Utils.getTopAppInfoPackageName(context);
        intent.putExtra("pushPos", i);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using notifyId as the request code gives ids 11 and 12 separate PendingIntents.
        // FLAG_UPDATE_CURRENT replaces the pushPos extra each time a notification is posted.
        PendingIntent pendingintent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setFullScreenIntent(PendingIntent.getActivity(context, notifyId, new Intent().putExtra("pushPos", i), PendingIntent.FLAG_UPDATE_CURRENT), false);
        builder.setContentIntent(pendingintent);
        // This instance is passed to BadgeUtil; notify below builds a second Notification from the
        // same builder.
        Notification notification = builder.build();
        mNotificationManager.notify(notifyId, builder.build()); // 发起通知
        BadgeUtil.sendBadgeNotification(notification,notifyId,context,dot,dot);
    }

}
