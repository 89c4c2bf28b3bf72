package com.tallavan.travel.ice.message;

import Ice.LocalException;

import com.tallavan.travel.ice.general.AMD_Tom_addMsg;
import com.tallavan.travel.ice.general.Callback_App_receive;

/**
 * 获得数据回调:发送消息到app
 */
public class Callback_App_receiveI extends Callback_App_receive {

    private AMD_Tom_addMsg tomcb = null;

    @Override
    public void response() {
        System.out.println("消息发到app");
        // Answers the waiting addMsg caller only once the app has received the message.
        tomcb.ice_response();
    }

    @Override
    public void exception(LocalException ex) {
        // TODO 发送失败之后，有没有必要再次发送
        tomcb.ice_exception(ex);
    }

    /**
     * cb must be non-null because response() calls it directly.
     */
    public Callback_App_receiveI(AMD_Tom_addMsg cb) {
        tomcb = cb;
    }
}
