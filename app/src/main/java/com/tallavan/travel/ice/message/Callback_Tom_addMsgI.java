/*
 * Reports the result of one asynchronous addMsg call to the sender: it keeps the message id and
 * list position given at construction and passes them to OnSendCallback with true on response or
 * false on exception.
 */
package com.tallavan.travel.ice.message;

import Demo.Callback_Tom_addMsg;

import Ice.LocalException;

import android.util.Log;

import com.tallavan.travel.interfaces.OnSendCallback;

public class Callback_Tom_addMsgI extends Callback_Tom_addMsg{

    private String messageId;
    private int position;
    private OnSendCallback onSendCallback;

    /**
     * onSendCallback may be null, in which case the result is only logged.
     */
    public Callback_Tom_addMsgI(String messageId, int position, OnSendCallback onSendCallback) {
        this.messageId = messageId;
        this.position = position;
        this.onSendCallback = onSendCallback;
    }

    @Override
    public void response() {
        Log.w("ice", "消息发到服务器");
        if (onSendCallback != null){
            onSendCallback.onResult(messageId ,position, true);
        }
    }

    @Override
    public void exception(LocalException e) {
        e.printStackTrace();
        if (onSendCallback != null){
            onSendCallback.onResult(messageId ,position, false);
        }
    }
}
