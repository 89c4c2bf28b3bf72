/*
 * Holds a product's ten text fields for location, title, line name, ids, description and times.
 * Each has a getter and setter that pass the value through unchanged. mkProductId is the same key
 * that ProductEntity carries on its own, so copying that one field is enough to build a
 * ProductEntity from a Product. Nothing parses the coordinates or the times, so their format is
 * set by whoever fills them.
 */
package com.tallavan.travel.bean;

/**
 * 产品实体类
 */
public class Product {

    /**
     * Coordinates are text; they must be parsed with Double.parseDouble before any distance math,
     * which fails on null or malformed values.
     */
    private String latitude;        //纬度
    private String longitude;       //经度
    private String productTitle;
    /**
     * createTime and updateTime are plain strings, and no ordering between them is enforced here.
     */
    private String createTime;
    private String distributorId;
    private String lineName;
    private String updateTime;
    private String mkTypeId;
    private String mkProductId;
    private String productDes;

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(String distributorId) {
        this.distributorId = distributorId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getMkTypeId() {
        return mkTypeId;
    }

    public void setMkTypeId(String mkTypeId) {
        this.mkTypeId = mkTypeId;
    }

    public String getMkProductId() {
        return mkProductId;
    }

    public void setMkProductId(String mkProductId) {
        this.mkProductId = mkProductId;
    }

    public String getProductDes() {
        return productDes;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
