package com.tallavan.travel.bean;

import java.util.List;

import lombok.Data;

/**
 * 订单详情（Order/orderDetail）
 */
@Data
public class OrderDetail {
    public TravelLine lineInfo;
    public List<OrderPerson> numInfo;
    public List<TravelerInfo> contacts;
    private String orderNo;
    private String productNo;
    private String lineName;
    private String lineOrigin;
    private int num;
    private String bargainId;
    private double bargainAmount;
    private double depositAmount;
    private double productAmount;
    private double totalAmount;
    private double payAmount;
    private String payMethod;   //"0" 全额, "1" 订金
    private String remark;
}
