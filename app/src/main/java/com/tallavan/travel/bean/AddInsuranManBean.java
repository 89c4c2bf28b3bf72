package com.tallavan.travel.bean;

import lombok.Data;

/**
 * Lombok derives accessors from the field names, so IDCard yields getIDCard and setIDCard.
 */
@Data
public class AddInsuranManBean {
    private String name;//	姓名
    private String IDCard;//	身份证
    private String engName;//	英文名
    private String birthday;//	生日
    private String sex;//	性别
    private String cardType;//	证件类型
}
