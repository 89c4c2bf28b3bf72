package com.tallavan.travel.bean;

import lombok.Data;

/**
 * desc   : 投保人信息
 */
@Data
public class BuyersBean {
    private String name;//	姓名
    private String cardCode;//	证件号
    private String cardType;//	证件类型
    /**
     * Lombok names the eName accessors getEName and setEName, and price is text in yuan.
     */
    private String eName;//	姓名（拼音）
    private String sex;//	性别
    private String birthday;//	生日
    private String mobile;//	手机号
    private String  price;//    投保金额（元）
}
