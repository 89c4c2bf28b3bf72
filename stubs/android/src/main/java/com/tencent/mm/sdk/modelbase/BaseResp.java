// Stand-in for the WeChat Open SDK's BaseResp: WeChat's answer to a request. errCode 0 is success,
// -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    /** The kind of request answered; 5 is a payment. */
    public abstract int getType();
}
