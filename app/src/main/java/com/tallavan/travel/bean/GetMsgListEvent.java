/*
 * Event object that carries an array of Demo.Message; the constructor keeps the caller's array
 * reference.
 */
package com.tallavan.travel.bean;

import Demo.Message;

public class GetMsgListEvent {

    /**
     * Not copied, so changes the caller makes to the array are seen through getMsg.
     */
    private Message[] msg = null;

    public GetMsgListEvent(Message[] msg){
        this.msg = msg;
    }

    public void setMsg(Message[] msg) {
        this.msg = msg;
    }

    public Message[] getMsg() {
        return msg;
    }
}
