package com.tallavan.travel.bean;

import com.tallavan.travel.db.bean.BaseModel;
import com.tallavan.travel.db.bean.ColumnDescription;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 聊天消息（表 ChatMessage）
 */
@Getter
@Setter
@ToString
public class ChatMessage extends BaseModel {
    private String msgContent;
    private String userFrom;
    private String userTo;
    private String sessionId;
    private String msgTime;
    /** 0 我发送的, 1 收到的 */
    private int msgType;
    /** 头像 */
    private String resource;
    /** 内容类型，同 ChatSession：1 图片, 2 分享, 3 语音 */
    private int contentTextType;
    private String content;
    /** 消息id，msgId 与它相同 */
    @ColumnDescription(primarykey = true)
    private String messageId;
    private String msgId;
    /** 0 发送中, 1 成功, 2 失败 */
    private int status;
    private String isImage;
    private String imagePath;
    private String imageHeight;
    private String imageWidth;
    private String localImage;
    private String voicePath;
    private String voiceTime;
    private String isRead;
    private int certification;
    private int gotoCertification;

    public ChatMessage() {
    }

    public ChatMessage(String msgContent, String userFrom, String userTo, String sessionId, String msgTime, int msgType) {
        this.msgContent = msgContent;
        this.userFrom = userFrom;
        this.userTo = userTo;
        this.sessionId = sessionId;
        this.msgTime = msgTime;
        this.msgType = msgType;
    }

    public ChatMessage(String msgContent, String userFrom, String userTo, String sessionId, String msgTime, int msgType,
                       String resource, int contentType, String content) {
        this(msgContent, userFrom, userTo, sessionId, msgTime, msgType);
        this.resource = resource;
        this.contentTextType = contentType;
        this.content = content;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
        this.msgId = messageId;
    }

    /**
     * Same field as getContentTextType.
     */
    public int getContentType() {
        return contentTextType;
    }

    public void setContentType(int contentType) {
        this.contentTextType = contentType;
    }
}
