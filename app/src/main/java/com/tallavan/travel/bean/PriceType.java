package com.tallavan.travel.bean;

import java.util.List;

import lombok.Data;

/**
 * 询价类型（PriceChatType/list）
 */
@Data
public class PriceType {
    public List<PriceTypeItem> columns;
    private String name;
    private String content;
    private String priceChatType;
}
