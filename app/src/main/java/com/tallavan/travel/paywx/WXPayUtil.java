package com.tallavan.travel.paywx;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WXPayUtil {
    /** 在微信上注册的应用id */
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * 发起支付的界面名，WXPayEntryActivity 据此处理支付结果
     */
    public static String WXPayMark = "";
    private final IWXAPI api;

    public WXPayUtil(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
    }

    /**
     * 向微信注册本应用；返回错误提示，成功时为空串
     */
    public String initWX() {
        return api.registerApp(APP_ID) ? "" : "请先安装微信";
    }

    /**
     * 调起微信支付，返回请求是否已发出
     */
    public boolean payByWX(PayReq req) {
        return api.sendReq(req);
    }
}
