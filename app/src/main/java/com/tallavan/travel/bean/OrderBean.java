/*
 * Lombok's @Data supplies the getter, setter, equals, hashCode and toString for orderId.
 */
package com.tallavan.travel.bean;

import lombok.Data;

/**
 * 订单实体类
 */
@Data
public class OrderBean {
    private String orderId; //订单id
}
