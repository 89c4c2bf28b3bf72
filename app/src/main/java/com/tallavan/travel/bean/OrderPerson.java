package com.tallavan.travel.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 出行人类别与人数；同一类别（id）视为同一项
 */
@Data
@EqualsAndHashCode(of = "id")
public class OrderPerson {
    private String id;
    private String type;      //类别名称
    private String price;
    private int number;
    private String typefld;   //价格字段, 如 sprice

    public OrderPerson(String id, String type, String price, int number, String typefld) {
        this.id = id;
        this.type = type;
        this.price = price;
        this.number = number;
        this.typefld = typefld;
    }
}
