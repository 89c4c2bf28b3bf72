package com.tallavan.travel.bean;

import lombok.Data;

/**
 * 砍价优惠（Bargain/getBargain）
 */
@Data
public class Coupon {
    private String bargainid;
    private int params;       //人数
    private double amount;    //金额
    private String userid;
}
