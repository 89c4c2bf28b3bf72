// Stand-in for Xiaomi MiPush's MiPushClient (no registry serves MiPush). Registration, aliases and
// user accounts succeed locally and each command's result is reported to the app's
// PushMessageReceiver, as the push service reports it; deliver hands a message to that receiver
// the way the push service delivers one. No notification is drawn here.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";
    public static final String COMMAND_ACCEPT_TIME = "accept-time";

    private static String regId;
    private static final Set<String> ALIASES = new HashSet<>();
    private static final Set<String> ACCOUNTS = new HashSet<>();
    private static long lastMessageId;

    public static void registerPush(Context context, String appId, String appKey) {
        synchronized (MiPushClient.class) {
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        result(context, COMMAND_REGISTER, regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        change(ALIASES, alias, true);
        result(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        change(ALIASES, alias, false);
        result(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        change(ACCOUNTS, userAccount, true);
        result(context, COMMAND_SET_ACCOUNT, userAccount);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        change(ACCOUNTS, userAccount, false);
        result(context, COMMAND_UNSET_ACCOUNT, userAccount);
    }

    /** Clears the notifications the push service showed; this stand-in shows none. */
    public static void clearNotification(Context context) {
    }

    /** Reports a click for the sender's statistics, which are not kept here. */
    public static void reportMessageClicked(Context context, String messageId) {
    }

    /**
     * Delivers message to this app's receiver, as the push service does: only to a registered
     * device, and only if its alias and user account (when set) are ones the device set; a topic
     * message needs a subscription, which the app never makes. A notified message arrives through
     * onNotificationMessageArrived, any other through onReceivePassThroughMessage and
     * onReceiveMessage. False when the message does not reach this device.
     */
    public static boolean deliver(Context context, MiPushMessage message) {
        synchronized (MiPushClient.class) {
            if (regId == null || !TextUtils.isEmpty(message.getTopic())
                    || !TextUtils.isEmpty(message.getAlias()) && !ALIASES.contains(message.getAlias())
                    || !TextUtils.isEmpty(message.getUserAccount()) && !ACCOUNTS.contains(message.getUserAccount())) {
                return false;
            }
            message.setMessageId(String.valueOf(++lastMessageId));
        }
        String action = message.isNotified() ? PushMessageReceiver.ACTION_MESSAGE_ARRIVED
                : PushMessageReceiver.ACTION_RECEIVE_MESSAGE;
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra("message", message));
        return true;
    }

    private static synchronized void change(Set<String> set, String value, boolean add) {
        if (add) {
            set.add(value);
        } else {
            set.remove(value);
        }
    }

    private static void result(Context context, String command, String argument) {
        MiPushCommandMessage message = new MiPushCommandMessage(command, Collections.singletonList(argument),
                ErrorCode.SUCCESS, null);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName()).putExtra("message", message));
    }
}
