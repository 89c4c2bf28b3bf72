/*
 * Holds one price message as a plain bean: twenty-three strings plus the long endTime and the ints
 * hasView and validState. Each has a getter and setter pair that stores or returns the value
 * unchanged, with no range checks and no checks across fields. Yes/no flags such as isApply and
 * isOutOfDate, and counts such as addCount, are kept as strings, so callers compare or parse text
 * rather than booleans or numbers. toString renders the fields as one line for logging.
 */
package com.tallavan.travel.bean;

public class PriceInfo {

    /**
     * Fields start as null, or 0 for the three numeric ones, until a setter assigns them; no
     * setter rejects null.
     */
    private String priceChatId;//消息ID
    private String isDistributor;//是否地接
    private String createTime;//创建时间
    /**
     * Both this limit and addCount are text, so any arithmetic first needs Integer.parseInt, which
     * throws NumberFormatException on null or non-digit input.
     */
    private String addLimitPerRecord;//评论限制数量
    private String priceChatType;//消息类型
    private String isApply;//是否已认证
    /**
     * endTime is the only long field and stays 0 when never set; this class fixes no unit for it.
     */
    private long endTime;//结束时间
    /**
     * The type codes are stored as strings such as "0", "1" and "2", so comparisons need equals
     * rather than ==.
     */
    private String type;//类型 0:普通消息 1:普通报价 2:混搭报价
    private String isUserRelation;//是否好友
    private String belongCompany;//公司简称
    private String telePhone;//电话
    private String auditType;//审核状态
    private String distributorName;//地接名称
    private String addCount;//可添加数量
    private String userId;//用户id
    private String context;//内容
    private String showType;//显示类型 0：随机，1：按评论数
    /**
     * The coordinates are strings; Double.parseDouble throws NullPointerException on a null value
     * and NumberFormatException on malformed text.
     */
    private String longitude;//经度
    private String latitude;//纬度
    private String isOutOfDate;//是否过期
    private String priceChatTemplate;//消息模板 经典版 懒人版 简洁版 自定义
    private String priceChatValue;//消息模板Id
    private String aliance;//渠道商
    private String isV;//是否V认证
    /**
     * hasView has no range set here; as an int it defaults to 0.
     */
    private int hasView;
    /**
     * Because an int defaults to 0, an instance whose validState is never set reads as the 0 state
     * listed in the comment, not as the normal state 1.
     */
    private int validState;//0表示终止报价 1表示正常状态

    public String getAddCount() {
        return addCount;
    }

    public void setAddCount(String addCount) {
        this.addCount = addCount;
    }

    public String getAddLimitPerRecord() {
        return addLimitPerRecord;
    }

    public void setAddLimitPerRecord(String addLimitPerRecord) {
        this.addLimitPerRecord = addLimitPerRecord;
    }

    public String getAuditType() {
        return auditType;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    public String getBelongCompany() {
        return belongCompany;
    }

    public void setBelongCompany(String belongCompany) {
        this.belongCompany = belongCompany;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public void setDistributorName(String distributorName) {
        this.distributorName = distributorName;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getIsApply() {
        return isApply;
    }

    public void setIsApply(String isApply) {
        this.isApply = isApply;
    }

    public String getIsDistributor() {
        return isDistributor;
    }

    public void setIsDistributor(String isDistributor) {
        this.isDistributor = isDistributor;
    }

    public String getIsOutOfDate() {
        return isOutOfDate;
    }

    public void setIsOutOfDate(String isOutOfDate) {
        this.isOutOfDate = isOutOfDate;
    }

    public String getIsUserRelation() {
        return isUserRelation;
    }

    public void setIsUserRelation(String isUserRelation) {
        this.isUserRelation = isUserRelation;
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

    public String getPriceChatId() {
        return priceChatId;
    }

    public void setPriceChatId(String priceChatId) {
        this.priceChatId = priceChatId;
    }

    public String getPriceChatType() {
        return priceChatType;
    }

    public void setPriceChatType(String priceChatType) {
        this.priceChatType = priceChatType;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPriceChatTemplate() {
        return priceChatTemplate;
    }

    public void setPriceChatTemplate(String priceChatTemplate) {
        this.priceChatTemplate = priceChatTemplate;
    }

    public String getPriceChatValue() {
        return priceChatValue;
    }

    public void setPriceChatValue(String priceChatValue) {
        this.priceChatValue = priceChatValue;
    }

    public String getAliance() {
        return aliance;
    }

    public void setAliance(String aliance) {
        this.aliance = aliance;
    }

    public String getIsV() {
        return isV;
    }

    public void setIsV(String isV) {
        this.isV = isV;
    }

    public int getHasView() {
        return hasView;
    }

    public void setHasView(int hasView) {
        this.hasView = hasView;
    }

    public int getValidState() {
        return validState;
    }

    public void setValidState(int validState) {
        this.validState = validState;
    }

    /**
     * Wraps string fields in single quotes and prints the numbers bare. A null string appears as
     * the text null inside quotes; for example, an unset priceChatId prints as priceChatId='null'.
     */
    @Override
    public String toString() {
        return "PriceInfo{" +
                "priceChatId='" + priceChatId + '\'' +
                ", isDistributor='" + isDistributor + '\'' +
                ", createTime='" + createTime + '\'' +
                ", addLimitPerRecord='" + addLimitPerRecord + '\'' +
                ", priceChatType='" + priceChatType + '\'' +
                ", isApply='" + isApply + '\'' +
                ", endTime=" + endTime +
                ", type='" + type + '\'' +
                ", isUserRelation='" + isUserRelation + '\'' +
                ", belongCompany='" + belongCompany + '\'' +
                ", telePhone='" + telePhone + '\'' +
                ", auditType='" + auditType + '\'' +
                ", distributorName='" + distributorName + '\'' +
                ", addCount='" + addCount + '\'' +
                ", userId='" + userId + '\'' +
                ", context='" + context + '\'' +
                ", showType='" + showType + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", isOutOfDate='" + isOutOfDate + '\'' +
                ", priceChatTemplate='" + priceChatTemplate + '\'' +
                ", priceChatValue='" + priceChatValue + '\'' +
                ", aliance='" + aliance + '\'' +
                ", isV='" + isV + '\'' +
                ", hasView=" + hasView +
                '}';
    }
}
