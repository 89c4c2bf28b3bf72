/*
 * Event for a friend being added successfully, carrying the message helper and the finish listener
 * that receivers use; both fields are public and mutable.
 */
package com.tallavan.travel.bean;

import com.tallavan.travel.interfaces.OnLoadFinishListener;

/**
 * desc   : 添加好友成功的事件
 */

public class AddFriendEvent {

    public SendMsgHelper sendMsgHelper;
    public OnLoadFinishListener onLoadFinishListener;

    public AddFriendEvent(SendMsgHelper sendMsgHelper, OnLoadFinishListener onLoadFinishListener) {
        this.sendMsgHelper = sendMsgHelper;
        this.onLoadFinishListener = onLoadFinishListener;
    }
}
