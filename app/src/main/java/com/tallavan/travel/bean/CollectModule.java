/*
 * A keyword module that a user has collected, linking the module and a price option to a
 * distributor, with creation and expiry times, state, duration and price. Fields are private and
 * reached only through plain getters and setters, and toString prints them all for logging.
 */
package com.tallavan.travel.bean;

/**
 * Desc: 收藏的关键词实体类
 */

public class CollectModule {
    private String kwUserModuleId;
    private String keywords;
    private String distributorId;
    private String expTime;
    private String moduleName;
    private String kwModuleId;
    /**
     * Duration is an int and reads 0 when never set, unlike the string-typed time fields.
     */
    private int duration;
    private String createTime;
    /**
     * Price is a float, so amounts such as 0.1 are held approximately; format the value before
     * showing it as money.
     */
    private float price;
    private String state;
    private String priceName;
    private String odPriceId;

    public String getKwUserModuleId() {
        return kwUserModuleId;
    }

    public void setKwUserModuleId(String kwUserModuleId) {
        this.kwUserModuleId = kwUserModuleId;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(String distributorId) {
        this.distributorId = distributorId;
    }

    /**
     * Expiry and creation times are kept as raw strings, so any date comparison needs them parsed
     * first.
     */
    public String getExpTime() {
        return expTime;
    }

    public void setExpTime(String expTime) {
        this.expTime = expTime;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getKwModuleId() {
        return kwModuleId;
    }

    public void setKwModuleId(String kwModuleId) {
        this.kwModuleId = kwModuleId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPriceName() {
        return priceName;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    public String getOdPriceId() {
        return odPriceId;
    }

    public void setOdPriceId(String odPriceId) {
        this.odPriceId = odPriceId;
    }

    /**
     * duration is quoted like the string fields even though it is an int, e.g. duration='30',
     * while price prints bare, e.g. price=9.9.
     */
    @Override
    public String toString() {
        return "CollectModule{" +
                "kwUserModuleId='" + kwUserModuleId + '\'' +
                ", keywords='" + keywords + '\'' +
                ", distributorId='" + distributorId + '\'' +
                ", expTime='" + expTime + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", kwModuleId='" + kwModuleId + '\'' +
                ", duration='" + duration + '\'' +
                ", createTime='" + createTime + '\'' +
                ", price=" + price +
                ", state='" + state + '\'' +
                ", priceName='" + priceName + '\'' +
                ", odPriceId='" + odPriceId + '\'' +
                '}';
    }
}
