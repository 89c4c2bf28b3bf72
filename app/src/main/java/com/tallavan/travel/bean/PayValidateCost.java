/*
 * Holds six public string fields as they are given, with no constructor or checks.
 */
package com.tallavan.travel.bean;

/**
 * 微信支付生成的数据实体类
 */
public class PayValidateCost {
    public String appid;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
}
