/*
 * WeChat Pay fields as strings; the JSON key "package" maps to packageValue because package is a
 * Java keyword.
 */
package com.tallavan.travel.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 微信支付信息
 */
@Data
public class WXPay {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    @SerializedName("package")
    public String packageValue;
    public String sign;
    public String ordernum;
}
