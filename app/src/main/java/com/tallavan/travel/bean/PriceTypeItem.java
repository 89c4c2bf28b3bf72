package com.tallavan.travel.bean;

import lombok.Data;

/**
 * 询价类型的一栏
 */
@Data
public class PriceTypeItem {
    private String columnId;
    private String columnName;
    private String valueType;
    private String options;   //以 "@" 分隔
    private String row;
}
