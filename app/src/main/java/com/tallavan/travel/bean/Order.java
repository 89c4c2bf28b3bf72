package com.tallavan.travel.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 订单（Order/query）
 */
@Data
public class Order implements Serializable {
    private String orderNo;
    private String status;      //"0" 未付款
    private String lineId;
    private String lineName;
    private String lineOrigin;
    private String num;
    private String payAmount;
    private String totalAmount;
    private String payMethod;   //"0" 全额, "1" 订金
}
