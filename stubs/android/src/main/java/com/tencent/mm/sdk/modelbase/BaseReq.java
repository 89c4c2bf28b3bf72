// Stand-in for the WeChat Open SDK's BaseReq (old com.tencent.mm.sdk package, which no registry
// serves): a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** The kind of request; 5 is a payment. */
    public abstract int getType();
}
