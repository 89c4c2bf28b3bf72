package com.tallavan.travel.bean;

/**
 * 待上传的聊天图片：本地路径与消息id
 */
public class UploadImageEntity {
    private String path;
    private String messageId;

    public UploadImageEntity(String path, String messageId) {
        this.path = path;
        this.messageId = messageId;
    }

    public String getPath() {
        return path;
    }

    public String getMessageId() {
        return messageId;
    }
}
