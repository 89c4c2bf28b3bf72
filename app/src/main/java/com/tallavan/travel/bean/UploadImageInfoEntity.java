/*
 * Pairs the chat message built for an uploaded image with the string to send to the chat room. The
 * constructor sets both, plain accessors replace either, and toString prints both.
 */
package com.tallavan.travel.bean;

/**
 * 上传图片的响应信息bean
 */

public class UploadImageInfoEntity {
    //图片的消息体
    private ChatMessage ImageChatMessage;
    //用来发送给聊天室的信息
    private String sendMsg;
    public UploadImageInfoEntity(ChatMessage imageChatMessage, String sendMsg) {
        ImageChatMessage = imageChatMessage;
        this.sendMsg = sendMsg;
    }

    public ChatMessage getImageChatMessage() {
        return ImageChatMessage;
    }

    public void setImageChatMessage(ChatMessage imageChatMessage) {
        ImageChatMessage = imageChatMessage;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    @Override
    public String toString() {
        return "UploadImageInfoEntity{" +
                "ImageChatMessage=" + ImageChatMessage +
                ", sendMsg=" + sendMsg +
                '}';
    }
}
