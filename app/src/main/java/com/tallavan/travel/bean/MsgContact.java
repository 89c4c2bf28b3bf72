package com.tallavan.travel.bean;

/**
 * 消息联系人item
 */
public class MsgContact {
    /**
     * Fields are protected with no accessors, so only subclasses and package classes can read
     * them.
     */
    protected String userName;//用户真实姓名
    protected String nick;//用户昵称
    protected String userId;//用户id
}
