/*
 * Wraps a single mkProductId: the no-arg constructor leaves it null for a later setter, while the
 * other constructor fixes it at creation.
 */
package com.tallavan.travel.bean;

/**
 * 用于获取产品价格信息的实体类
 */
public class ProductEntity {
    private String mkProductId;


    public ProductEntity(){}

    public ProductEntity(String mkProductId) {
        this.mkProductId = mkProductId;
    }

    public String getMkProductId() {
        return mkProductId;
    }

    public void setMkProductId(String mkProductId) {
        this.mkProductId = mkProductId;
    }



    /**
     * Prints the id in single quotes, so a null id shows as 'null'.
     */
    @Override
    public String toString() {
        return "ProductEntity{" +
                "mkProductId='" + mkProductId + '\'' +
                '}';
    }
}
