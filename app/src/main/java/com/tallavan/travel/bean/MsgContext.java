/*
 * Holds the fields of one chat message: a name and company, a phone, a time, the text, a message
 * id, a target user id, and an optional image path and size. Each field has a plain getter and
 * setter. toString dumps all of them as one string.
 */
package com.tallavan.travel.bean;

/**
 * 聊天消息内容
 */

public class MsgContext {

    /**
     * The image dimensions are floats, unlike every other field, which is a String.
     */
    private float imageHeight;
    private float imageWidth;
    /**
     * isV and isImage are flags kept as Strings, so any test on them compares text rather than
     * booleans. This class enforces no allowed values.
     */
    private String isV;
    private String imagePath;

    //是否为图片
    private String isImage;
    private String companyName;
    private String telePhone;
    /**
     * time is free-form text; this class parses and checks no format or time zone.
     */
    private String time;
    private String contentTextType;
    private String toUserId;
    private String name;
    private String lastword;
    private String messageId;

    public float getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getIsV() {
        return isV;
    }

    public void setIsV(String isV) {
        this.isV = isV;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getIsImage() {
        return isImage;
    }

    public void setIsImage(String isImage) {
        this.isImage = isImage;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContentTextType() {
        return contentTextType;
    }

    public void setContentTextType(String contentTextType) {
        this.contentTextType = contentTextType;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastword() {
        return lastword;
    }

    public void setLastword(String lastword) {
        this.lastword = lastword;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * imageWidth's accessors sit apart from imageHeight's. Both dimensions stay at 0.0 until they
     * are set.
     */
    public float getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Prints the float sizes inside quotes just like the strings, and places imageWidth last
     * although it is declared second. Null fields print as the text null.
     */
    @Override
    public String toString() {
        return "MsgContext{" +
                "imageHeight='" + imageHeight + '\'' +
                ", isV='" + isV + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", isImage='" + isImage + '\'' +
                ", companyName='" + companyName + '\'' +
                ", telePhone='" + telePhone + '\'' +
                ", time='" + time + '\'' +
                ", contentTextType='" + contentTextType + '\'' +
                ", toUserId='" + toUserId + '\'' +
                ", name='" + name + '\'' +
                ", lastword='" + lastword + '\'' +
                ", messageId='" + messageId + '\'' +
                ", imageWidth='" + imageWidth + '\'' +
                '}';
    }
}
