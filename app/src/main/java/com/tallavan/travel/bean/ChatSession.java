/*
 * One chat conversation, stored as a database row keyed by sessionId and read or written by Gson,
 * holding the peer's profile, the last message and its media, the unread count and a sort time.
 * The session ID also sets the user ID: setSessionId takes the second underscore-separated part,
 * so the order of setSessionId and setUserId calls decides which value stays. getContentType and
 * getContentTextType read the same field. Fields without @Expose, such as voiceTime and isRead,
 * are left out when Gson is set to honor only exposed fields.
 */
package com.tallavan.travel.bean;

import com.tallavan.travel.db.bean.AutoType;
import com.tallavan.travel.db.bean.BaseModel;
import com.tallavan.travel.db.bean.ColumnDescription;
import com.tallavan.travel.db.bean.TableDescription;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Desc: 会话实体类
 */

@TableDescription(name = "ChatSession")
public class ChatSession extends BaseModel implements AutoType, Serializable {
    /**
     * 聊天记录号
     */
    @ColumnDescription(primarykey = true)
    @Expose
    private String sessionId;
    /**
     * 用户id
     */
    @Expose
    private String userId;
    /**
     * 给谁发送信息的id
     */
    @Expose
    private String toUserId;
    /**
     * 名字
     */
    @Expose
    private String name;
    /**
     * 标签
     */
    @Expose
    private String nameTag;
    /**
     * 公司
     */
    @Expose
    private String companyName;
    /**
     * 电话
     */
    @Expose
    private String telePhone;
    /**
     * 时间
     */
    @Expose
    private String time;
    /**
     * 最近的一句话
     */
    @Expose
    private String lastword;
    /**
     * 未读数量
     */
    @Expose
    private int msgCount;
    /**
     * 是不是v
     */
    @Expose
    private String isV;
    /**
     * 头像
     */
    @Expose
    private String resource;
    /**
     * 图片路径
     */
    @Expose
    private String imagePath;
    /**
     * 高度
     */
    @Expose
    private String imageHeight;
    /**
     * 宽度
     */
    @Expose
    private String imageWidth;
    /**
     * 是否是图片
     */
    @Expose
    private String isImage;
    /**
     * 接收信息id
     */
    @Expose
    private String messageId;
    /**
     * 语音路径
     */
    @Expose
    private String voicePath;
    /**
     * 语音长度
     */
    private String voiceTime;
    /**
     * 是否已读
     */
    private String isRead;
    /**
     * 认证
     */
    private int certification;
    /**
     * 需要认证
     */
    private int gotoCertification;
    /**
     * 聊天内容类型
     */
    @Expose
    private int contentTextType;
    /**
     * 排序时间
     */
    @Expose
    private Long dbTime;
    /**
     * 聊天内容
     */
    @Expose(serialize = false)
    private String content;
    /**
     * 其它数据藏在这
     */
    @ColumnDescription(excepted = true)
    @Expose(serialize = false)
    public Moment shareDict;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLastword() {
        return lastword;
    }

    public void setLastword(String lastword) {
        this.lastword = lastword;
    }

    /**
     * The unread count is a primitive int, so a session with no count reads 0.
     */
    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * isV is held as a string, so callers compare its text rather than test a boolean.
     */
    public String getIsV() {
        return isV;
    }

    public void setIsV(String isV) {
        this.isV = isV;
    }

    /**
     * Splits on underscore and keeps element 1 as userId, e.g. "10_20_x" gives userId "20". The ID
     * must contain text after its first underscore, or indexing throws
     * ArrayIndexOutOfBoundsException; split drops trailing empty parts, so "10_" also throws, and
     * a null ID throws NullPointerException.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        this.userId = sessionId.split("_")[1];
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

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setDbTime(Long dbTime) {
        this.dbTime = dbTime;
    }

    /**
     * The sort time is a boxed Long and is null until set; unboxing it in a comparison would then
     * throw NullPointerException.
     */
    public Long getDbTime() {
        return dbTime;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Overwrites the user ID that setSessionId derived; calling setSessionId afterwards replaces
     * it again.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNameTag() {
        return nameTag;
    }

    public void setNameTag(String nameTag) {
        this.nameTag = nameTag;
    }

    /**
     * Reads contentTextType, the same field as getContentTextType, so both accessor pairs are
     * interchangeable.
     */
    public int getContentType() {
        return contentTextType;
    }

    public void setContentType(int contentType) {
        this.contentTextType = contentType;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * The image flag, like the image height and width, is stored as a string.
     */
    public String getIsImage() {
        return isImage;
    }

    public void setIsImage(String isImage) {
        this.isImage = isImage;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getContentTextType() {
        return contentTextType;
    }

    public void setContentTextType(int contentTextType) {
        this.contentTextType = contentTextType;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }


    public int getCertification() {
        return certification;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    public int getGotoCertification() {
        return gotoCertification;
    }

    public void setGotoCertification(int gotoCertification) {
        this.gotoCertification = gotoCertification;
    }

    /**
     * Lists every field, including content and shareDict; shareDict's text comes from its own
     * toString, and a null shareDict prints as null.
     */
    @Override
    public String toString() {
        return "ChatSession{" +
                "sessionId='" + sessionId + '\'' +
                ", userId='" + userId + '\'' +
                ", toUserId='" + toUserId + '\'' +
                ", name='" + name + '\'' +
                ", nameTag='" + nameTag + '\'' +
                ", companyName='" + companyName + '\'' +
                ", telePhone='" + telePhone + '\'' +
                ", time='" + time + '\'' +
                ", lastword='" + lastword + '\'' +
                ", msgCount=" + msgCount +
                ", isV='" + isV + '\'' +
                ", resource='" + resource + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", imageHeight='" + imageHeight + '\'' +
                ", imageWidth='" + imageWidth + '\'' +
                ", isImage='" + isImage + '\'' +
                ", messageId='" + messageId + '\'' +
                ", voicePath='" + voicePath + '\'' +
                ", voiceTime='" + voiceTime + '\'' +
                ", isRead='" + isRead + '\'' +
                ", certification=" + certification +
                ", gotoCertification=" + gotoCertification +
                ", contentTextType=" + contentTextType +
                ", dbTime=" + dbTime +
                ", content='" + content + '\'' +
                ", shareDict=" + shareDict +
                '}';
    }
}
