package com.tallavan.travel.bean;

import java.util.List;

import lombok.Data;

@Data
public class IsRecordCreateBean {

    //保险id
    private String insuranceId;
    //保险开始日期
    private String startDate;
    //保险结束日期
    private String endDate;
    //支付金额
    private String payAmount;
    //邮箱
    private String email;
    //用户id
    private String userId;
    //手机号
    private String phone;
    //联系人姓名
    private String cName;
    //额外数据
    private InsuranceListBean.extraData extData;
    //购买的被保人信息
    private List<BuyersBean> buyers;

    //方案id
    private String planId;
    //日期
    private String dateInfo;
    //证件类型
    private String cardType;
    //证件号码
    private String cardCode;
    //订单id
    private String orderId;
    //目的地
    private String destination;
    //签证城市
    private String visaCity;
    //旅行目的
    private String tripPurpose;
    //航班号
    private String fltNo;
}
