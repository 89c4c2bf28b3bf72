/*
 * Event object that carries one Demo.Message; the message can be replaced after construction.
 */
package com.tallavan.travel.bean;

import Demo.Message;

public class GetMesgEvent {

    /**
     * Starts as null and stays null only if null is passed in.
     */
    private Message msg = null;

    public GetMesgEvent(Message msg){
        this.msg = msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    public Message getMsg() {
        return msg;
    }
}
