/*
 * Lombok's @Data generates accessors, equals, hashCode and toString for orderNo and pay.
 */
package com.tallavan.travel.bean;

import lombok.Data;

@Data
public class PayInfoBean {
    private String orderNo;
    private WXPay pay;
}
