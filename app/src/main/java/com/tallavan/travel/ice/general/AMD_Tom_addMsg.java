package com.tallavan.travel.ice.general;

/**
 * The server's answer to a Tom.addMsg call that is dispatched asynchronously: ice_response() once
 * the message has been handed on.
 */
public interface AMD_Tom_addMsg extends Ice.AMDCallback
{
    void ice_response();
}
