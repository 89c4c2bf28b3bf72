/*
 * Receives callbacks from the MiPush SDK and routes each message by whether it names a user
 * account or an alias. A user-account message may be spoken, then posts a sticky red-dot event
 * when the app is in front, or otherwise shows notification 11. An alias message, while the app is
 * not in front, shows notification 11 and sets a launcher badge count of dot plus the read count.
 * Clicks on notifications that name neither an alias nor an account bring MainActivity forward.
 * Received messages and command results go to the application's XiaoMiHandler as
 * CUSTOM_PUSH_ATTAIN and NOTIFY_PUSH_ATTAIN messages. The context field is set in onReceiveMessage
 * and onNotificationMessageArrived before the helpers read it.
 */
package com.tallavan.travel.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.RedCountEvent;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.util.BdSpeekManager;
import com.tallavan.travel.util.Utils;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaoMiPushReceiver";
    /**
     * Written by onReceivePassThroughMessage; only the first non-empty of topic, alias or account
     * is written for each message.
     */
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mMessage;
    /**
     * Set by onReceiveRegisterResult when registration succeeds.
     */
    private String mRegId;
    /**
     * The message.what code used for command-result logs sent from onCommandResult.
     */
    private static final int NOTIFY_PUSH_ATTAIN = 1;
    /**
     * The message.what code used for messages sent from onReceiveMessage; XiaoMiHandler only has a
     * case for this one.
     */
    private static final int CUSTOM_PUSH_ATTAIN = 2;

    /**
     * Set by the arrival and receive callbacks; doUserAccountMsg and doUserAliasMsg read it rather
     * than taking a parameter.
     */
    private Context context;
    /**
     * Any message triggers a reconnect attempt, but only when a chat client exists and
     * isConnectICE is below 1.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (AppApplication.iceApplication != null && AppApplication.isConnectICE < 1) {
                MainActivity.runClient();
            }
        }
    };

    @Override
    public void onNotificationMessageClicked(Context context,
                                             MiPushMessage message) {
        System.out.println("message::1:::" + message);
        MiPushClient.reportMessageClicked(context, message.getMessageId()); // 统计点击
        Log.w("yang", "reportMessageClicked");
        if (message.isNotified()) { // 当isNotified=true时，表示消息由SDK展现到通知栏; 否则代表消息是应用自行处理和展现的。
            Log.w("yang", "isNotified");
            // A message with neither alias nor account is a topic or broadcast push. Clicking it
            // only brings the app forward, and only when it is in the background.
            if (TextUtils.isEmpty(message.getAlias()) && TextUtils.isEmpty(message.getUserAccount())) { //对于所有推送的消息都将此时程序运行状态显示在前台

                doPush(context);
            }

            Map<String, String> map = message.getExtra();
            if (map != null && map.size() > 0) {
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Fields set by earlier messages are not cleared, so a topic stored before stays even if a
        // later message carries an alias.
        mMessage = message.getContent();
        System.out.println("message::2:::" + message);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * 私信推送
     */
    private void doUserAccountMsg(MiPushMessage message) {
        // "PushYuYin" defaults to true, so speech is on unless that setting is stored as false.
        if (Utils.getBooleanJson(context, "PushYuYin", true)) {
            AppApplication.getInstance();
            AppApplication.setVolume();
            String text = message.getContent();
            if (!TextUtils.isEmpty(text)) {
                String[] arr = text.split("，");
                if (arr.length > 0) {
                    BdSpeekManager.getInstance().speech(arr[0] + "");
                }
            }
        }
        System.out.println("message::3:::" + message);
        if (Utils.getTopAppInfoPackageName(context).equals(context.getPackageName())) {
            EventBusManager.getInstace().getEventBus().postSticky(new RedCountEvent()); //红点
        } else {
            // This uses the same id 11 as alias notifications, so a private message replaces a
            // shown system message, and the reverse.
            initNotification(context, message.getTitle(), message.getContent(), "2", 11);
        }
    }

    /**
     * 系统消息
     */
    private void doUserAliasMsg(MiPushMessage message) {
        // It vibrates before anything is checked, so even a message without "data" vibrates.
        Utils.vibrator();
        String data = message.getExtra().get("data");

        // The notification is posted before "data" is parsed, so it appears even when the badge
        // update fails.
        initNotification(context, message.getTitle(), message.getContent(), "3", 11);
        if (data == null) {
            return;
        }
        try {
            JSONObject jsonStr = new JSONObject(data);
            // For example, dot 4 with read count 1 gives 5, and ShortcutBadger sets the launcher
            // badge to that.
            int dot = jsonStr.getInt("dot");
            dot = dot + MainActivity.getReadCount();
            Log.w("yang", dot + "       dot");
            ShortcutBadger.applyCount(context, dot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initNotification(Context context, String title, String content, String i, int notifyId) {
        Utils.saveJson(AppApplication.getAppContext(), i, "PushTag");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppApplication.getAppContext());
        builder.setSmallIcon(R.drawable.icon_app); // 设置状态栏中的小图片，尺寸一般建议在24×24，这个图片同样也是在下拉状态栏中所显示，如果在那里需要更换更大的图片，可以使用setLargeIcon(Bitmap
        // The later setDefaults(DEFAULT_SOUND) replaces this, so the notification only plays the
        // default sound, with no vibration or lights.
        builder.setDefaults(0);
        // 设置为true，点击之后就会消失
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        Intent intent = new Intent(context, MainActivity.class);
        String packageName = Utils.getTopAppInfoPackageName(context);
        intent.putExtra("pushPos", i);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this method share
        // one PendingIntent. Each new notification rewrites pushPos for all earlier ones still
        // shown.
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setFullScreenIntent(PendingIntent.getActivity(context, 0, new Intent().putExtra("pushPos", i), 0), false);
        builder.setContentIntent(pendingintent);
        mNotificationManager.notify(notifyId, builder.build()); // 发起通知
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        System.out.println("message::4:::" + message);
        Log.e(TAG, "onReceiveMessage is called. " + message.toString());
        this.context = context;
        // The message is sent at the end of every branch. Only the isNotified branch fills obj;
        // the others leave it null.
        Message msg = Message.obtain();
        msg.what = CUSTOM_PUSH_ATTAIN;
        if (message.isNotified()) {
            msg.obj = message.getContent();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            Utils.vibrator();
            doUserAccountMsg(message);
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            Log.w("yang", message.getAlias() + "  getAlias ");
            // Alias messages are handled only while another package is on top.
            if (!Utils.getTopAppInfoPackageName(context).equals(context.getPackageName())) {
                doUserAliasMsg(message);
            }
        }
        AppApplication.getXiaoMiHandler().sendMessage(msg);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        this.context = context;
        Log.w(TAG, message.toString() + "    msg");
        if (!TextUtils.isEmpty(message.getUserAccount())) { //账号通知
            // Clears the SDK-shown notifications before posting the app's own one in their place.
            MiPushClient.clearNotification(AppApplication.getAppContext());
            Utils.vibrator();
            doUserAccountMsg(message);
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            // Posted whether or not the app is in front; the handler then calls
            // MainActivity.runClient when the reconnect condition holds.
            handler.sendEmptyMessage(0);
            //判断程序是否在后台--否
            if (!Utils.getTopAppInfoPackageName(context).equals(context.getPackageName())) {
                MiPushClient.clearNotification(AppApplication.getAppContext());
                doUserAliasMsg(message);
            }
        }
    }

    private void doPush(Context context) {
        String topRunningPackageName = Utils.getTopAppInfoPackageName(context);

        //判断程序是否在后台
        if (!topRunningPackageName.equals(context.getPackageName())) { //程序在后台
            Intent intent = new Intent(context, MainActivity.class);
            // startActivity from a receiver context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        System.out.println("message::5:::" + message);
        Log.v(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists give null rather than throwing; for example, one
        // argument gives cmdArg1 set and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log = "";
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                Log.w("pushKey", cmdArg1);
                log = "Register push success.";
            } else {
                log = "Register push fail.";
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                log = String.format("Set alias \"%1$s\" success.", cmdArg1);
            } else {
                log = String.format(" Set alias fail for %1$s.", message.getReason());
            }

        } else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                log = String.format("Subscribe topic \"%1$s\" success.", cmdArg1);
            } else {
                log = "取消别名失败：" + message.getReason();
            }

        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                log = String.format("Subscribe topic \"%1$s\" success.", cmdArg1);
            } else {
                log = String.format("  Unsubscribe topic \"%1$s\" success.", message.getReason());
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                log = "撤销标签成功：" + cmdArg1;
            } else {
                log = "撤销标签失败：" + message.getReason();
            }
        } else if (MiPushClient.COMMAND_ACCEPT_TIME.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                log = "设置允许推送时间成功";
            } else {
                log = "设置允许推送时间失败" + message.getReason();
            }
        } else {
            // Commands not listed above log only the SDK's reason text.
            log = message.getReason();
        }

        // Every command result is forwarded, with the log text as obj.
        Message msg = Message.obtain();
        msg.what = NOTIFY_PUSH_ATTAIN;
        msg.obj = log;
        AppApplication.getXiaoMiHandler().sendMessage(msg);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // A failed registration leaves mRegId unchanged.
                mRegId = cmdArg1;
            }
        }
    }

    /**
     * Receives the messages this receiver sends through AppApplication.getXiaoMiHandler(). Only
     * CUSTOM_PUSH_ATTAIN has a case, which reads obj as a String that may be null; other codes
     * fall through the switch.
     */
    public static class XiaoMiHandler extends Handler {
        private Context context;

        public XiaoMiHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            String log ;
            switch (msg.what) {
                case CUSTOM_PUSH_ATTAIN:
                    log = (String) msg.obj;
                    break;
            }
        }
    }
}
